/*
 * Picks the H.264 decoder for playback: one shared MediaCodecDecoder when hardware decoding is
 * requested and allowed, otherwise a fresh H264Decoder, with the choice also kept in
 * currentDecoder. Each hardware request probes support, which broadcasts whether the MediaCodec
 * class exists before the audio setting is checked.
 */
package com.bririrex.app.sdk.player;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.decoder.AbstractH264Decoder;
import com.bririrex.app.sdk.utils.decoder.H264Decoder;
import com.bririrex.app.sdk.utils.decoder.MediaCodecDecoder;

/**
 * 解码器工厂, 可根据硬件选择合适的解码器
 **/
public class MediaDecoderFactory {
    private static String TAG = "MediaDecoderFactory";
    // 硬件解码
 	public static MediaCodecDecoder mediaCodecDecoder;
 	
 	/**
 	 * Last decoder handed out by createDecoder, overwritten on every call.
 	 */
 	public static AbstractH264Decoder currentDecoder = null;
    
    public static String SUPPORT_STATUS_ACTION = "mdcode_suport_status";
    public static String SUPPORT_EXTRA_KEY = "mdcode_is_suport";

    
    public static synchronized AbstractH264Decoder createDecoder(Context ctx, boolean usehardware) {
        // Because && short-circuits, the support probe and its broadcast run only when usehardware
        // is true.
        if (usehardware && isMediaCodecSupported(ctx)) {
        	if (mediaCodecDecoder == null) {
        	    mediaCodecDecoder =  new MediaCodecDecoder();
        	}
        	currentDecoder = mediaCodecDecoder;
        } else {
            /* 调试使用，提示硬解不可用 */
        	if(PlayerConfig.verboseLog && usehardware){
        		// An exception from showing the toast is swallowed so the software fallback still
        		// goes ahead.
        		try {
        			Toast.makeText(ctx, "此机器不支持预览硬解，需定位！！！", Toast.LENGTH_LONG).show();
        		} catch (Exception e) {
        		}
        	}
            currentDecoder = new H264Decoder();
        }
        return currentDecoder;
    }

    /**
     * Checks if the device supports MediaCodec.
     * @return true if supports, else false.
     */
    private static boolean isMediaCodecSupported(Context ctx) {
    	boolean result = true;
    	boolean isSupportMediaCodec = true;
        try {
        	Class.forName("android.media.MediaCodec");
        	isSupportMediaCodec = true;
        } catch (ClassNotFoundException ex) {
        	Logger.debug(TAG, "isSupportMediaCodec:ClassNotFoundException");
        	isSupportMediaCodec = false;
        }
        
        Intent intent=new Intent(SUPPORT_STATUS_ACTION);
        intent.putExtra(SUPPORT_EXTRA_KEY, isSupportMediaCodec);
    	ctx.sendBroadcast(intent);
        // MediaCodec being present is not enough: hardware is allowed only when
        // PlayerConfig.audioTrack is 1, so audioTrack 0 gives false even on a device with
        // MediaCodec.
        if(isSupportMediaCodec){
        	if(PlayerConfig.audioTrack != 1){
        		result = false;
        	}
        } else {
        	result = isSupportMediaCodec;
        }
        Logger.debug(TAG, "isSupportMediaCodec="+result);

        return result;
    }
}
