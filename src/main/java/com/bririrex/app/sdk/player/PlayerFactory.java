/*
 * Maps a numeric player type to an AbsMediaPlayer implementation bound to the given view and
 * context.
 */
package com.bririrex.app.sdk.player;

import android.content.Context;
import android.view.SurfaceView;

/**
 * 播放器创建工厂 
 */
public class PlayerFactory {
    
    /**
     * 创建播放器
     */
    public static AbsMediaPlayer createPlayer(SurfaceView view, Context context, int playerType, boolean usemediacodec) {
        AbsMediaPlayer player = null;
        // Types 1 to 7 are recognised and any other value leaves the result null; usemediacodec
        // reaches only types 3, 5, 6 and 7.
        switch (playerType) {
            case 1:
                player = new RtspMediaPlayer(view, context);
                break;
            case 2:
                // Type 2 is NativeMediaPlayer, whose play() also depends on
                // PlayerConfig.hwDecodeMode.
                player = new NativeMediaPlayer(view, context);
                break;
            case 3:
                player = new TcpDirectMediaPlayer(view, context, usemediacodec);
                break;
            case 4:
                player = new IjkVideoPlayer(view, context);
                break;
            case 5:
            	player = new TcpRtspMediaPlayer(view, context, usemediacodec);
            	break;
            case 6:
                player = new SysSwitchPlayer(view, context, usemediacodec);
                break;
			case 7:
				player = new IjkSwitchPlayer(view, context, usemediacodec);
				break;
        }
        return player;
    }
}
