/*
 * Decodes H.264 in hardware with Android MediaCodec, rendering straight to a Surface. setSurface
 * creates, configures and starts the codec and a RenderThread. decodeFrame queues each frame's
 * bytes into an input buffer, while RenderThread repeatedly calls handleOutput and releases
 * decoded buffers for display. No bitmaps are produced, so getShowCacheBitmap returns null.
 * destory sets stopping, which ends both the input wait and the render loop, and then releases the
 * codec.
 */
package com.bririrex.app.sdk.utils.decoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import com.bririrex.app.sdk.player.PlayerConfig;
import com.bririrex.app.sdk.utils.Logger;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

/**
 * using mediacode to decode
 *
 */
@TargetApi(16)
public class MediaCodecDecoder extends AbstractH264Decoder{
	private RenderThread renderThread;

	MediaCodec codec;
	private ByteBuffer[] inputBuffers;
	private ByteBuffer[] outputBuffers;
	private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
	/**
	 * Read by decodeFrame and RenderThread so both stop waiting during teardown.
	 */
	boolean stopping = false;
	List<Integer> pendingIndexes = new LinkedList<Integer>();
	/**
	 * Microsecond timeout for dequeueOutputBuffer, also passed to RenderThread's sleep.
	 */
	int dequeueTimeoutUs = 50;
	long startTime;

	@Override
	public void init() {
		stopping = false;
		pendingIndexes.clear();
	}

	@Override
	public void setSurface(Surface surface) {
		if(isInited){
			Logger.info("MdCodecH264", "is inited.");
		}else{
			init();
			try {
				// A codec and render thread are built only when no codec exists.
				if(codec == null){
					codec = MediaCodec.createDecoderByType("video/avc");
					MediaFormat format = MediaFormat.createVideoFormat("video/avc", 864, 480);
					format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
					codec.configure(format, surface, null, 0);
					renderThread = new RenderThread(this, "mc_render");
				}
				codec.start();
				inputBuffers = codec.getInputBuffers();
				outputBuffers = codec.getOutputBuffers(); 
				renderThread.start();
				Logger.info("MdCodecH264", "init decoder.");
				this.isInited = true;
			} catch (Throwable t) {  
				// Rethrows any failure unchanged, as an unchecked exception.
				throw MediaCodecDecoder.<RuntimeException>sneakyThrow(t);
			}
		}		
	}

	@Override
	public DecodedFrame getShowCacheBitmap() {
		return null;
	}

	@Override
	public boolean isHwDecode() {
		return true;
	}

	@Override
	public void decodeFrame(int vFrameType, byte[] frame, int start, int end) {
		if(PlayerConfig.debugLog)    startTime = System.currentTimeMillis();
		int length = end - start;
		int index = -1;
		// Polls with a 30-microsecond timeout until an input buffer frees up. If teardown begins
		// first, the frame is not queued. The frame type is not used.
		index = codec.dequeueInputBuffer(30);
		while(index < 0 && !stopping){
			index = codec.dequeueInputBuffer(30);
		}
		if (index >= 0) {
			if(PlayerConfig.debugLog)	Log.d("decodeFrame", "queueInputBuffer into:" + index);
			ByteBuffer inputBuffer = inputBuffers[index];
			inputBuffer.rewind();
			inputBuffer.put(frame, start, length);
			codec.queueInputBuffer(index, 0, length, -1, 0);			
		} //end if 
		if(PlayerConfig.debugLog)	Log.v("MdCodecH264", "decodeFrame time = " + (System.currentTimeMillis() -startTime));		
	}
	final int handleOutput(){
		// Runs on RenderThread and returns the index, so the caller can release real output
		// buffers.
		int outIndex = codec.dequeueOutputBuffer(bufferInfo, dequeueTimeoutUs);
		switch (outIndex) {
		case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
			Logger.warn("MdCodecH264", "INFO_OUTPUT_BUFFERS_CHANGED");
			outputBuffers = codec.getOutputBuffers();
			break;
		// Reports the decoder's real width and height to the listener.
		case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
			// Subsequent data will conform to new format.
			MediaFormat format = codec.getOutputFormat();
			DecoderFrameListener decoderFrameListener = new DecoderFrameListener();
			decoderFrameListener.w = format.getInteger("width");
			decoderFrameListener.h = format.getInteger("height");
			if(mDecodeListener != null){
				mDecodeListener.onSizeChanged(decoderFrameListener);
			}else{
				Logger.error("MdCodecH264", "mDecodeListener == null");
			}
			Logger.warn("MdCodecH264", "New format " + format);
			break;
		case MediaCodec.INFO_TRY_AGAIN_LATER:
			Log.d("MdCodecH264", "dequeueOutputBuffer timed out!");
			break;
		default:
			if(outIndex >= 0){
				// The first real output signals readiness once, with a null frame.
				if(mDecodeListener != null && !isFirstFrameDecoded){
					isFirstFrameDecoded = true;
					mDecodeListener.onBitmapReady((DecodedFrame)null);
				}
				// Three or more pending entries set isNeedDrop; fewer clear it.
				if(pendingIndexes.size() < 3){
					isNeedDrop = false;
				}else{
					isNeedDrop = true;
				}
			}
			break;
		}
		if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
			Logger.warn("MdCodecH264", "OutputBuffer BUFFER_FLAG_END_OF_STREAM");
		}
		return outIndex;
	}

	@Override
	public synchronized void decodeEnd(int vFlag) {
		Logger.info("MdCodecH264", "decodeEnd isInited：" + isInited);
		if(isInited){
			destory();

			if(mDecodeListener != null){
				mDecodeListener.relayout(vFlag);
				mDecodeListener = null;
			}

			Logger.info("MdCodecH264", "media coder release.");
		}
	}

	@Override
	public void destory() {
		// super.destory clears isInited first, so a second call does nothing.
		if(isInited){
			super.destory();
			stopping = true;
			if (codec != null) {
				codec.flush();
				codec.stop();
				codec.release();
				codec = null;
			}
			if(renderThread != null){
				renderThread.interrupt();
			}
		}
	}

	// 原样抛出异常，不做包装
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so a checked Throwable is thrown without being declared. The
		// return type lets callers write throw.
		throw (T) thrown;
	}
}
