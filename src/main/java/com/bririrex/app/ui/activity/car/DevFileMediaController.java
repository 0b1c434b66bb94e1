package com.bririrex.app.ui.activity.car;

import android.graphics.Bitmap;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beltetix.filecache.ImageCacheManager;
import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.player.AbsMediaPlayer;
import com.bririrex.app.sdk.player.PlayerException;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.ImageUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.activity.AbsPlayerActivity;
import com.bririrex.app.ui.helper.DisplayUtil;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.player.MediaController;
import com.bririrex.app.ui.widget.PopupHelper;
import com.bririrex.app.ui.widget.SelectableListAdapter;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;
import com.bririrex.app.ui.widget.photoviewer.PhotoView;
import com.bririrex.app.ui.widget.photoviewer.PhotoViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Media controller for device file browser / gallery view.
 */
public class DevFileMediaController extends MediaController {

    // ========== Constants ==========
    private static final String CLASSNAME = "DevFileMediaCtrller";

    // ========== View Mode Constants ==========
    protected static final int VIEW_MODE_BROWSE = 0;
    /**
     * cycleQuality steps the mode 0, 1, 2 and back to 0; a mode other than browse is acted on by
     * onModeChanged when message 265 arrives.
     */
    protected static final int VIEW_MODE_SHARE = 1;
    protected static final int VIEW_MODE_PLAY = 2;

    // ========== UI Section ==========

    protected int mode = VIEW_MODE_BROWSE;
    /**
     * Holds the open speed menu so dismissPopups can close it; null when no menu is open.
     */
    protected PopupWindow popupWindow;

    View controlBar2 = null;
    private DisplayMetrics screenMetrics;
    private TextView timeView;
    private TextView titleView;
    private ImageView modeButton;
    private ImageView playButton2;
    private ImageView prevButton;
    private ImageView nextButton;

    private LinearLayout barLayout;
    /**
     * Set by setItems; it shows playButton2 and decides in startDownload whether the URL is built
     * from the item or from deviceInfo.getFileUrl.
     */
    private boolean showControls;
    /**
     * This is the devfile_play_icon view; a click on it runs startDownload, and updateControlsMode
     * shows it only for video items outside share mode.
     */
    View deleteButton;
    private View nextBar;
    private View loadingView;

    // ========== Album State Section ==========

    boolean dialogShowing;
    /**
     * Set when startDownload begins so a second click starts no second task; dialogShowing does
     * the same for the share dialog.
     */
    boolean downloading;
    com.bririrex.app.sdk.bz.device.model.DeviceInfo deviceInfo;

    private PhotoViewPager photoPager;
    PhotoPagerAdapter pagerAdapter;
    List<MediaItem> items;
    DevFilePlayerForActivity devPlayer;
    /**
     * Items whose image could not be decoded and whose file is missing; loadItemImage adds and
     * removes them.
     */
    Set<MediaItem> failedPhotos;
    /**
     * Stays -1 until setItems stores a clamped page index.
     */
    private int pagerPosition = -1;
    int pageCount = 1;
    /**
     * The update helpers, showShareDialog and startDownload do nothing while this is null, but
     * refreshCurrentItem and getStreamIndex dereference it.
     */
    MediaItem currentItem;

    // ========== Constructor ==========

    public DevFileMediaController(AbsActionbarActivity activity, AbsMediaPlayer player, View rootView) {
        super(activity, player, rootView);
        // stopHeartbeat runs right after the base constructor, so devPlayer, deviceInfo, baseUrl,
        // items and failedPhotos are set once the constructor returns.
        stopHeartbeat();
    }

    @Override
    public void initialize() {
        bindViews(rootView);
        setVisible(true);
    }

    /**
     * Sets up the player, screen metrics, device info, base url and item collections.
     */
    private void stopHeartbeat() {
        // The activity must be a DevFilePlayerForActivity, or this cast throws ClassCastException.
        devPlayer = (DevFilePlayerForActivity) activity;
        screenMetrics = DisplayUtil.getDisplayMetrics(activity);
        deviceInfo = SdkManager.getInstance().settingsManager.getCurrentDevice();
        StringBuilder builder = new StringBuilder();
        builder.append("http").append("://").append(deviceInfo.ipAddr);
        builder.append(":").append(deviceInfo.port).append("/");
        baseUrl = builder.toString();
        // Created here so items is never null; setItems clears and refills this same list.
        items = new ArrayList<>();
        failedPhotos = new HashSet<>();
    }

