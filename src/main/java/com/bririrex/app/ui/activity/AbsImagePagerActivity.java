/*
 * An abstract full-screen image pager: onCreate reads the start position, the image URL list and a
 * display option from the intent extras, lets saved state replace the first two, and wires a
 * PhotoViewPager to an adapter, a page listener and this activity as touch interceptor. The action
 * bar and immersive mode change together through setBarsHidden. Every resume hides them, showing
 * them with autoHide posts hideBarsRunnable on handler after hideDelay, and hiding cancels that
 * post. Subclasses supply loadImage, and onDestroy recycles and releases the PhotoView tagged on
 * each pager child.
 */
package com.bririrex.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.helper.DisplayUtil;
import com.bririrex.app.ui.widget.dialog.BaseDialog;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.photoviewer.PhotoTouchListener;
import com.bririrex.app.ui.widget.photoviewer.PhotoView;
import com.bririrex.app.ui.widget.photoviewer.PhotoViewPager;
import com.bririrex.app.ui.widget.photoviewer.TouchRegion;

import java.util.ArrayList;

import org.videolan.libvlc.Util;

public abstract class AbsImagePagerActivity extends AbsMediaPageActivity implements View.OnClickListener, PhotoTouchListener {

    protected PhotoViewPager viewPager; // 图片切换滑动条
    protected ArrayList<String> imageUrls; // 图片路径集合
    protected DisplayMetrics      displayMetrics;
    private View rootView;
    private ActionBar        actionBar                  = null;
    View                     currentView                = null;
    private BaseDialog       dialog; // 通用提示框

    /**
     * Milliseconds, so 6 * 1000 is six seconds between showing the bars with autoHide and
     * hideBarsRunnable running.
     */
    private long             hideDelay                  = 6 * 1000;
    /**
     * Current bar state; toggleBars inverts it, and setBarsHidden is the only shown writer.
     */
    boolean                  barsHidden                 = false;
    /** Last system UI visibility flags reported to the root view. */
    int                      systemUiVisibility         = 0;
    int currentPosition = -1;
    protected int displayOption = 0;
    /**
     * Carries the hide runnable; onDestroy removes all of its messages.
     */
    public WeakHandler<AbsImagePagerActivity> handler = new ImagePagerHandler(this, this);

