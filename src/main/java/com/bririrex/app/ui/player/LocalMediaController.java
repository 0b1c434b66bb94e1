/*
 * Control panel for local video files, and it requires its activity to be a LocalPlayerActivity,
 * which supplies the url list. initLayout binds the buttons; onBeforeShow and playVideo refresh
 * the favorite icon, crop button and quality label for currentUrl; scheduleHide copies player
 * duration and position into the seek bar and time labels. The mode field decides what message 265
 * does at the end of playback. Previous, next, quality switch and end-of-playback replay all go
 * through playVideo, which restarts the player and updates currentUrl.
 */
package com.bririrex.app.ui.player;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.bz.album.model.PhotoItem;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.bz.videooperate.VideoOperateService;
import com.bririrex.app.sdk.device.capability.CapabilityChecker;
import com.bririrex.app.sdk.player.AbsMediaPlayer;
import com.bririrex.app.sdk.player.PlayerException;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.activity.LocalPlayerActivity;
import com.bririrex.app.ui.activity.ReportEditActivity;
import com.bririrex.app.ui.activity.ShareVideoCropActivity;
import com.bririrex.app.ui.helper.ShareUtils;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.PopupHelper;
import com.bririrex.app.ui.widget.SelectableListAdapter;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

public class LocalMediaController extends MediaController {
    /**
     * 0 does nothing extra at the end of playback, 1 plays the previous url, 2 replays the current
     * url; cycleMode steps 0 to 1 to 2 and back to 0.
     */
    protected int mode = 0;

    private TextView totalTimeText;
    private ImageView modeButton;
    protected PopupWindow popupWindow;
    private ImageView deleteButton;
    private ImageView nextButton;
    private ImageView prevButton;
    private TextView qualityText;
    private LinearLayout qualityLayout;
    VideoFile video;
    PhotoItem thumbVideo;
    private ImageView shareButton;
    private ImageView favButton;
    private ImageView cropButton;
    /**
     * Copied from the player in scheduleHide; crop needs at least 5000 ms, and sharing above 20000
     * ms goes to the crop screen.
     */
    private long duration;
    /**
     * When set, confirming delete toggles the favorite flag instead of deleting the file.
     */
    boolean finishOnExit = false;
    /**
     * Set for the duration of shareVideo; while true, crop clicks are ignored.
     */
    private boolean cropping = false;

    public LocalMediaController(AbsActionbarActivity activity, AbsMediaPlayer player, View root) {
        super(activity, player, root);
    }

