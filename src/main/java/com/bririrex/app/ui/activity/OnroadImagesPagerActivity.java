/*
 * Shows a list of on-road photo records in a swipeable full-screen pager, with the page's address
 * and description in a bottom bar and a "current/total" title. The record list and start page come
 * from the launching intent, or from saved state after recreation. Pages load a cached thumbnail
 * first and then ask the shared image loader for the full image. A tap-driven fullscreen mode
 * hides the action bar and bottom bar; when they are shown again, a delayed runnable on the
 * handler hides them after a few seconds. onDestroy recycles page bitmaps and clears pending
 * messages.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.model.ResObj;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.ImageUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.RemoteUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.beltetix.filecache.ImageCacheManager;
import com.bririrex.app.ui.helper.CacheUtils;
import com.bririrex.app.ui.helper.DisplayUtil;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.BaseDialog;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;
import com.bririrex.app.ui.widget.photoviewer.PhotoTouchListener;
import com.bririrex.app.ui.widget.photoviewer.PhotoView;
import com.bririrex.app.ui.widget.photoviewer.PhotoViewPager;
import com.bririrex.app.ui.widget.photoviewer.TouchRegion;

import java.util.ArrayList;
import java.util.List;

import org.videolan.libvlc.Util;

public class OnroadImagesPagerActivity extends AbsMediaPageActivity implements View.OnClickListener,PhotoTouchListener {
    protected PhotoViewPager viewPager;
    protected DisplayMetrics displayMetrics;
    private View rootView;
	private BaseDialog progressDialog;
    /**
     * Lower bound for maxSize; onCreate overwrites both fields with the larger of this and the
     * screen's longest side.
     */
    private int defaultSize = 1280;
    private int maxSize = 1280;
    private ActionBar actionBar = null;
    View currentView = null;
    private View bottomBar;
    private TextView addressText;
    private EmojiconTextView descriptionText;
    /**
     * Delay before the controls hide themselves again after being shown; scheduleHide posts
     * hideRunnable with it.
     */
    private long hideDelayMillis = 6000;
    boolean hidden = false;
    int uiVisibility = -1;
    protected int position = 0;
    List<ResObj> resList = null;
    
    /**
     * Size requested for thumbnails; it defaults to the screen size unless the intent gives
     * "extra_image_cache_width"/"extra_image_cache_height".
     */
    private int cacheWidth = 0, cacheHeight = 0;
    /**
     * Field initializers such as this one, hideRunnable and pageChangeListener run at
     * construction, so they are ready before onCreate uses them even though some are declared
     * further down.
     */
    public WeakHandler<OnroadImagesPagerActivity> handler = new OnroadImagesHandler(this, this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_pager);

        displayMetrics = DisplayUtil.getDisplayMetrics(this);
        
        // Example: a 1080x1920 screen gives max(1280, 1920) = 1920, while a 720x1280 screen keeps
        // 1280.
        this.maxSize = Math.max(defaultSize, Math.max(displayMetrics.heightPixels, displayMetrics.widthPixels));
        defaultSize = this.maxSize;
        rootView = findViewById(R.id.anim_bg);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        ArrayList<Parcelable> toCacheList = bundle.getParcelableArrayList("imgs_extr");
        int pos = bundle.getInt("img_pos", 0);
        this.cacheWidth = getIntent().getIntExtra("extra_image_cache_width", displayMetrics.widthPixels);
        this.cacheHeight = getIntent().getIntExtra("extra_image_cache_height", displayMetrics.heightPixels);
        // Saved state wins over the intent, so after recreation the pager reopens on the page the
        // user last viewed.
        if(savedInstanceState != null){
            pos = savedInstanceState.getInt("STATE_POSITION");
            toCacheList = savedInstanceState.getParcelableArrayList("STATE_URLS");
        }
        // A missing or empty list leaves nothing to page through; returning right after finish()
        // keeps the view setup below from running.
        if(toCacheList == null || toCacheList.isEmpty()){
            finish();
            return;
        }
        setResList(toCacheList);
        actionBar = getSupportActionBar();
        
        bottomBar = findViewById(R.id.bottomBar);
        addressText = (TextView)findViewById(R.id.addressText);
        descriptionText = (EmojiconTextView)findViewById(R.id.descriptionText);

        viewPager = (PhotoViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new OnroadImagesPagerAdapter(this));
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setOnInterceptTouchListener(this);
        // The adapter must be set before setCurrentItem, or the pager has no pages to move to.
        viewPager.setCurrentItem(pos);
        
        progressDialog = DialogFactory.createWaitingDialog(this, getString(R.string.dialog_waiting_for_msg));
        progressDialog.cancelable = true;
        
        // The visibility listener is registered only under the same platform check that
        // setFullscreen uses before switching immersive mode.
        if (Util.isICSOrLater() && DisplayUtil.supportsImmersive()) {
        	Logger.info("OnroadImagesPagerActivity", "set setOnSystemUiVisibilityChangeListener.");
			rootView.setOnSystemUiVisibilityChangeListener(new UiVisibilityListener(this));
		}
		orientationLocked = true;
		setPosition(position);
        // Keeps one page on each side of the current one alive, limiting how many full bitmaps are
        // held at once.
        viewPager.setOffscreenPageLimit(1);
        
    }
    /**
     * Casts every parcelable to ResObj, so the intent list must hold only ResObj items; an empty
     * or null list leaves resList unchanged.
     */
    private void setResList(ArrayList<Parcelable> list){
    	if(list == null || list.size() <= 0){
    		return;
    	}
    	resList = new ArrayList<ResObj>(list.size());
    	for(int i=0;i<list.size();i++)
    		resList.add((ResObj)list.get(i));;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("STATE_POSITION", viewPager.getCurrentItem());
        // The cast holds because setResList always builds an ArrayList; the key matches the one
        // read back in onCreate.
        outState.putParcelableArrayList("STATE_URLS", (ArrayList<? extends Parcelable>) resList);
    }

    protected void setPosition(int position) {
		this.position = position ;
		// Title is one-based, e.g. position 2 of 5 records shows "3/5".
		setTitleText((this.position +1) + "/"+ resList.size());
		if (this.resList == null || position >= this.resList.size()) 
			return;
		ResObj resinfo = this.resList.get(position);
        String location = resinfo.getAddress();
        // An empty address falls back to the "unknown address" string instead of leaving the field
        // blank.
        String addressText = StringUtils.isEmpty(location)?getString(R.string.onroad_address_unknown):location;
        this.addressText.setText(addressText);
        this.descriptionText.setString(resinfo.des);
	}
    private Bitmap getCachedBitmap(String path){
		// The cache key comes from the thumbnail URL at cacheWidth x cacheHeight, not from the
		// full-image path. The lookup may return null when no thumbnail is cached.
		String remotePath = RemoteUtils.getThumbnailUrl(path, cacheWidth, cacheHeight);
		String cacheKey = buildCacheKey(remotePath,0,0);
		Bitmap bmp = ImageCacheManager.getInstance().getBitmap(cacheKey);
		return bmp;
	}
    private String buildCacheKey (String address, int width, int height) {
		// Twelve extra characters roughly cover the "#W", "#H" markers and the two numbers. For
		// width and height 0 the key is "#W0#H0" followed by the address.
		StringBuilder key = new StringBuilder(address.length() + 12);
        key.append("#W").append(width)
            .append("#H").append(height)
            .append(address);
        return key.toString();
	}
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.onroad_images_pager_menu, menu);
        return true;
    }
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
    		case android.R.id.home:
    			finish();
    			break;
    		case R.id.save_icon:
    			saveImage();
    			break;
    		default:
    			break;
    	}
		// Every item, including the ones handled above, is still passed on to the superclass.
		return super.onOptionsItemSelected(item);
    }
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	private void saveImage(){
		// Saving is skipped while the current page is still loading or when position is outside
		// the list.
		if(findViewById(R.id.loadingProgressBar).getVisibility() == View.VISIBLE||position < 0 || position >= resList.size()){
			return;
		}
		ResObj resObj = resList.get(position);
		String url = resObj.remotePath;
		if(StringUtils.isEmpty(url)){
			return;
		}
		// The save request goes through the shared image loader for the record's remote URL, and
		// ImageDownloadListener receives the result.
		com.bririrex.app.ui.helper.CacheUtils.imageLoader.get(url, new ImageDownloadListener(url));
	}

	protected void setTitleText (String text) {
        // The mask argument means only the show-title flag is changed; other display options are
        // kept.
        actionBar.setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_TITLE, android.support.v7.app.ActionBar.DISPLAY_SHOW_TITLE);
		if (StringUtils.isEmpty(text))
			actionBar.setTitle("");
		else 
			actionBar.setTitle(text);
	}

    public void toggleFullscreen() {
        setFullscreen(!hidden, true);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    final void scheduleHide() {
        // Removing any pending hide first means repeated calls push the deadline back rather than
        // stacking several hides.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, hideDelayMillis);
    }

    final void cancelHide() {
        handler.removeCallbacks(hideRunnable);
    }

    protected void setFullscreen(boolean fullscreen, boolean forceSystemUi) {
        //Toggle the fullscreen/lights out mode
        if (rootView != null) {
        	hidden = fullscreen ;
			if (hidden) {
				actionBar.hide();
				bottomBar.setVisibility(View.GONE);
				if (Util.isICSOrLater() && DisplayUtil.supportsImmersive()) {
					DisplayUtil.setImmersive(this, viewPager, true, true);
				}
				// Once hidden, a pending auto-hide would be redundant, so it is dropped.
				cancelHide();
			} else {
				if (Util.isICSOrLater() && DisplayUtil.supportsImmersive()) {
					DisplayUtil.setImmersive(this, viewPager, false, true);
				}
				actionBar.show();
				bottomBar.setVisibility(View.VISIBLE);
				// Only when forceSystemUi is set do the shown controls hide themselves again after
				// hideDelayMillis.
				if (forceSystemUi) {
					scheduleHide();
				}
			}
        }
    }
    
    @Override
    protected boolean requiresDevice() { return false;}
    
    /** A Runnable that will hide the ui in full screen mode. */
    private Runnable hideRunnable = new ControlsRunnable(this);

    /*list listener for the view pager*/
    private ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);

    /*judge touch Region*/    
    @Override
    public TouchRegion getTouchRegion(float touchX, float toucY) {
    	boolean left=false,right = false;
    	// The current page view is expected to carry its PhotoView as the tag; with no current
    	// view the result is NONE.
    	if(currentView != null){
    		left = ((PhotoView)(currentView.getTag())).atLeftEdge(touchX, toucY);
    		right = ((PhotoView)(currentView.getTag())).atRightEdge(touchX, toucY);
    	}
        // Both edges reached at once, such as an image no wider than the screen, gives BOTH.
        if (left) {
            return (right ? TouchRegion.BOTH : TouchRegion.LEFT);
        } else if (right) {
            return (left ? TouchRegion.BOTH : TouchRegion.RIGHT);
        } else {
            return TouchRegion.NONE;
        }
    }
    
    /**
     * Click listener for image in view pager
     */
    View.OnClickListener clickListener = new ImageClickListener(this);

 
    @Override
    public void onClick(View v) {
    	v.getId();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each child's tag may hold a PhotoView; its bitmap is recycled only if present, not
        // already recycled, and canRecycle() allows it, and the PhotoView is then released.
        if (viewPager != null) {
            viewPager.destroyDrawingCache();
            int count = viewPager.getChildCount();
            for (int i = 0; i < count; i++) {
                View imageView = viewPager.getChildAt(i);
                Object tag = imageView.getTag();
                if (tag != null && tag instanceof PhotoView) {
                	if(((PhotoView)tag).getPhoto() != null && !((PhotoView)tag).getPhoto().isRecycled() && canRecycle()){
                		((PhotoView)tag).getPhoto().recycle();
                	}
                    ((PhotoView)tag).release();
                }
            }
            viewPager.removeAllViews();
            viewPager = null;
        }
        rootView = null;
        // Drops pending hideRunnable posts so none run against the destroyed activity.
        handler.removeAllMessages();
    }

    /**
     * Subclasses can return false to keep page bitmaps from being recycled in onDestroy.
     */
    protected boolean canRecycle(){
    	return true;
    }
    /** 获取原始图片，内存不足时改用一半尺寸 */
	protected void loadFullImage(String imgPath, PhotoView photoView) {
		// 获取原始图片
		Bitmap bitmap = null;
		try {
			// Decodes at screen size rather than full size. A null result shows a failure toast
			// and leaves the view unchanged.
			bitmap = ImageUtils.decodeBitmap(imgPath, displayMetrics.widthPixels, displayMetrics.heightPixels, false);
			if (bitmap != null) {
				photoView.setBitmap(bitmap);
				
			} else {
				ToastUtils.show(R.string.op_failed);
			}
		} catch (OutOfMemoryError e) {
			// 内存不足时，回收之前已经创建的bitmap
			if (bitmap != null) {
				bitmap.recycle();
			}
			// The retry halves each side, e.g. 1080x1920 becomes 540x960, about a quarter of the
			// pixels.
			System.gc();
			// 内存不够用了，先换成原图的1/2(屏幕)
			bitmap = ImageUtils.decodeBitmap(imgPath, displayMetrics.widthPixels / 2,
					displayMetrics.heightPixels / 2, false);
			photoView.setBitmap(bitmap);
		}
	}
    
	/** 获取缓存图片 */
	protected void loadImage(String imageUrl, PhotoView photoView) {
		// An empty URL does nothing, so the progress bar is not shown.
		if (!StringUtils.isEmpty(imageUrl)) {
			findViewById(R.id.loadingProgressBar).setVisibility(View.VISIBLE);
			// A cached thumbnail is shown at once while the full image is fetched; the progress
			// bar view is handed to the listener along with the PhotoView.
			Bitmap bmp = getCachedBitmap(imageUrl);
			if(bmp != null)
				photoView.setBitmap(bmp);
			CacheUtils.imageLoader.get(imageUrl, new PhotoLoadListener(this, photoView, findViewById(R.id.loadingProgressBar)));
		}
	}

    @Override
    public void finish() {
    	// Whether the user leaves by the home button or by back, the caller always receives
    	// RESULT_OK.
    	setResult(RESULT_OK);
    	super.finish();
    }
}
