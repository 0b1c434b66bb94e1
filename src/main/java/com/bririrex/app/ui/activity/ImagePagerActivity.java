/*
 * Shows a swipeable full-screen pager of photos given as URL strings, and keeps the title,
 * favorite state and video button in step with the page shown. onCreate reads the URL array and
 * start index from the intent, or from the saved state if there is one, builds the pager, and
 * calls showPage once by hand. Later page changes reach showPage through the page listener and
 * onResume. showPage looks up the photo record through the shared MediaManager's photo and video
 * DAOs. The bitmap loader records pages that failed or are not yet downloaded in two sets, and the
 * share and filter actions read those sets to refuse such pages with a toast.
 */
package com.bririrex.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.ProductType;
import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.bz.album.model.PhotoItem;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.bz.b.download.MediaManager;
import com.bririrex.app.sdk.device.capability.CapabilityChecker;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.ImageUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.beltetix.filecache.ImageCacheManager;
import com.bririrex.app.ui.helper.DisplayUtil;
import com.bririrex.app.ui.helper.ShareUtils;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.overlay.OverlayController;
import com.bririrex.app.ui.widget.dialog.BaseDialog;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.photoviewer.PhotoTouchListener;
import com.bririrex.app.ui.widget.photoviewer.PhotoView;
import com.bririrex.app.ui.widget.photoviewer.PhotoViewPager;
import com.bririrex.app.ui.widget.photoviewer.TouchRegion;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.videolan.libvlc.Util;

/**
 * 描述               图片查看
 *
 */
public class ImagePagerActivity extends AbsMediaPageActivity implements View.OnClickListener, PhotoTouchListener {

	PhotoViewPager pager;
	MediaManager mediaManager;

	private PhotoItem currentMedia;
	private DisplayMetrics displayMetrics;
	
	private View rootView;
	private OverlayController controlsHelper;

	private View bottomBar;
	private ImageView favoriteIcon;
	private TextView favoriteText;

	private BaseDialog progressDialog;

	/** 缓存失败的图片索引  */
	Set<Integer> loadFailedPositions;
	/** 尚未缓存完成的图片索引 */
	Set<Integer> notCachedPositions;

	private ActionBar actionBar = null;

	/**
	 * Read only by getTouchRegion; its tag must be a PhotoView, and while it is null every touch
	 * reports NONE.
	 */
	View currentView = null;

	/**
	 * Delay in milliseconds used by scheduleOverlayHide before hideOverlayRunnable runs.
	 */
	private long hideDelayMillis = 4000l;
	boolean overlayVisible = false;
	/** Last system UI visibility flags reported to the root view. */
	int systemUiVisibility = 0;
	/** Set while the photo shown is a locked (urgent) file. */
	boolean locked = false;
    String[] imageUrls;
    int pendingPosition = -1;
    boolean fromOtherPage = false;

    public WeakHandler<ImagePagerActivity> handler = new ImagePagerHandler2(this, this);
 // 包括相关事件侦听器
    View.OnClickListener clickListener = new ImagePagerOverlayToggleListener(this);
    private Runnable hideOverlayRunnable = new ImagePagerShowRunnable(this);

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mediaManager = SdkManager.getInstance().configManager;
		setContentView(R.layout.activity_image_pager);
		
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		displayMetrics = DisplayUtil.getDisplayMetrics(this);
		notCachedPositions = new HashSet<>();
		loadFailedPositions = new HashSet<>();
		rootView = findViewById(R.id.ll_image_layout);
		Bundle bundle = getIntent().getExtras();
        imageUrls = bundle.getStringArray("imgs_extr");
		int pagerPosition = bundle.getInt("img_pos", 0);
		// True for any "from_page" value other than "AlbumThumbActivity"; a missing extra falls
		// back to that value, so fromOtherPage stays false.
		fromOtherPage = !bundle.getString("from_page", "AlbumThumbActivity").equals("AlbumThumbActivity");

        if (savedInstanceState != null) {
			// Saved position and URLs take precedence over the intent extras; the URL array is
			// replaced only when the saved copy is non-null.
			pagerPosition = savedInstanceState.getInt("STATE_POSITION");
            String[] savedUrls = savedInstanceState.getStringArray("STATE_URLS");
            if(savedUrls != null)
                imageUrls = savedUrls;
		}

		actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        bottomBar = findViewById(R.id.bottom_bar);
        if (!SdkConfig.isCompactLayout())
			bottomBar.setVisibility(View.VISIBLE);
        favoriteIcon = (ImageView) findViewById(R.id.favorite_icon);
		favoriteText = (TextView) findViewById(R.id.favorite_text);

