package com.bririrex.app.sdk.utils.decoder;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.Surface;

import com.bririrex.app.sdk.player.PlayerConfig;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.video.VideoLib;

import java.nio.ByteBuffer;

/**
 * 视频解码(软解码)
 *
 */
public class H264Decoder extends AbstractH264Decoder{

	public static final int COLOR_FORMAT_YUV420 = 0;
	public static final int COLOR_FORMAT_RGB565LE = 1;
	public static final int COLOR_FORMAT_BGR32 = 2;

	/**
	 * Both values are in microseconds, matching baseDTS.
	 */
	public static final int DTS_DELAY = 50000;//50ms
	public static final int FRAME_DATE = 33333;//1/30s

	private VideoLib videoLib;
	private ByteBuffer nalBuffer = ByteBuffer.allocateDirect(102040);// 数据解析空间
	private ByteBuffer frameBuffer = ByteBuffer.allocateDirect(40 * 1024);// 图像空间

	private DecodedFrame cacheBitmap = null;
	public DecodedFrame[] cacheBitmapArray = new DecodedFrame[4];
	public final static int CACHE_SIZE = 4;

	private boolean getFistIframe = false;

	private final static String TAG = "SoftH264Decoder";
	/**
	 * Starts at wall-clock time in microseconds when the first picture arrives and advances by
	 * FRAME_DATE per picture.
	 */
	private long baseDTS = 0;
	long startDecodeTime;
	private long dropNum = 0;

	@Override
	public void init() {
		// Guarded so that repeated calls keep the same native decoder and pool.
		if (!this.isInited) {
			videoLib = new VideoLib();
			videoLib.nativeDecoderInit(COLOR_FORMAT_RGB565LE);

			for (int i = 0; i < CACHE_SIZE; i++) {
				DecodedFrame decodedFrame = new DecodedFrame();
				cacheBitmapArray[i] = decodedFrame;
			}
			cacheBitmap = new DecodedFrame();
			initData();
			this.isInited = true;
		}
	}

	@Override
	public boolean isHwDecode() {
		return false;
	}
	/**
	 * Returns the first free slot. When all four are in use, the parser is told to drop frames.
	 */
	public DecodedFrame getFreeCacheBitmap() {
		for (DecodedFrame decodedFrame : cacheBitmapArray) {
			if (decodedFrame != null && decodedFrame.free) {
				return decodedFrame;
			}
		}
		isNeedDrop = true;
		if(PlayerConfig.debugLog)	Log.v(TAG, "getFree over cache.");

		return null;
	}

	@Override
	public DecodedFrame getShowCacheBitmap() {
		if(PlayerConfig.debugLog)	Log.v(TAG,"getShowCacheBitmap---" + System.currentTimeMillis());

		DecodedFrame getCmp = null;
		for (DecodedFrame decodedFrame : cacheBitmapArray) {
			if (decodedFrame == null || decodedFrame.free) {
				continue;
			}
			// Keeps the in-use slot with the smallest dts. If none is in use, returns null and
			// sets isNeedDrop.
			if (getCmp == null || decodedFrame.dts < getCmp.dts) {
				getCmp = decodedFrame;
			}
		}
		if (getCmp == null) {
			isNeedDrop = true;
			if(PlayerConfig.debugLog)
			{
				dropFrameStatic ++;
				Log.v(TAG, "null show，dropFrameStatic:" + dropFrameStatic);
			}

		} else {
			if(PlayerConfig.debugLog)	Log.v(TAG, "one show.");
		}
		return getCmp;
	}

	private DecodedFrame toImg(){
		DecodedFrame ret = null;
		if(!videoLib.isFrameReady()){
			if(PlayerConfig.debugLog){
				Log.v(TAG,"img is not ready.");
			}
		}
		else{
			int imgSize = videoLib.getOutputByteSize();
			// Grows the output buffer when a larger picture arrives.
			if(imgSize > frameBuffer.capacity()){
				frameBuffer = ByteBuffer.allocateDirect(imgSize);
			}
			frameBuffer.rewind();
			long size = videoLib.decodeFrameToDirectBuffer(frameBuffer);
			if(-1 != size){
				int width = videoLib.getFrameWidth();
				int height = videoLib.getFrameHeight();
				if(width <= 0 || height <= 0){
					return ret;
				}

				// If the first picture sets baseDTS to T, it gets dts T+50000 and the next gets
				// T+83333. baseDTS advances even when no slot was free, so a skipped picture still
				// uses up a time step.
				if(0 == baseDTS){
					baseDTS = System.currentTimeMillis()*1000;//us
				}
				DecodedFrame cmap = getFreeCacheBitmap();
				if (cmap != null) {
					// Each slot's bitmap is created once, at the first picture's size, and then
					// reused.
					if (null == cmap.bitmap) {
						cmap.bitmap = Bitmap.createBitmap(videoLib.getFrameWidth(), videoLib.getFrameHeight(), Bitmap.Config.RGB_565);
					}
					if (null == cmap.bitmap) {
						if(PlayerConfig.debugLog)	Log.v(TAG, "get picture faild.");
						return ret;
					}
					cmap.bitmap.copyPixelsFromBuffer(frameBuffer);

					if(PlayerConfig.debugLog){
						Log.v(TAG, "decode one picture.");
					}

					cmap.free = false;
					cmap.dts = baseDTS + DTS_DELAY;
					if(PlayerConfig.debugLog)	Log.v(TAG, "cmap.dts=" + cmap.dts);
				}
				baseDTS += FRAME_DATE;

				ret = cmap;
			}
			else{
				if(PlayerConfig.debugLog)	Logger.info(TAG, "decodeFrameToDirectBuffer error.");
			}
		}
		return ret;
	}

