package com.lorsavex.sdk.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 播放器控件：holds the picture of the player of the type set (IPlayer.TPPE_*)
 */
public class VideoPlayerView extends FrameLayout {
    private final PlayerFactory factory;

    public VideoPlayerView(Context context) {
        this(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        factory = new PlayerFactory(context);
    }

    /**
     * Makes the player of that type and puts a new picture for it in the view.
     */
    public void setPlayerType(int type) {
        factory.setPlayer(type);
        removeAllViews();
        addView(factory.GetSurfaceView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public IPlayer getPlayer() {
        return factory.getPlayer();
    }
}
