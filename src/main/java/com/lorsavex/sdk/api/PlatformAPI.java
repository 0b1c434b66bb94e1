/*
 * Declares the Java side of the native SDK. A static block loads the native libraries, and one
 * lazily created instance carries the instance-level native methods for messaging, live viewing,
 * capture upload, record download and talk. The cloud service, device binding and status calls are
 * static. Most of these methods return an int status, and MobileLivePlayer treats 0 as success.
 * Incoming message strings go to the registered AcceptMessageListener through
 * MessageNativeCallback(String).
 */
package com.lorsavex.sdk.api;

import com.lorsavex.sdk.util.CLog;

import java.nio.ByteBuffer;

//底层JNI接口类
class PlatformAPI {
	//库加载
	static {
		// Runs once, when the class is initialized, so every library is loaded before any native
		// method here can be used; if one cannot be found, System.loadLibrary throws
		// UnsatisfiedLinkError and the class fails to initialize.
		System.loadLibrary("ffmpeg_topvdn");
		System.loadLibrary("CloudService");
		System.loadLibrary("SDK_topvdn");
		System.loadLibrary("jplayer_topvdn");
		System.loadLibrary("crypto_topvdn");
		System.loadLibrary("ssl_topvdn");
	}

	/**
	 * Created by the first getInstance and never reset in this class, unlike MobileLivePlayer's
	 * shared instance.
	 */
	private static PlatformAPI mPlatformAPI = null;
	
	private PlatformAPI() {

	}

	public static PlatformAPI getInstance() {
		if (mPlatformAPI == null) {
			mPlatformAPI = new PlatformAPI();
		}
		return mPlatformAPI;
	}

	/** message callback **/
	private ICloudOpenAPI.AcceptMessageListener mAcceptMessageListener;
	
	/**
	 * Nothing in the Java code calls this private method; it logs each message and passes it to
	 * the current listener, and the message is dropped when no listener is set.
	 */
	private void MessageNativeCallback(String aMessage) {
		CLog.v("MessageNativeCallback:aMessage="+aMessage);
		if(mAcceptMessageListener!=null){
			mAcceptMessageListener.accept(aMessage);
		}
	}
	
	/**
	 * The no-argument native method runs only for a non-null listener, and before the field is
	 * assigned; passing null just clears the listener without a native call.
	 */
	public void setAcceptListener(ICloudOpenAPI.AcceptMessageListener listener) {
		if (listener != null) {
			MessageNativeCallback();
		}
		mAcceptMessageListener = listener;
	}

	private native void MessageNativeCallback();
		
	public native int SendMessage(String utf8JSONMessage, String UTF8MIME);
	
	/** ************************************************************* */
	/** client server function interface **/
	public native int ConnectPublicLive(String utf8DeviceToken, String utf8Mime);

	public native int ConnectPublicLiveEx(String utf8DeviceToken, String utf8Mime, int flag, int password);
	
	public native int ConnectPrivateLive(String utf8DeviceToken);
	
	public native int ConnectPrivateLiveEx(String utf8DeviceToken, int flag, int password);
	
	public native int Seek(long seconds);

	public native void Disconnect();

	public native String GetConnectionString();

	public native int StartConnectToClient(String utf8ConnectionToken);

	// ----------------- for capturer -------------------
	public native int StartConnectToServer(int stream_types);

	public native int InitStreamEncoder(int width, int height, int encbitrate);

	public native int SendVideoBuffer(ByteBuffer pixelbuf, int len,
			int encbitrate, long timestamp, int keyFrame);
	
	public native int ProcessCameraPreview(final int width, final int height, 
			int yuvDataSize, final int yuvFormat, int outFormat, ByteBuffer format,
			ByteBuffer data);

	public native int SendAudioBuffer(byte[] data, int size, long timestamp);

	public native int  PostCoverPicture(byte[] data, int size);
	
	public native void  UninitStreamEncoder();

	/** ************************************************************* */
	/** JNI interface . **/

	public static native void StopCloudService();

	public static native int StartCloudService(String appid, String secretKey,
			String acccessHost, String MIME);

	public static native int DeviceUnBound(String utf8DeviceID);

	public static native String DeviceBound(String utf8ActiveCode);

	public static native String ConnectAP(String utf8APMac, String utf8APPath,
			int option);

	public native String GetUserAccessToken();

	public native String GetDeviceAccessToken(String deviceId);

	public native int GetUserTokenValueCount();

	public native int GetDeviceTokenValueCount(String deviceId);

	public native int StartDownloadRecord(String deviceId, String utf8FileFullName,
			long utcSeconds1970Start, long utcSeconds1970End, String CVR);

	public native int StopDownloadRecord();

	public native int StartTalking(int encType, int sampleRate, int channels, int silencemode);

	public native void StopTalking();

	public static native int ConnectDeviceAP(String utf8APMAC, String utf8APPath,
			int itime_out_us, String ssid);

	public native int QueryRecordSource(String deviceId, String szSource, long start, long end, long resultType);
	
	/**
	 * Static, so it can be read without getInstance; class initialization still loads the
	 * libraries before the call.
	 */
	public static native float GetPlatformVersion();

	public native int GetDeviceStatus(String utf8ClientID);

	public static native int UpdateStatus();
	
	public static native int GetOnlineStatus();

}
