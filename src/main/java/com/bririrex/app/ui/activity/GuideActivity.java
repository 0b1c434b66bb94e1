/*
 * Shows a sequence of full-screen guide images whose resource ids come from the "guide_img_ids"
 * extra, in the orientation set by the "orientation" extra. The first image is set during
 * onCreate, and gestures go to a GuideGestureListener. showNextImage moves the index forward and
 * either finishes after the last image or starts a GuideImageLoadTask. Every open and close
 * transition uses the same stay animation.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.utils.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends AbsActionbarActivity {

    ImageView imageView;
    boolean imageShown = false;
    private int orientation = 0;
    private GestureDetectorCompat gestureDetector;
    /**
     * The scaled touch slop, read once in initViews and kept for gesture distance checks.
     */
    int touchSlop;
    List<Integer> imageIds = new ArrayList<Integer>();
    /**
     * Index of the image on screen; it starts at 0 and only showNextImage advances it.
     */
    int index = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Has to come before super.onCreate and setContentView, because window features cannot be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);  //隐藏状态栏
        readExtras();
        setContentView(R.layout.guide_activity);
        initViews();
    }
    
    private void initViews() {
        gestureDetector = new GestureDetectorCompat(this, new GuideGestureListener(this));
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();

        imageView = (ImageView) findViewById(R.id.img_big);
        // With an empty list, readExtras has already called finish, and this check keeps the view
        // from reading past the end.
        if (index < imageIds.size()) {
            imageView.setImageResource(imageIds.get(index));
            imageShown = true;
        }
    }
	
	@Override
	protected boolean requiresDevice() {
		return false;
	}
	/**
	 * With three images the index goes 0→1→2, and the call that makes it 3 finishes the activity
	 * instead of loading another.
	 */
	final void showNextImage(){
        ++index;
        if (index >= imageIds.size() || index < 0) {
            finish();
        } else {
            TaskExecutor.execute(new GuideImageLoadTask(this));
        }
	}
    private void readExtras() {
        Intent i = getIntent();

        imageIds.addAll( i.getIntegerArrayListExtra("guide_img_ids"));

        orientation = i.getIntExtra("orientation", 0);
        // An orientation value of 0 locks portrait and 1 locks landscape; any other value keeps
        // the default orientation.
        if (orientation == 0) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else if (orientation == 1) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (imageIds.isEmpty()) {
            finish();
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent me) {
    	// All touch input goes to the gesture detector, and its return value tells whether the
    	// event was used.
    	return gestureDetector.onTouchEvent(me);
    }

    @Override
    public int getOpenEnterAnim() {
        return R.anim.guide_page_stay;
    }
    @Override
    public int getOpenExitAnim() {
        return R.anim.guide_page_stay;
    }
    @Override
    public int getCloseEnterAnim() {
        return R.anim.guide_page_stay;
    }
    @Override
    public int getCloseExitAnim() {
        return R.anim.guide_page_stay;
    }
}