    // ========== Layout Init ==========

    @Override
    public void initLayout() {
        timeText = (TextView) rootView.findViewById(R.id.devfile_time_text);
        titleView = (TextView) rootView.findViewById(R.id.devfile_title_view);
        modeButton = (ImageView) rootView.findViewById(R.id.devfile_mode_button);
        modeButton.setOnClickListener(this);
        // The icon is picked from the current mode value, using the same three icons cycleQuality
        // sets.
        modeButton.setImageResource(
                mode == VIEW_MODE_BROWSE ? R.drawable.view_mode_browse_icon : (mode == VIEW_MODE_SHARE ? R.drawable.view_mode_share_icon : R.drawable.view_mode_play_icon));
        playButton2 = (ImageView) rootView.findViewById(R.id.play_button2);
        playButton2.setOnClickListener(this);
        prevButton = (ImageView) rootView.findViewById(R.id.prev_button);
        prevButton.setOnClickListener(this);
        nextButton = (ImageView) rootView.findViewById(R.id.devfile_next_button);
        nextButton.setOnClickListener(this);
        // timeView is the live_record_text view and serves only as the speed menu's anchor; the
        // playback position goes to timeText.
        timeView = (TextView) rootView.findViewById(R.id.live_record_text);
        barLayout = (LinearLayout) rootView.findViewById(R.id.bar_layout);
        barLayout.setOnClickListener(this);
        photoPager = (PhotoViewPager) rootView.findViewById(R.id.photo_pager);
        // The adapter is built with this controller; setItems calls notifyDataSetChanged on it
        // after changing items.
        pagerAdapter = new PhotoPagerAdapter(this);
        photoPager.setAdapter(pagerAdapter);
        deleteButton = rootView.findViewById(R.id.devfile_play_icon);
        nextBar = rootView.findViewById(R.id.next_bar);
        deleteButton.setOnClickListener(this);
        // The loading view comes from the activity, not from rootView; startDownload shows it and
        // message 260 hides it.
        loadingView = devPlayer.getControlView();
        setControlBarVisible(false);
    }

    // ========== Album Navigation Section ==========

    private void updateBarVisibility() {
        if (currentItem != null) {
            // playButton2 opens the share dialog, so it appears only when setItems enabled
            // controls.
            playButton2.setVisibility(showControls ? View.VISIBLE : View.GONE);
        }
    }

    final void updateNextButton(boolean forceShow) {
        if (currentItem != null) {
            // The next bar is shown only when the item is a video and the caller forces it.
            nextBar.setVisibility(currentItem.isVideo() && forceShow ? View.VISIBLE : View.GONE);
        }
    }

