/*
 * Keeps one shared live player for the capture side and turns each request into a call on the
 * PlatformAPI singleton, where a native return of 0 means success. Connection setup first writes
 * MOBILIE_SAMPLE into mSampleRateInHz, calls initPlayer and posts message 10000 to mUIHandler. The
 * listener overloads do this work in a WorkThreadScanner task and report back through the
 * listener. disconnect releases the native side and drops the shared instance, so the next
 * getInstance builds a new player.
 */
package com.lorsavex.sdk.api;

import android.content.Context;

import com.lorsavex.sdk.util.CLog;

import java.nio.ByteBuffer;

/**
 * 直播播放器接口实现类
 */
public class MobileLivePlayer extends CommonLivePlayerImpl implements IMobileLivePlayer{
	
	/**
	 * Null until the first getInstance, and null again once a disconnect task has run.
	 */
	static MobileLivePlayer mMobileLivePlayer = null;

	/**
	 * Sample rate in Hz that each connection-setup method writes into mSampleRateInHz before
	 * calling initPlayer.
	 */
	final int MOBILIE_SAMPLE = 8000;
	
	private MobileLivePlayer(Context context){
		super(context);
	}
	
	/**
	 * Only the first call uses its context; later calls ignore theirs until disconnect resets the
	 * field.
	 */
	public static MobileLivePlayer getInstance(Context context){
		if(mMobileLivePlayer == null){
			mMobileLivePlayer = new MobileLivePlayer(context);
		}
		return mMobileLivePlayer;
	}
	
	/**
	 * 获取连接串
	 * @return 连接串
	 */
	@Override
	public String getConnectionToken(){
		// Runs and blocks on the calling thread; the player is initialized before the token is
		// read.
		mSampleRateInHz = MOBILIE_SAMPLE;
		initPlayer();
		mUIHandler.sendMessage(mUIHandler.obtainMessage(10000));
		return PlatformAPI.getInstance().GetConnectionString();
	}

	@Override
	public void getConnectionToken(final CallBackListener<String> listener) {
		WorkThreadScanner.getInstance().executeTask(new Runnable() {

			@Override
			public void run() {
				mSampleRateInHz = MOBILIE_SAMPLE;
				initPlayer();
				mUIHandler.sendMessage(mUIHandler.obtainMessage(10000));
				if (listener != null){
					String token = PlatformAPI.getInstance().GetConnectionString();
					// A null or empty token goes to onError, so onSuccess only ever receives a
					// non-empty string.
					if (token == null || token.equals("")){
						listener.onError();
					} else {
						listener.onSuccess(token);
					}
				}
			}
			
		});
	}

	
	/**
	 * 连接客户端方法，自身是服务器
	 * @param szConnectionTokent 客户端提供的连接串
	 */
	@Override
	public void connectClient(final String szConnectionTokent, 
			final ConnectClientListener listener){
		WorkThreadScanner.getInstance().executeTask(new Runnable() {
			
			@Override
			public void run() {
				mSampleRateInHz = MOBILIE_SAMPLE;
				initPlayer();
				mUIHandler.sendMessage(mUIHandler.obtainMessage(10000));
				
				// Only the native connect call is timed; a start of 1000 and an end of 1350 report
				// 350 ms to onConnectted.
				long startTime = System.currentTimeMillis();
				int res = PlatformAPI.getInstance().StartConnectToClient(szConnectionTokent);
				long endTime = System.currentTimeMillis();

				// Any nonzero result counts as failure; with a null listener the connection still
				// runs, but its outcome is dropped.
				if (listener != null){
					if (res ==0){
						listener.onConnectted(endTime - startTime);
					} else {
						listener.onFail();
					}
				}
			}
		});
	}
	
	/**
	 * 向服务器请求开始上传直播流，为采集端提供
	 * @param streamType 流类型
	 */
	@Override
	@Deprecated
	public boolean connectServer(int streamType){
		// Blocks the caller; the listener overload does the same native call in a task and also
		// reports the elapsed milliseconds.
		return (PlatformAPI.getInstance().StartConnectToServer(streamType) == 0 ? true : false);
	}
	
	@Override
	public void connectServer(final int streamType, 
			final com.lorsavex.sdk.api.IMobileLivePlayer.CallBackListener listener) {
		WorkThreadScanner.getInstance().executeTask(new Runnable() {
			
			@Override
			public void run() {
				long startTime = System.currentTimeMillis();
				int res = PlatformAPI.getInstance().StartConnectToServer(streamType);
				long endTime = System.currentTimeMillis();
				if (listener != null){
					if (res == 0){
						listener.onSuccess(endTime - startTime);
					} else {
						listener.onError();
					}
				}
			}
		});
	}
	
	@Override
	public boolean initEncoder(int width, int height, int framerate){
		return PlatformAPI.getInstance().InitStreamEncoder(width, height, framerate) == 0 ? true : false;
	}

	@Override
	public void disconnect(){
		WorkThreadScanner.getInstance().executeTask(new Runnable() {
			
			@Override
			public void run() {
				// The connection and the encoder are released before clearPlayer, and the shared
				// instance and context are dropped last.
				PlatformAPI.getInstance().Disconnect();
				PlatformAPI.getInstance().UninitStreamEncoder();
				clearPlayer();
				mMobileLivePlayer = null;
				mContext = null;
			}
		});
		
	}
	

	@Override
	public boolean sendVideoDataBuffer(ByteBuffer buffer, int width, int height,
			long presentationTimeUs, int flags) {
		return PlatformAPI.getInstance().SendVideoBuffer(buffer, width, height, 
				presentationTimeUs, flags) == 0 ? true : false;
	}
	
	@Override
	public boolean processCameraPreview(final int width, final int height, int yuvDataSize, 
			final int yuvFormat, int outFormat, ByteBuffer format, ByteBuffer data) {
		return PlatformAPI.getInstance().ProcessCameraPreview(width, height, yuvDataSize, yuvFormat, 
				outFormat, format, data) == 0 ? true : false; 
	}

	@Override
	public boolean sendAudioDataBuffer(byte[] buffer, int size, long presentationTimeUs) {
		return PlatformAPI.getInstance().SendAudioBuffer(buffer, size, presentationTimeUs) == 0 ? true : false;
	}

	@Override
	public boolean postCoverPicture(byte[] data, int imageSize){
		return PlatformAPI.getInstance().PostCoverPicture(data, imageSize) == 0 ? true : false;
	}
	
	@Override
	@Deprecated
	public void setOnConnectionAcceptedListener(
			OnConnectionAcceptedListener listener) {
		CloudOpenAPI.getInstance().setOnConnectionAcceptedCallbackListener(listener);
	}
	
	@Override
	@Deprecated
	public void setOnDisconnectListener(
			OnConnectionClosedListener listener) {
		CloudOpenAPI.getInstance().setOnConnectionClosedCallbackListener(listener);
	}
	
	@Override
	public String getDebugInfo() {
		// The debug string is fetched twice: once for the log and once for the return value.
		CLog.v(MediaPlayerAPI.getInstance().getDebugInfo());
		return MediaPlayerAPI.getInstance().getDebugInfo();
	}
}