		findViewById(R.id.tx_switchfilter).setOnClickListener(this);
		findViewById(R.id.tx_share).setOnClickListener(this);
		findViewById(R.id.rl_favorite).setOnClickListener(this);
		findViewById(R.id.tx_more).setOnClickListener(this);
		findViewById(R.id.rl_iv_play).setOnClickListener(this);
		findViewById(R.id.customListHeaderView).setVisibility(View.GONE);
		
		pager = (PhotoViewPager) findViewById(R.id.pager);
		ImagePagerAdapter adapter = new ImagePagerAdapter(this);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(pageChangeListener);
		pager.setOnInterceptTouchListener(this);
		// The current item must be set before showPage, because showPage builds the "n/total"
		// title from pager.getCurrentItem() and not from its argument.
		pager.setCurrentItem(pagerPosition);

        // 这里要主动调用一次
        showPage(pagerPosition);

		progressDialog = DialogFactory.createWaitingDialog(this, getString(R.string.common_loading_tip));
		progressDialog.cancelable = true;

		// 设置是否显示导航按钮
		if (Util.isICSOrLater() && DisplayUtil.supportsImmersive()) {
			Logger.log("ImagePagerActivity", "set setOnSystemUiVisibilityChangeListener.");
			rootView.setOnSystemUiVisibilityChangeListener(new ImagePagerUiVisibilityListener2(this));
		}
		// The filter button and the "more" row are hidden when either check fails.
		if (!TaskExecutor.canRun(this) || !CapabilityChecker.isSupported(null)) {
            findViewById(R.id.tx_switchfilter).setVisibility(View.GONE);
            findViewById(R.id.rela_list_more).setVisibility(View.GONE);
		}
		orientationLocked = true;
	}

	final void showPage(int position) {
        if (imageUrls.length == 0)
            return;

		boolean changedData = false;
		// Indexes past the end are pulled back to the last entry, e.g. 7 with 5 URLs gives 4;
		// negative values are not clamped.
		position = position >= imageUrls.length ? imageUrls.length-1 : position;
		String imgUrl = imageUrls[(position)];
		currentMedia = mediaManager.photoDao.find(imgUrl, false);
		if (currentMedia != null) {
			locked = currentMedia.locked;
			// The dirty flag is cleared in memory and written back through savePhoto, so a record
			// is saved at most once per flag being set.
			if (currentMedia.dirty) {
				changedData = true;
				currentMedia.dirty = false;
			}

			if (changedData)
				mediaManager.savePhoto(currentMedia);

			if (currentMedia.favorite) {
				favoriteIcon.setImageResource(R.drawable.photo_collected_icon);
				favoriteText.setText(getString(R.string.item_favorite_done_right_text));
			} else {
				favoriteIcon.setImageResource(R.drawable.photo_collect_icon);
				favoriteText.setText(getString(R.string.item_favorite_right_text));
			}

			// videoFile is reset on every call and set again only when the video record exists and
			// its file is still on disk, so a deleted video hides the play button.
			currentMedia.videoFile = null;
			VideoFile videoFile = mediaManager.videoDao.query(currentMedia.videoName, false);
			if (videoFile != null) {
				File file = new File(videoFile.filePath);
				currentMedia.videoFile = file.exists() ? videoFile : null;
			}
			if (currentMedia.videoFile != null) {
				findViewById(R.id.iv_play_ico_ap).setVisibility(View.GONE);
				findViewById(R.id.rl_iv_play).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.iv_play_ico_ap).setVisibility(View.GONE);
				findViewById(R.id.rl_iv_play).setVisibility(View.GONE);
			}

            // With 5 URLs and current item 2 the title reads "3/5"; other product types show the
            // file name of the record's path instead. The title is left unchanged when no record
            // is found.
            if(SdkConfig.productType == ProductType.Custom_NE && imageUrls.length > 0)
                actionBar.setTitle((pager.getCurrentItem() + 1) + "/" + imageUrls.length);
            else
                actionBar.setTitle(FileUtils.getFileName(currentMedia.filePath));
		}
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Together with the URL array this lets onCreate restore the same list and page after the
		// activity is recreated.
		outState.putInt("STATE_POSITION", pager.getCurrentItem());
        outState.putStringArray("STATE_URLS", imageUrls);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed;
	    switch (item.getItemId()) {
        case android.R.id.home:
        	consumed = true;
            finish();
            break;
        default:
        	consumed = super.onOptionsItemSelected(item);
	    }
	    return consumed;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

    public void toggleOverlay() {
        // Passing justChanged true makes the branch that shows the bars start the delayed hide
        // timer.
        setOverlayVisible(!overlayVisible, true);
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes favorite state, play button and title, which may have changed while another
		// screen was in front.
		showPage(pager.getCurrentItem());
		// justChanged is false here, so no delayed hide is scheduled on resume.
		setOverlayVisible(true, false);
	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 延时隐藏菜单栏
	 */
	final void scheduleOverlayHide() {
		// Removing before posting keeps at most one pending hide, so each call restarts the 4000
		// ms count.
		handler.removeCallbacks(hideOverlayRunnable);
		handler.postDelayed(hideOverlayRunnable, hideDelayMillis);
	}

	/**
	 * Tells the user that the photo shown is locked and is kept.
	 */
	final void showLockedHint() {
		ToastUtils.show(R.string.photo_locked);
	}

	final void cancelOverlayHide() {
		handler.removeCallbacks(hideOverlayRunnable);
	}

	protected void setOverlayVisible(boolean show, boolean justChanged) {
		// After onDestroy sets rootView to null, any late call returns here without touching
		// views.
		if (null == rootView) {
			return;
		}
		// When show is true the action bar and bottom bar are hidden and immersive mode is turned
		// on. When it is false they are shown and immersive mode is turned off.
		overlayVisible = show;
		if (overlayVisible) {
			actionBar.hide();
			if (Util.isICSOrLater() && DisplayUtil.supportsImmersive()) {
				DisplayUtil.setImmersive(this, pager, true, true);
			}
            // The exit animation is only applied when the bar is not already GONE, so repeated
            // calls do not replay it.
            if(bottomBar.getVisibility() != View.GONE) {
                bottomBar.setVisibility(View.GONE);
                bottomBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.actionbar_bottom_exit));
            }
            if(controlsHelper != null)
                controlsHelper.hide();
			// With the bars already hidden, any pending delayed hide is dropped.
			cancelOverlayHide();
		} else {
			if (Util.isICSOrLater() && DisplayUtil.supportsImmersive()) {
				DisplayUtil.setImmersive(this, pager, false, true);
			}
			actionBar.show();
			// In the compact layout the bottom bar stays GONE even when the bars are shown.
			if (SdkConfig.isCompactLayout())
				bottomBar.setVisibility(View.GONE);
			else {
				bottomBar.setVisibility(View.VISIBLE);
				bottomBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.actionbar_bottom_enter));
			}
			if (justChanged) {
				scheduleOverlayHide();
			}
		}
	}

	/**
	 * 分享当前显示的图片
	 */
	private void shareCurrentImage() {
		// Both checks use the pager's current item, so they depend on the sets filled by the
		// bitmap loader for that position.
		if (notCachedPositions.contains(pager.getCurrentItem())) {
			ToastUtils.show(R.string.photoviewpage_notcached_toast_text);
			return;
		} else if (loadFailedPositions.contains(pager.getCurrentItem())) {
			ToastUtils.show(R.string.image_load_failed);
			return;
		}
        String url = imageUrls[(pager.getCurrentItem())];
		// The stored URL is turned into a URI string by PhotoItem before it is parsed into the Uri
		// passed to the share helper.
		String path = PhotoItem.toUriString(url);
		ShareUtils.getInstance().shareMedia(this, false, "", Uri.parse(path),
				ShareUtils.TYPE_IMAGE);
	}

	/**
	 * 收藏照片
	 */
	final void toggleFavorite() {
        // The record is looked up again by URL rather than read from currentMedia, so the toggle
        // works from the stored favorite value.
        String imgUrl = imageUrls[(pager.getCurrentItem())];
		MediaItem photo = mediaManager.photoDao.find(imgUrl, false);
		if (photo != null) {
			// Icon and text switch to the new state before setFavorite is called with the negated
			// value.
			if (!photo.favorite) {
				favoriteIcon.setImageResource(R.drawable.photo_collected_icon);
				favoriteText.setText(getString(R.string.item_favorite_done_right_text));
			} else {
				favoriteIcon.setImageResource(R.drawable.photo_collect_icon);
				favoriteText.setText(getString(R.string.item_favorite_right_text));
			}
			mediaManager.setFavorite(imgUrl, !photo.favorite);
		}
	}

    /** 菜单 */
    private void showMenuDialog() {
        ConfirmCancelDialog dialog = DialogFactory.createWaitingDialog(this, getString(R.string.common_loading_tip));
        dialog.cancelable = true;
        // The confirm listener receives this activity and the dialog it is attached to.
        dialog.setConfirmListener(new ImagePagerDeleteClickListener(this ,dialog));
        dialog.cancelable = true;
        dialog.show();
    }

    /**
	 * 播放视频
	 */
	private void playCurrentVideo() {
		// Returns when no record was found for the page or when showPage found no video file on
		// disk for it.
		if (currentMedia == null || currentMedia.videoFile == null)
			return;

		Intent intent = new Intent(this, LocalPlayerActivity.class);
		// The player gets a one-element path array and start position 0.
		intent.putExtra("extra", new String[] { currentMedia.videoFile.filePath });
		intent.putExtra("position", 0);
		startActivity(intent);
		Logger.log("ImagePagerActivity", "start to play :" + currentMedia.videoName);
	}

	/**
	 * 滤镜当前展示的图片
	 */
	private void filterCurrentImage() {
		// Only records found by showPage can be filtered; the record's file path, not the page
		// URL, is passed on.
		if (currentMedia != null) {
			if (notCachedPositions.contains(pager.getCurrentItem())) {
				ToastUtils.show(R.string.photoviewpage_notcached_toast_text);
				return;
			} else if (loadFailedPositions.contains(pager.getCurrentItem())) {
				ToastUtils.show(R.string.image_load_failed);
				return;
			}
			Intent i = new Intent(this, ImgFilterActivity.class);
			i.putExtra("img_url", currentMedia.filePath);
			startActivity(i);
			Logger.log("ImagePagerActivity", "start to filter :" + currentMedia.filePath);
		}
	}

    @Override
    public TouchRegion getTouchRegion(float x, float y) {
        boolean atLeft = false;
        boolean atRight = false;
        if (currentView != null) {
            // Both edge checks are asked of the PhotoView stored as the current page view's tag,
            // using the touch coordinates.
            atLeft = ((PhotoView) currentView.getTag()).atLeftEdge(x, y);
            atRight = ((PhotoView) currentView.getTag()).atRightEdge(x, y);
        }
        // Both edges true gives BOTH, one alone gives LEFT or RIGHT, and neither gives NONE.
        if (atLeft) {
            if (atRight)
                return TouchRegion.BOTH;
            return TouchRegion.LEFT;
        }
        if (atRight)
            return TouchRegion.RIGHT;
        return TouchRegion.NONE;
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tx_share:
			shareCurrentImage();
			break;

		case R.id.rl_favorite:
			toggleFavorite();
			break;
		case R.id.rl_iv_play:
			playCurrentVideo();
			break;
			
		case R.id.tx_switchfilter:
			filterCurrentImage();
			break;
		case R.id.tx_more:
			showMenuDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Children without a PhotoView tag are skipped. A bitmap is recycled only when it is
		// present and not already recycled, and each PhotoView is released.
		if (pager != null) {
			pager.destroyDrawingCache();
			for (int i = 0; i < pager.getChildCount(); i++) {
				View v = pager.getChildAt(i);
				Object obj = v.getTag();
				if (obj != null && obj instanceof PhotoView) {
					if (((PhotoView) obj).getPhoto() != null && !((PhotoView) obj).getPhoto().isRecycled())
						((PhotoView) obj).getPhoto().recycle();
					((PhotoView) obj).release();
				}
			}
			pager.removeAllViews();
			// The null pager is what the null check above relies on if this method runs again.
			pager = null;
		}
		rootView = null;
		// Clears messages posted through the handler, including a pending delayed hide.
		handler.removeAllMessages();
	}

	@Override
	protected boolean requiresDevice() {
		return false;
	}

    private OnPageChangeListener pageChangeListener = new ImagePagerPageListener(this);

    /**
     * Decodes the image at a URL index scaled to the screen size and updates the two status sets
     * as a side effect; may return null.
     */
    protected Bitmap showPermissionDialog(int position) {
        Bitmap bitmap = null;
        try {
            String url = imageUrls[position];
            bitmap = ImageUtils.decodeBitmap(url, displayMetrics.widthPixels, displayMetrics.heightPixels, false);
            // When the scaled decode gives null, the stored record is asked to create its
            // thumbnail and its file is decoded at full size. A remote URL is then marked as
            // failed even if that fallback gave a bitmap.
            if (bitmap == null) {
                url = imageUrls[(position)];
                MediaItem photo = mediaManager.photoDao.find(url, false);
                if (photo == null) {
                    Logger.log("ImagePagerActivity", "getBitmapLocal file ==null");
                } else {
                    photo.createThumb();
                    bitmap = BitmapFactory.decodeFile(photo.filePath);
                    if(!photo.downloaded)
                        notCachedPositions.add(position);
                }

                if(!FileUtils.isLocalPath(imageUrls[position]))
                    loadFailedPositions.add(position);
            } else {
                // A successful normal decode clears both marks for this position, so earlier
                // failures no longer block share or filter.
                loadFailedPositions.remove(position);
                notCachedPositions.remove(position);
            }

        } catch (OutOfMemoryError e) {
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            // Before retrying, the image cache's memory is cleared and a collection requested to
            // free room.
            ImageCacheManager.getInstance().clearMemory();
            System.gc();
            try {
                // 内存不足时以一半尺寸重试
                bitmap = ImageUtils.decodeBitmap(imageUrls[position], displayMetrics.widthPixels / 2, displayMetrics.heightPixels / 2, false);
            } catch (OutOfMemoryError err) {

            }
        }
        return bitmap;
    }

}
