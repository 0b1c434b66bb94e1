/*
 * Hosts a player frame inside a RelativeLayout and moves it between the full, small_right_top,
 * hide, half_top and half_bottom modes. It does this by rewriting the RelativeLayout params of
 * frameLayout and, for some transitions, attaching a slide animation. setContentMode is the public
 * entry point: it updates the mode toggle image, calls the subclass's refreshFlowUsed, lets
 * applyLayout resize the frame, then calls refreshShareDuration. The current mode lives in
 * contentMode, which applyLayout reads to pick an animation before overwriting it, so the old
 * value must still be in place when applyLayout starts.
 */
package com.bririrex.app.ui.player;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.gps.location.SecondFileSelectCallback;
import com.bririrex.app.sdk.handler.WeakHandler;

/**
 * 帧显示界面
 */
public abstract class AbsFrameView extends RelativeLayout implements View.OnTouchListener {
    protected Context context;
    protected Resources resources;
    protected LinearLayout frameLayout;
    private View contentView, anchorView;
    private View footerView;
    private ImageView modeImage; 
    /**
     * Size of the frame in the small and hide modes, taken from the longer and shorter screen
     * sides so it is the same in both orientations.
     */
    int miniWidth, miniHeight;
    /**
     * Starts as full, so a first call with full returns early and changes nothing.
     */
    PlayerViewMode contentMode = PlayerViewMode.full;
    public WeakHandler<AbsFrameView> handler = new WeakHandler<AbsFrameView>(this) {};
    
    public AbsFrameView(Context context, int layoutId) {
        super(context);
        initView(context,layoutId);
    }

    public AbsFrameView(Context context, AttributeSet attrs, int layoutId) {
        super(context, attrs);
        initView(context,layoutId);
    }

    public AbsFrameView(Context context, AttributeSet attrs, int defStyle,int layoutId) {
        super(context, attrs,defStyle);
        initView(context,layoutId);
    }

    private void initView(Context context,int layoutId) {
        // A layoutId of -1 falls back to the default frame_view layout; any other id is inflated
        // as given.
        inflate(context,layoutId==-1?R.layout.frame_view:layoutId, this);
        this.context = context;
        resources = context.getResources();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // For a 1080x1920 screen, heightPixels is the longer side, giving miniWidth 1920*0.35 =
        // 672 and miniHeight 1080*0.4 = 432; a 1920x1080 screen takes the else branch and gets the
        // same 672x432.
        if (dm.heightPixels > dm.widthPixels) {
            miniWidth = (int)(dm.heightPixels * 0.35f);
            miniHeight = (int)(dm.widthPixels *0.4f);
        } else {
            miniWidth = (int)(dm.widthPixels * 0.35f);
            miniHeight = (int)(dm.heightPixels *0.4f);
        }
        
        frameLayout = (LinearLayout)findViewById(R.id.frame_layout);
        contentView = findViewById(R.id.content_view);
        modeImage = (ImageView)findViewById(R.id.content_mode);
        footerView = findViewById(R.id.vod_footer_layout);
        anchorView = findViewById(R.id.anchor_view);
        
        // Must run after the findViewById calls above, because the listener is attached to the
        // image they look up.
        modeImage.setOnClickListener(new ContentModeToggleListener(this));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // touch events are never consumed here
        if(event.getAction() != MotionEvent.ACTION_DOWN && MotionEvent.ACTION_MOVE != event.getAction()&& MotionEvent.ACTION_UP == event.getAction()){
        }
        return false;
    }
    
    public void setContentMode(PlayerViewMode mode){
        // A repeated mode or a null mode is ignored, so neither the refresh callbacks nor
        // applyLayout run.
        if(contentMode == mode||mode == null){
            return;
        }
        
        // The toggle arrow is shown only in the two collapsed modes; every other mode hides it
        // with GONE.
        if(mode == PlayerViewMode.hide){
            modeImage.setVisibility(View.VISIBLE);
            modeImage.setImageResource(R.drawable.vsdk_tab_right_arrow);
        }else if(mode == PlayerViewMode.small_right_top){
            modeImage.setVisibility(View.VISIBLE);
            modeImage.setImageResource(R.drawable.vsdk_tab_left_arrow);
        }else{
            modeImage.setVisibility(View.GONE);
        }
        refreshFlowUsed();
        applyLayout(mode);
        refreshShareDuration();
    }
    
    private void applyLayout(PlayerViewMode mode){
        LayoutParams params=(LayoutParams)frameLayout.getLayoutParams();
        // Resets the margin so that only the hide and small_right_top branches end up with the
        // 50px offset.
        params.topMargin = 0;
        params.addRule(RelativeLayout.ABOVE, -1);
        params.addRule(RelativeLayout.BELOW, -1);
        Animation anim = null;
        // Drops any animation still attached from an earlier mode change before a new one may be
        // set.
        frameLayout.clearAnimation();
        if(mode == PlayerViewMode.hide){
            params.topMargin = 50;
            // In hide mode the frame is as wide as the toggle image, so only the arrow stays
            // visible. getWidth returns 0 until the image has been laid out.
            params.width = modeImage.getWidth();
            params.height = miniHeight;
        }else if(mode == PlayerViewMode.small_right_top){
            params.topMargin = 50;
            params.width = miniWidth+modeImage.getWidth();
            params.height = miniHeight;
            // The slide animations play only between full and small_right_top, in either
            // direction; other transitions change size without animating.
            if(contentMode == PlayerViewMode.full){
                anim = AnimationUtils.loadAnimation(context, R.anim.mini_forward_right_translate);
            }
        }else if(mode == PlayerViewMode.full){
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.MATCH_PARENT;
            if(contentMode == PlayerViewMode.small_right_top){
                anim = AnimationUtils.loadAnimation(context, R.anim.mini_forward_top_translate);
            }
        }else if(mode == PlayerViewMode.half_top){
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.MATCH_PARENT;
            // Half modes fill the parent but are placed above or below anchorView, so the anchor
            // splits the screen.
            params.addRule(RelativeLayout.ABOVE, anchorView.getId());
        }else if(mode == PlayerViewMode.half_bottom){
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.MATCH_PARENT;
            params.addRule(RelativeLayout.BELOW, anchorView.getId());
        }
        
        if(anim != null){
            frameLayout.setAnimation(anim);
        }
        frameLayout.setLayoutParams(params);
        // Updated last, because the branches above compare the new mode with the previous one.
        contentMode = mode;
    }

    public View getContentView(){
        return contentView;
    }
    
    public PlayerViewMode getContentMode() {
        return contentMode;
    }

    /**
     * 视频播放状态发生变化
     */
    public void onStateChanged(SecondFileSelectCallback entity,boolean start){
    }
    
    /**
     * 释放资源
     */
    public void release(){
        // Only pending handler messages are dropped; subclasses that hold other resources must
        // release them too.
        handler.removeAllMessages();
    }
    
    public abstract void refreshShareDuration();
    public abstract void refreshFlowUsed();
}