    final void updateControlsMode(boolean shareMode) {
        if (currentItem != null) {
            // In share mode the frame view is shown and controlBar2 becomes INVISIBLE, keeping its
            // space, rather than GONE.
            deleteButton.setVisibility(currentItem.isVideo() && !shareMode ? View.VISIBLE : View.GONE);
            devPlayer.getFrameView().setVisibility(shareMode ? View.VISIBLE : View.GONE);
            controlBar2.setVisibility(shareMode ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public void setItems(List<MediaItem> newItems, int position, boolean showControlBar) {
        if (newItems != null) {
            Logger.debug(CLASSNAME, "pagerPosition=" + position + ",isSuportEdit=" + showControlBar);
            showControls = showControlBar;
            // The list is cleared and refilled in place rather than replaced; a null list leaves
            // everything unchanged.
            items.clear();
            items.addAll(newItems);
            pagerPosition = position;
            // The position is clamped into the list: with 5 items, 7 becomes 4 and -2 becomes 0;
            // an empty list gives -1 from this check and then 0 from the next.
            if (pagerPosition >= newItems.size()) {
                pagerPosition = newItems.size() - 1;
            }
            if (pagerPosition < 0) {
                pagerPosition = 0;
            }
            // The adapter is notified before the page is set, so the pager sees the new item count
            // when moving to pagerPosition.
            pagerAdapter.notifyDataSetChanged();
            photoPager.setCurrentItem(pagerPosition);
        }
    }

    // ========== Album State Section (handleExtraMessage) ==========

    @Override
    protected void handleExtraMessage(Message msg) {
        switch (msg.what) {
            case 260: // Stream started
                // Message 260 hides the loading view that startDownload showed.
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.setVisibility(View.GONE);
                }
                break;
            case 265: // Playback complete
                // On message 265, play mode moves the pager one page back and share mode replays
                // sourceUrl; browse mode only updates the bar below.
                if (mode != VIEW_MODE_BROWSE) {
                    onModeChanged(mode);
                }
                // The seek bar is pinned to its end and timeText takes titleView's text, which
                // scheduleHide sets to the duration, so both show the full length.
                seekBar.setProgress(seekBar.getMax());
                timeText.setText(titleView.getText());
                devPlayer.setResumePending(false);
                break;
        }
    }

    // ========== Transport Controls Section ==========

    @Override
    public void dismissPopups(boolean immediate) {
        // The immediate flag is not used; clearing the reference makes a second call do nothing.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    private void showSpeedMenu() {
        String[] speedItems = activity.getResources().getStringArray(R.array.play_mode_items);
        SelectableListAdapter adapter = new SelectableListAdapter(
                activity, speedItems, R.layout.selectable_list_item,
                MediaItem.isSubDeviceFile(currentUrl) ? 1 : 0);
        View popupView = View.inflate(activity, R.layout.list_menu_popup, null);
        ListView listView = (ListView) popupView.findViewById(R.id.menu_list);
        listView.setAdapter(adapter);
        // The popup opens below timeView and is kept in popupWindow for dismissPopups.
        popupWindow = new PopupHelper().showBelowAnchor(activity, timeView, popupView);
        listView.setOnItemClickListener(new VideoPathSwitchListener(this, adapter));
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for its own controls; this switch handles only this screen's
        // ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.devfile_play_icon:
                startDownload();
                break;
            case R.id.devfile_mode_button:
                cycleQuality();
                break;
            case R.id.play_button2:
                showShareDialog();
                break;
            case R.id.prev_button: // Previous item
                setupSeekBar();
                break;
            case R.id.devfile_next_button: // Next item
                playNextUrl();
                break;
            case R.id.bar_layout:
                showSpeedMenu();
                break;
        }
    }

    private void showShareDialog() {
        if (currentItem != null && !dialogShowing) {
            // Set before the dialog is built, so repeated clicks open only one dialog while the
            // flag stays set.
            dialogShowing = true;
            String filePath = currentItem.filePath.replace("file://", "");
            ConfirmCancelDialog dialog = DialogFactory.createWaitingDialog(
                    activity, activity.getString(R.string.confirm_share_file));
            dialog.cancelable = true;
            dialog.setConfirmListener(new DeleteFileClickListener(this, filePath, dialog));
            dialog.setCancelCallback(new DeleteCancelListener(this));
            dialog.show();
        }
    }

    private void startDownload() {
        // Only video items start a task, and only while downloading is not already set.
        if (currentItem != null && currentItem.isVideo() && !downloading) {
            loadingView.setVisibility(View.VISIBLE);
            devPlayer.startWaitTimer();
            downloading = true;
            String fileName = currentItem.name;
            String url;
            if (showControls) {
                if (currentItem.isLocal()) {
                    url = "file://" + currentItem.filePath;
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append("http://").append(deviceInfo.ipAddr).append(":").append(deviceInfo.port).append("/").append(currentItem.getRemoteName());
                    url = sb.toString();
                    Logger.debug(CLASSNAME, "Single tread download: " + sb);
                }
            } else {
                url = deviceInfo.getFileUrl(currentItem.name);
            }
            // The chosen URL is passed to a PlaybackLiveSwitchTask run through TaskExecutor.
            TaskExecutor.execute(new PlaybackLiveSwitchTask(this, url));
        }
    }

    // ========== View Mode Section ==========

    private void onModeChanged(int mode) {
        // Play mode steps the pager back one page; any other mode replays sourceUrl, so the cache
        // or proxy choice is made again.
        if (mode == VIEW_MODE_PLAY) {
            setupSeekBar();
        } else {
            playUrl(sourceUrl);
        }
    }

    @Override
    public void onBeforeShow() {
        super.onBeforeShow();
        onPlaybackHook();
    }

    private void onPlaybackHook() {
    }

    private void cycleQuality() {
        // The mode advances 0 to 1 to 2 and back to 0: from 2, ++mode gives 3 and 3 % 3 is 0. Only
        // the icon and a toast change here; the mode takes effect when playback completes.
        mode = ++mode % 3;
        // The browse icon and toast are the defaults, kept when the new mode is 0.
        int drawableRes = R.drawable.view_mode_browse_icon;
        int toastRes = R.string.view_mode_browse;
        if (mode == VIEW_MODE_PLAY) {
            drawableRes = R.drawable.view_mode_play_icon;
            toastRes = R.string.view_mode_play;
        } else if (mode == VIEW_MODE_SHARE) {
            drawableRes = R.drawable.view_mode_share_icon;
            toastRes = R.string.view_mode_share;
        }
        modeButton.setImageResource(drawableRes);
        ToastUtils.show(toastRes);
    }

    protected void setupSeekBar() {
        // The previous and next items are this screen's camera files, the pages of its pager.
        photoPager.setCurrentItem(photoPager.getCurrentItem() - 1);
    }

    private void playNextUrl() {
        // The counterpart of setupSeekBar: it moves the pager one page forward.
        photoPager.setCurrentItem(photoPager.getCurrentItem() + 1);
    }

    void playUrl(String url) {
        Logger.debug(CLASSNAME, "play another url.");
        // A playing player is released first so the new URL starts on a free player.
        if (player.isPlaying()) {
            player.release();
        }
        currentUrl = url;
        // sourceUrl keeps the requested URL, while startProxyPlayback may replace currentUrl with
        // a cache file or proxy address.
        sourceUrl = url;
        try {
            if (url.startsWith("file://")) {
                player.play(url, getStreamIndex());
            } else {
                startProxyPlayback(url);
            }
        } catch (PlayerException e) {
            // A failed play is only logged; the activity URL and the file name are still updated
            // below.
            Logger.error(CLASSNAME, e);
        }
        ((AbsPlayerActivity) activity).setMediaUrl(currentUrl);
        setFileName(url);
        onPlaybackHook();
    }

    // ========== View Mode Section (Playback Stream) ==========

    @Override
    public int getStreamIndex() {
        // Gives 2 for local items and 1 otherwise, the same indexes startProxyPlayback uses for a
        // cached file and a proxied stream; currentItem must be set.
        return currentItem.isLocal() ? 2 : 1;
    }

    @Override
    protected void scheduleHide(boolean force) {
        Logger.debug(CLASSNAME, "refreshControlBar");
        super.scheduleHide(force);
        // While the user is seeking nothing is overwritten; otherwise titleView shows the
        // duration, timeText shows the position, and the bar follows both, cast to int.
        if (!seeking) {
            setTimeText(titleView, player.getDuration(), 1);
            setTimeText(timeText, player.getCurrentPosition(), 1);
            // The max is reset only when it differs from the duration, and progress is then set
            // against it.
            if (player.getDuration() != seekBar.getMax()) {
                seekBar.setMax((int) player.getDuration());
            }
            seekBar.setProgress((int) player.getCurrentPosition());
        }
    }

    @Override
    public boolean isAutoHideEnabled() {
        return false;
    }

    // ========== Controls Mode Section ==========

    final void refreshCurrentItem() {
        // currentItem must not be null, because its name is read here before the helpers' own null
        // checks; the next bar is hidden and the controls return to the non-share layout.
        setFileName(currentItem.name);
        updateBarVisibility();
        updateNextButton(false);
        updateControlsMode(false);
    }

    protected void loadItemImage(MediaItem item, PhotoView photoView) {
        if (item != null) {
            Bitmap bitmap = null;
            String path = item.thumbPath;
            // Videos are decoded from their thumbnail, other items from their file.
            if (!item.isVideo()) {
                path = item.filePath;
            }
            try {
                // The image is decoded against the screen width and height.
                bitmap = ImageUtils.decodeBitmap(path, screenMetrics.widthPixels, screenMetrics.heightPixels, false);
                // A null result marks the item as failed only when the file is missing; an
                // existing file that fails to decode leaves failedPhotos unchanged.
                if (bitmap == null) {
                    if (!FileUtils.exists(path)) {
                        failedPhotos.add(item);
                    }
                } else {
                    // A successful decode clears any earlier failure for the item.
                    failedPhotos.remove(item);
                    photoView.setBitmap(bitmap);
                }
            } catch (OutOfMemoryError e) {
                // After running out of memory, the decode is retried once at half the screen size,
                // e.g. 1080x1920 becomes 540x960; an error in this retry is not caught.
                if (bitmap != null) {
                    bitmap.recycle();
                }
                System.gc();
                photoView.setBitmap(ImageUtils.decodeBitmap(path, screenMetrics.widthPixels / 2, screenMetrics.heightPixels / 2, false));
            }
        }
    }

    /**
     * Shows a cached thumbnail, or loads it asynchronously while the loading view is shown.
     */
    protected void loadThumbnail(String url, PhotoView photoView, View loadingView) {
        // An empty url leaves the view unchanged.
        if (!com.bririrex.app.sdk.utils.StringUtils.isEmpty(url)) {
            Bitmap bitmap = ImageCacheManager.getInstance().getBitmap(url);
            if (bitmap != null) {
                // A cache hit is shown at once and the loading view is left as it is.
                photoView.setBitmap(bitmap);
            } else {
                loadingView.setVisibility(View.VISIBLE);
                // On a miss the loading view is shown and the request goes to imageLoader with a
                // ThumbLoadListener holding both views.
                com.bririrex.app.ui.helper.CacheUtils.imageLoader.get(url, new ThumbLoadListener(this, photoView, loadingView));
            }
        }
    }

    @Override
    protected int getPlayIconRes() {
        return R.drawable.devfile_play_icon;
    }

    @Override
    protected int getPauseIconRes() {
        return R.drawable.devfile_pause_icon;
    }

    @Override
    protected void onRetry() {
        // Retry refreshes the time labels and the seek bar through scheduleHide, with force set.
        scheduleHide(true);
    }

    // ========== Remote Playback Section ==========

    String baseUrl;
    /**
     * The URL last passed to playUrl, before any cache or proxy rewriting; onModeChanged replays
     * it.
     */
    private String sourceUrl;
    /**
     * At most one proxy is held; startProxyPlayback and releaseProxy stop it and clear the field.
     */
    private com.bririrex.app.ui.video.InteractivePlayer proxyServer;
    /**
     * Every proxy started by startProxyPlayback is given this same forwarder.
     */
    private com.bririrex.app.sdk.player.proxy.ProxyStateListener playerListener = new PlayerEventForwarder(this);

    private void startProxyPlayback(String url) {
        // Any earlier proxy is stopped before a new one is made, so this controller runs one proxy
        // at a time.
        if (proxyServer != null) {
            proxyServer.stop();
            proxyServer = null;
        }
        try {
            // The cache file sits in the cache directory, named by md5String(url), so a given URL
            // maps to one file name.
            File cacheFile = new File(com.bririrex.app.sdk.network.wifi.StoragePaths.cacheDir + com.bririrex.app.sdk.utils.StringUtils.md5String(url));
            if (cacheFile.exists()) {
                // A cached copy plays from disk with stream index 2, and no proxy is started.
                currentUrl = MediaItem.toUriString(cacheFile.getAbsolutePath());
                player.play(currentUrl, 2);
            } else {
                proxyServer = new com.bririrex.app.ui.video.InteractivePlayer(url, playerListener);
                currentUrl = String.format("http://127.0.0.1:%s/%s", proxyServer.getPort(), url);
                player.play(currentUrl, 1);
            }
        } catch (Exception e) {
            Logger.error(CLASSNAME, e);
        }
    }

    public void releaseProxy() {
        // Stops the proxy left by startProxyPlayback; with no proxy running, the call does
        // nothing.
        if (proxyServer != null) {
            proxyServer.stop();
            proxyServer = null;
        }
    }

}