    @Override
    public void initLayout() {
        timeText = (TextView) rootView.findViewById(R.id.time__text);
        totalTimeText = (TextView) rootView.findViewById(R.id.total_time_text);

        modeButton = (ImageView) rootView.findViewById(R.id.mode_button);
        modeButton.setOnClickListener(this);
        // Same mode-to-icon mapping as cycleMode.
        int resid = mode == 0 ? R.drawable.play_mode_default_selector :
            (mode == 1 ? R.drawable.play_mode_reverse_selector : R.drawable.play_mode_loop_all_selector);
        modeButton.setImageResource(resid);

        shareButton = (ImageView)rootView.findViewById(R.id.share_button);
        shareButton.setOnClickListener(this);
        shareButton.setVisibility(View.VISIBLE);
        
        favButton = (ImageView)rootView.findViewById(R.id.fav_button);
        favButton.setOnClickListener(this);
        favButton.setVisibility(View.GONE);

        cropButton = (ImageView) rootView.findViewById(R.id.crop_button);
        cropButton.setOnClickListener(this);

        deleteButton = (ImageView) rootView.findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(this);

        prevButton = (ImageView) rootView.findViewById(R.id.pre_image);
        prevButton.setOnClickListener(this);
        nextButton = (ImageView) rootView.findViewById(R.id.next_image);
        nextButton.setOnClickListener(this);
        qualityText = (TextView) rootView.findViewById(R.id.quality_text);
        qualityLayout = (LinearLayout) rootView.findViewById(R.id.quality_layout);
        qualityLayout.setOnClickListener(this);

        LocalPlayerActivity mPlayerActivity = (LocalPlayerActivity) activity;
        // With at most one file in the list, previous and next are hidden.
        if(mPlayerActivity.getMediaCount() <= 1){
            prevButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void handleExtraMessage(Message msg) {
        switch(msg.what){
        case 265:
            // At the end of playback, modes 1 and 2 start another video before the bar is pinned
            // to its max and the elapsed text to the total.
            if(mode != 0){
                onPlaybackEnded(mode);
            }
            seekBar.setProgress(seekBar.getMax());
            timeText.setText(totalTimeText.getText());
            break;
        }
    }

    @Override
    public void dismissPopups(boolean filter) {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    private void stopHeartbeat() {
        final String[] tips = activity.getResources().getStringArray(R.array.not_heartbeat_video_opp);
        // The preselected row is 1 while a thumb video plays, else 0, matching
        // QualityItemClickListener where row 1 means the thumb version.
        SelectableListAdapter adapter = new SelectableListAdapter(activity, tips, R.layout.quality_popwindow_item, VideoFile.isThumbVideo(currentUrl) ? 1: 0);
        View contentView = View.inflate(activity, R.layout.quality_popwindow, null);
        ListView listView = (ListView) contentView.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        // Stored so dismissPopups and QualityItemClickListener can close it.
        popupWindow = new PopupHelper().showBelowAnchor(activity, qualityText, contentView);
        listView.setOnItemClickListener(new QualityItemClickListener(this, adapter));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.delete_button:
            deleteVideo();
            break;
        case R.id.fav_button:
            toggleFavorite();
            break;
        case R.id.share_button:
            showShareDialog();
            break;
        case R.id.crop_button:
            // E.g. a 4000 ms clip is refused; thumb videos are refused too, and the share path
            // runs only when not already cropping.
            if(duration < 5000L){
                ToastUtils.show(R.string.crop_error_msg_1);
                return ;
            }
            if(VideoFile.isThumbVideo(currentUrl)){
                ToastUtils.showLong(R.string.crop_error_msg_2);
                return;
            }
            if(!cropping){
            ShareUtils.checkAndShare(activity, new ShareConfirmCallback(this));
            }
            break;
        case R.id.mode_button:
            cycleMode();
            break;
        case R.id.quality_layout:
            stopHeartbeat();
            break;
            
        case R.id.pre_image:
            setupSeekBar();
            break;
            
        case R.id.next_image:
            playNext();
            break;
        }
    }

    final void shareVideo() {
        cropping = true;
        String sharePath = currentUrl.replace("file://", "");
        // E.g. a 30000 ms video opens the crop screen with one-element path and duration arrays;
        // cropping is reset at once since that screen takes over.
        if(duration > 20000L){
            String[] paths = new String[]{sharePath};
            Intent intent = new Intent(activity, ShareVideoCropActivity.class);
            intent.putExtra("all_res_list", paths);
            intent.putExtra("all_duration_list", new long[]{duration});
            intent.putExtra("is_from_SharingExposureSelectActivity", true);
            activity.startActivity(intent);
            cropping = false;
        } else {
            // A stored thumbnail is kept only if it is local; otherwise null makes ThumbnailTask
            // extract the first image from the video.
            thumbVideo = SdkManager.getInstance().configManager.photoDao.queryByVideoPath(sharePath, true);
            if(thumbVideo != null && thumbVideo.isLocal()){
                // 使用已有的缩略图作为第一张图片
            } else {
                thumbVideo = null;
            }
            // Images are written in the background while ReportEditActivity is started right away
            // with the same fixed image paths.
            TaskExecutor.execute(new ThumbnailTask(this));
            startReportEdit();
        }

    }

    private void startReportEdit() {
        // Falls back to 1920x1080 when no resolution is read.
        String resolution = VideoOperateService.getResolution(video.filePath, 
                "1920x1080");
        Intent intent = new Intent(activity, ReportEditActivity.class);
        intent.putExtra("extra_src_video_path", video.filePath);
        intent.putExtra("extra_video_duration",
                video.duration);
        intent.putExtra("extra_video_resolution", resolution);
        intent.putExtra("extra_src_image_path1", ReportEditActivity.imagePath1);
        intent.putExtra("extra_src_image_path2", ReportEditActivity.imagePath2);
        intent.putExtra("extra_src_image_path3", ReportEditActivity.imagePath3);
        cropping = false;
        activity.startActivity(intent);
    }

    private void deleteVideo() {
        String localPath = currentUrl.replace("file://", "");
        ConfirmCancelDialog dialog = DialogFactory.createWaitingDialog(activity, activity.getString(R.string.video_delete_tip));
        dialog.cancelable = true;
        dialog.setConfirmListener(new DeleteConfirmListener(this, localPath, dialog));
        dialog.show();

    }

    final void toggleFavorite() {
        Logger.info("LocalMediaCtrller", "favVideoAction mVideo = " + video);
        if (video != null) {
            // The new value is written before the flag flips, so updateFavIcon(true) sees the old
            // flag and picks the opposite icon.
            SdkManager.getInstance().configManager.setFavorite(
                    currentUrl.replace("file://", ""), !video.favorite);
            updateFavIcon(true);
            video.favorite = !video.favorite;
            Logger.info("LocalMediaCtrller", "mVideo = " + video);
        }
    }

    private void showShareDialog() {
        ShareUtils.getInstance().shareMediaTimed(activity, false, "" ,Uri.parse(currentUrl), duration, ShareUtils.TYPE_VIDEO);
    }

    private void onPlaybackEnded(int mode) {
        if(mode == 1){
            setupSeekBar();
        } else {
            playVideo(currentUrl);
        }
    }

    private void updateFavIcon(boolean fromClick) {
        String localPath = currentUrl.replace("file://", "");
        Logger.info("LocalMediaCtrller", "updateFaveMenu localPath = " + localPath + ", mVideo = " + video);

        // Reload the record only when none is cached or it belongs to another file.
        if (null == video || !localPath.equals(video.filePath)) {
            video = SdkManager.getInstance().configManager.videoDao.find(localPath, false);
            Logger.info("LocalMediaCtrller", "mVideo = " + video);
        }

        if (null == video) {
            // No record is drawn as not favorited.
            favButton.setImageResource(R.drawable.star_on_selector);
        } else if(fromClick) {
            if(!video.favorite){
                favButton.setImageResource(R.drawable.player_video_favorited);
            }else{
                favButton.setImageResource(R.drawable.star_on_selector);
            }
        } else {
            if (video.favorite) {
                favButton.setImageResource(R.drawable.player_video_favorited);
            } else {
                favButton.setImageResource(R.drawable.star_on_selector);
            }
        }
    }
    
    private void updateCropButton(){
        String localPath = currentUrl.replace("file://", "");
        if (null == video || !localPath.equals(video.filePath)) {
            video = SdkManager.getInstance().configManager.videoDao.find(localPath, false);
        }
        // The button shows only when a record exists, the capability check allows crop and config
        // does not hide it.
        if (null == video) {
            cropButton.setVisibility(View.GONE);
        } else if (!CapabilityChecker.supportsCrop(null)){
            cropButton.setVisibility(View.GONE);
        } else if(SdkConfig.isCropHidden()){
            cropButton.setVisibility(View.GONE);
        } else {
            cropButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBeforeShow() {
        super.onBeforeShow();
        updateFavIcon(false);
        updateCropButton();
        updateQualityMenu();
        
    }

    private void updateQualityMenu() {
    	Logger.debug("LocalMediaCtrller", "updateQualitSwitchMenu:videoPath:" + currentUrl);
    	Logger.debug("LocalMediaCtrller", "VVideo.isThumbVideo(videoPath):" + VideoFile.isThumbVideo(currentUrl));
    	
    	// Shown only when the other version exists: a raw video with a thumb path, or a thumb
    	// video with a raw path.
    	if ((!VideoFile.isThumbVideo(currentUrl) && null != VideoFile.getThumbVideoPath(currentUrl)) || 
    		(VideoFile.isThumbVideo(currentUrl) && null != VideoFile.getRawVideoPath(currentUrl))) {
    		qualityText.setVisibility(View.VISIBLE);
    	} else {
    		Logger.debug("LocalMediaCtrller", "VVideo.getThumbVideo(videoPath) = null");
			qualityText.setVisibility(View.GONE);
		}
    	
    	if(VideoFile.isThumbVideo(currentUrl)){
    		qualityText.setText(R.string.video_local_list_quality_switch_to_raw);
    	} else {
    		qualityText.setText(R.string.video_local_list_quality_switch_to_heartbeat);
    	}
	}

	private void cycleMode() {
        // 在三种播放模式间循环切换
        mode++;
        // E.g. mode 2 becomes 3, then 0.
        mode = mode % 3;

        int modeIcon = R.drawable.play_mode_default_selector;
        int modeIconDesc = R.string.mode_default_desc;
        if (mode == 2) {
            modeIcon = R.drawable.play_mode_loop_all_selector;
            modeIconDesc = R.string.mode_repeat_one_desc;
        } else if (mode == 1) {
            modeIcon = R.drawable.play_mode_reverse_selector;
            modeIconDesc = R.string.mode_reverse_desc;
        }
        modeButton.setImageResource(modeIcon);
        ToastUtils.show(modeIconDesc);
    }

    /**
     * Plays the previous url from the activity; used by the previous button and by mode 1 at
     * playback end.
     */
    protected void setupSeekBar() {
        LocalPlayerActivity mPlayerActivity = (LocalPlayerActivity) activity;
        currentUrl = mPlayerActivity.getPrevUrl();
        playVideo(currentUrl);
    }
    
    private void playNext(){
        LocalPlayerActivity mPlayerActivity = (LocalPlayerActivity) activity;
        currentUrl = mPlayerActivity.getNextUrl();
        playVideo(currentUrl);
    }


    /**
     * 播放视频
     */
	void playVideo(String url) {
		Logger.info("LocalMediaCtrller", "play another url.");
		// The old player is released only while playing, then reused for the new url.
		if(player.isPlaying()){
		    player.release();
		}
		
		try {
            player.play(url, getStreamIndex(), false);
        } catch (PlayerException e) {
            Logger.debug("LocalMediaCtrller", e);
        }
		
		LocalPlayerActivity mPlayerActivity = (LocalPlayerActivity) activity;
        mPlayerActivity.setPlayingUrl(url);

		setFileName(url);
		// Set before the refreshes below because they all read currentUrl.
		currentUrl = url;

		this.updateQualityMenu();
		this.updateFavIcon(false);
		updateCropButton();

	}

    @Override
    public void scheduleHide(boolean fromTouch) {
        super.scheduleHide(fromTouch);
        // Skipped while seeking so the user's drag position is not overwritten.
        if (!seeking) {
            duration = player.getDuration();
            setTimeText(totalTimeText, player.getDuration(), 1);
            setTimeText(timeText, player.getCurrentPosition(), 1);
            // Duration is cast to int for the bar, e.g. 125000 ms becomes max 125000.
            if(player.getDuration() != seekBar.getMax()) {
                seekBar.setMax((int)player.getDuration());
            }
            seekBar.setProgress((int)player.getCurrentPosition());
        }
    }
    
    public void setFinishOnExit(boolean bVal){
        finishOnExit = bVal;
    }

    @Override
    public void goBack(boolean confirm) {
        // hideWithCallback always returns true and hands the callback false, so the result and
        // finish come from here; confirm is not used.
        if (hideWithCallback(true, new FinishCallback(this))) {
            activity.setResult(102);
            activity.finish();
        }
    }
}