	@Override
	public void decodeFrame(int type, byte[] vData, int start, int endoffset)
	{
		if(PlayerConfig.debugLog)	startDecodeTime = System.currentTimeMillis();

		if (type == FRAME_TYPE_I)
		{
			handleIFrame(vData, start, endoffset);
		}
		else
		{
			decNalUnits(vData, start, endoffset - start);
			notifyRecFramImg(toImg());
		}
		if(PlayerConfig.debugLog)	Log.v(TAG, "decodeFrame time = " + (System.currentTimeMillis() -startDecodeTime));
	}

	//IDR帧由多个NALU组成时,逐个解码后显示
	private void handleIFrame(byte[] vData, int start, int endoffset) {
		// Scans for 00 00 00 01 start codes, and each new code decodes the unit before it. After
		// the fourth code, the rest of the frame is decoded as one unit; with fewer codes, the
		// last unit is decoded after the scan. For example, SPS, PPS and IDR units are decoded at
		// the PPS code, at the IDR code and at the end.
		int IframeMaxNum = 4;
		int nalCount = 0;
		int startPos = start;
		int i = start;
		int typeH264;
		while(i < endoffset)
		{
			if(nalCount < IframeMaxNum
					&& vData[i] == 0
					&& vData[i+1] == 0
					&& vData[i+2] == 0
					&& vData[i+3] == 1)
			{
				nalCount ++;
				if(i == start)// 第一个特殊处理
				{
					if(i + 4 < vData.length){
						// The NAL type is only logged.
						typeH264 = vData[i + 4] & 0x1f;
						if(PlayerConfig.debugLog)   Log.v(TAG, "in I Frame typeH264:" + typeH264);
					}
				}
				else
				{
					decNalUnits(vData, startPos, i - startPos);
					notifyRecFramImg(toImg());

					if(i + 4 < vData.length){
						typeH264 = vData[i + 4] & 0x1f;
						if(PlayerConfig.debugLog)	Log.v(TAG, "in I Frame typeH264:" + typeH264);
					}

					//记录上一个NAL开始位置
					startPos = i;
				}
				// 跳过起始码
				i += 4;
			}
			else if(nalCount >= IframeMaxNum)//IframeMaxNum个NALU解码后显示
			{
				decNalUnits(vData, startPos, endoffset - startPos);
				notifyRecFramImg(toImg());
				break;
			}
			else
			{
				i ++;
			}
		}
		if(nalCount > 0 && i >= endoffset)// 最后一个NALU解码后显示
		{
			decNalUnits(vData, startPos, endoffset - startPos);
			notifyRecFramImg(toImg());
		}
	}

	private void notifyRecFramImg(DecodedFrame dcmap){
		if(dcmap != null){
			// Only the first picture is pushed to the listener, after its size is reported; later
			// pictures are not pushed.
			if(mDecodeListener != null && !isFirstFrameDecoded){
				isFirstFrameDecoded = true;

				DecoderFrameListener framListener = new DecoderFrameListener();
				framListener.w = dcmap.bitmap.getWidth();
				framListener.h = dcmap.bitmap.getHeight();
				mDecodeListener.onSizeChanged(framListener);

				mDecodeListener.onBitmapReady(dcmap);
			}
		}
	}

	private void decNalUnits(byte[] vData, int vOffset, int vSize) {
		// Reallocates the buffer when the unit is larger. Passes vSize so the native side reads
		// only the bytes just written.
		if (vSize > nalBuffer.capacity()) {
			nalBuffer = ByteBuffer.allocateDirect(vSize);
		}
		nalBuffer.rewind();
		nalBuffer.put(vData, vOffset, vSize);

		videoLib.nalUnitsFromDirectBuffer(nalBuffer, vSize, 0);
	}

	@Override
	protected void finalize() throws Throwable {
		destory();
		super.finalize();
	}

	@Override
	public void initData() {
		baseDTS = 0;
		frame_length = 0;
		dropFrameStatic = 0;
		iframeMaxSize = 32768;
		isFirstFrameDecoded = false;

		// Marks every pool slot free, which relies on init having filled the array.
		for (DecodedFrame decodedFrame : cacheBitmapArray) {
			decodedFrame.free = true;
		}
		cacheBitmap.free = true;
	}

	@Override
	public synchronized void destory(){
		super.destory();
		// Native teardown and bitmap recycling run once per init, and isInited is cleared at the
		// end.
		if(this.isInited)
		{
			Logger.info(TAG, "need img drop statis:" + dropFrameStatic);
			initData();
			videoLib.nativeDecoderDestroy();
			if (cacheBitmap != null && cacheBitmap.bitmap != null) {
				cacheBitmap.bitmap.recycle();
				cacheBitmap = null;
			}
			for(DecodedFrame currBitmap : cacheBitmapArray)
			{
				if(currBitmap != null && currBitmap.bitmap != null)
				{
					currBitmap.bitmap.recycle();
					currBitmap.bitmap = null;
				}
			}
			this.isInited = false;
		}
	}

	@Override
	public void setSurface(Surface surface) {
	}
	@Override
	public void decodeEnd(int status) {
		// Tears down once, then reports the status through relayout and detaches the listener.
		if(isInited){
			destory();
			if(mDecodeListener != null){
				mDecodeListener.relayout(status);
				mDecodeListener = null;
			}
			
			Logger.info(TAG, "soft decoder dstory.");
		}
	}
}