    View.OnClickListener               clickListener              = new ImagePagerClickListener(this);
    private Runnable hideBarsRunnable           = new ImagePagerRefresher(this);
    /** 页面切换监听 */
    private ViewPager.OnPageChangeListener pageChangeListener     = new AbsImagePagerPageListener(this);
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.imgpager);
		displayMetrics = DisplayUtil.getDisplayMetrics(this);
		rootView = findViewById(R.id.rl_root);
		Bundle bundle = getIntent().getExtras();
        int pagerPosition = bundle.getInt("img_pos", 0);
        imageUrls = bundle.getStringArrayList("imgs_extr");
        displayOption = bundle.getInt("img_opt", 0);
        // On recreation the saved position and list win over the extras; displayOption always
        // comes from the intent.
        if (savedInstanceState != null){
            pagerPosition = savedInstanceState.getInt("STATE_POSITION");
            imageUrls = savedInstanceState.getStringArrayList("STATE_URLS");
        }
		
		actionBar = getSupportActionBar();
		viewPager = (PhotoViewPager) findViewById(R.id.pager);	
		viewPager.setAdapter(new ImagePagerAdapter2(this));
		viewPager.setOnPageChangeListener(pageChangeListener);
		// The pager asks getTouchRegion below where a touch lands relative to the current photo's
		// edges.
		viewPager.setOnInterceptTouchListener(this);
		// The adapter is set first so the pager has pages to move to.
		viewPager.setCurrentItem(pagerPosition);

		dialog = DialogFactory.createWaitingDialog(this,
                 getString(R.string.cancel_progress_alert));
        dialog.cancelable = true;
        // The visibility listener is added only where immersive mode is both available by API
        // level and supported.
        if (Util.isICSOrLater() && DisplayUtil.supportsImmersive()) {
            Logger.debug("AbsImagePagerActivity", "set setOnSystemUiVisibilityChangeListener.");
            rootView.setOnSystemUiVisibilityChangeListener(new ImagePagerUiVisibilityListener(this));
        }
        orientationLocked = true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// These keys match the ones onCreate reads back from savedInstanceState.
		outState.putInt("STATE_POSITION", viewPager.getCurrentItem());
        outState.putStringArrayList("STATE_URLS", imageUrls);
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        boolean ifParent = true;
        switch (item.getItemId()) {
            // Home finishes the screen and reports the item as handled; other items go to the
            // superclass.
            case android.R.id.home:
                finish();
                break;
            default:
                ifParent = super.onOptionsItemSelected(item);
                break;
        }
        return ifParent;
	}

	protected void setActionBarTitle(String title) {
		// The mask limits the change to the title flag, so the other display options stay as they
		// were.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE, ActionBar.DISPLAY_SHOW_TITLE);
		if (StringUtils.isEmpty(title)) {
			actionBar.setTitle("");
		} else {
			actionBar.setTitle(title);
		}
	}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

	public void toggleBars() {
        // Always passes autoHide true, so bars shown this way are hidden again after hideDelay.
        setBarsHidden(!barsHidden, true);
    }

	 @Override
	    protected void onResume() {
	        super.onResume();
	        // Each resume starts with the bars hidden and no auto-hide pending.
	        setBarsHidden(true, false);
	    }
	    
	    @Override
	    public void onConfigurationChanged(Configuration newConfig) {
	        super.onConfigurationChanged(newConfig);
	    }

	    // restarts the auto-hide timer
	    void scheduleHideBars() {
	        // Removing before posting keeps at most one pending run, so repeated calls restart the
	        // six-second wait instead of stacking.
	        handler.removeCallbacks(hideBarsRunnable);
	        handler.postDelayed(hideBarsRunnable, hideDelay);
	    }

	    // cancels a pending auto-hide
	    private void cancelHideBars() {
	        handler.removeCallbacks(hideBarsRunnable);
	    }

    protected void setBarsHidden(boolean barsHidden,boolean autoHide) {
	    	// rootView is null after onDestroy, so calls from then on do nothing.
	    	if (rootView == null) {
				return;
			}
	    	this.barsHidden = barsHidden;
	    	if (this.barsHidden) {
	    		actionBar.hide(); 
	            if (Util.isICSOrLater() && DisplayUtil.supportsImmersive()) {
					DisplayUtil.setImmersive(this, viewPager,true, true);
	            }
	            // The bars are already hidden, so a pending auto-hide is dropped.
	            cancelHideBars();
	    	} else {
	    		if (Util.isICSOrLater() && DisplayUtil.supportsImmersive()) {
	            	DisplayUtil.setImmersive(this, viewPager, false, true);
	            }
				actionBar.show(); 
	            // With autoHide false the bars stay shown until something hides them.
	            if (autoHide) {
                    scheduleHideBars();
                }
	    	}
	    }
	    
	    protected void showPermissionDialog(int titleId) {
			
		}
		/**
		 * Combines the two edge tests of the PhotoView tagged on currentView: both edges give
		 * BOTH, only the left gives LEFT, only the right gives RIGHT, and neither, or no current
		 * view, gives NONE. The tag of currentView must be a PhotoView or the cast fails.
		 */
		@Override
		public TouchRegion getTouchRegion(float x, float y) {
			boolean left = false;
			boolean right = false;
			TouchRegion ret = TouchRegion.NONE;
			
			if (currentView != null) {
				left = ((PhotoView)currentView.getTag()).atLeftEdge(x, y);
				right = ((PhotoView)currentView.getTag()).atRightEdge(x, y);
			}
			
			if (left) {
				if (right) {
					ret = TouchRegion.BOTH;
				} else {
					ret = TouchRegion.LEFT;
				}
			} else if (right) {
				ret = TouchRegion.RIGHT;
			} else {
				ret = TouchRegion.NONE;
			}
			return ret;
		}
		
		 /**
         * 是否在销毁时回收图片
         *
         * @return 是否回收
         */
        protected boolean shouldRecyclePhotos() {
            // Subclasses return false to keep the bitmaps from being recycled in onDestroy.
            return true;
        }
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                 
            }
        }

		protected abstract void loadImage(String imageUrl, PhotoView imageView);
		
	    @Override
		protected void onDestroy() {
			super.onDestroy();
			if (viewPager != null) {
				viewPager.destroyDrawingCache();
				int childCount = viewPager.getChildCount();
				// For each child whose tag is a PhotoView, the bitmap is recycled only when it is
				// present, not yet recycled and shouldRecyclePhotos allows it; release runs either
				// way.
				for (int i = 0; i < childCount; i++) {
					Object obj = viewPager.getChildAt(i).getTag();
					if (obj != null && obj instanceof PhotoView){
						if(((PhotoView)obj).getPhoto()!=null&&!((PhotoView)obj).getPhoto().isRecycled()&&shouldRecyclePhotos()){
							((PhotoView)obj).getPhoto().recycle();
						}
						((PhotoView)obj).release();
					}
				}
				viewPager.removeAllViews();
				viewPager = null;
			}
			// With rootView null, setBarsHidden returns early from here on.
			rootView = null;
			// Drops any pending hide run so it cannot fire on the destroyed screen.
			handler.removeAllMessages();
		}

		@Override
		protected boolean requiresDevice() {
			return false;
		}
}
