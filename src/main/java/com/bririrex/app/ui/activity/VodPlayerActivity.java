/*
 * Plays a live stream for a VodDevice passed in the intent, shows the device's cover, name, speed,
 * address and share users, and lets the user take and preview snapshots. onCreate runs initData,
 * initViews and initPlayback in that order, and playback starts at once with the device's channel
 * id and RTMP URL. The two registered SDK event ids are re-posted to the UI thread as runnables,
 * while background work runs as TaskExecutor tasks that receive this activity. A wait overlay
 * guarded by a 50 s timer covers reloads; onStop stops the player and status query, and onDestroy
 * unregisters and clears the player, pending messages and the timer.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsavex.sdk.api.ILivePlayer;
import com.lorsavex.sdk.api.VideoPlayerView;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.bz.vod.model.VodDevice;
import com.bririrex.app.sdk.bz.vod.service.VodService;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.ImageUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.NamedTimer;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.DisplayUtil;
import com.bririrex.app.ui.widget.CircleNetworkImageView;
import com.bririrex.app.ui.widget.LinearLayoutForListView.LinearLayoutForListView;
import com.bririrex.app.ui.widget.LinearLayoutForListView.ListAdapter;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VodPlayerActivity extends InternetNeedActivity implements View.OnClickListener {

    // data
    User currentUser;
    /**
     * Taken from the SdkManager singleton in initData; this activity registers itself on it and
     * must unregister in onDestroy.
     */
    VodService vodManager;
    VodDevice vodDevice;
    ILivePlayer livePlayer;
    // share
    private DeviceInfo shareQuery;
    private LinearLayoutForListView shareUserList;
    private ListAdapter<User> shareUserAdapter;
    // wait
    View waitView;
    private TextView waitText;
    String loadingMessage;
    private NamedTimer waitTimer;
    // device
    private CircleNetworkImageView coverImage;
    private EmojiconTextView nameText;
    private TextView speedText;
    private TextView shareCountText;
    TextView addressText;
    private ImageView snapshotButton;
    private String snapshotPath;
    private String snapshotName;
    ImageView snapshotPreview;
    /**
     * Message code that showSnapshot posts to uiHandler with a 5000 ms delay; removeAllMessages in
     * onDestroy drops any still pending.
     */
    private final int snapshotHideWhat = 2;
    // video
    private VideoPlayerView videoPlayerView;
    View playButton;
    /** Errors of the live player in a row. */
    int playState = 0;

    /**
     * Built at field initialisation so it exists before onCreate and is available to showSnapshot
     * and onDestroy.
     */
    protected WeakHandler<VodPlayerActivity> uiHandler = new VodPlayerHandler(this, this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_player);

        this.getSupportActionBar().setBackgroundDrawable(this.getResources().getDrawable(R.drawable.vod_actionbar_bg));

        // Order matters. initData loads vodManager and vodDevice, initViews binds the
        // views, and initPlayback uses both.
        initData();
        // 控件初始化
        initViews();
        // Loading
        initPlayback();
    }

    private void initData() {
        currentUser = SdkManager.getInstance().userManager.getCurrentUser();
        vodManager = SdkManager.getInstance().vodManager;
        // The intent must carry a Serializable VodDevice under vod_device; the toString call below
        // needs it non-null.
        vodDevice = (VodDevice)this.getIntent().getSerializableExtra("vod_device");

        Logger.verbose("VodPlayerActivity", "vodDevice = " + vodDevice.toString());

        // Both event ids are dispatched in onEvent and unregistered in onDestroy.
        vodManager.register(1114120, this);
        vodManager.register(1114118, this);
    }

    /**
     * 设备共享
     * 
     * @param watchUserQuery
     */
    private void shareDevice(DeviceInfo watchUserQuery) {
        vodManager.startRemoteStatusQuery(watchUserQuery, 2);
    }

    private void updateDevice(VodDevice watchUserQuery) {
        // Called from onStop to end the status query for the device while the screen is not
        // visible.
        vodManager.stopStatusQuery(watchUserQuery);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_vod_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch falls through to the superclass call at the end, so the return value always
        // comes from super.
        switch (item.getItemId()) {
        case android.R.id.home:
            this.finish();
            break;

        case R.id.menu_more: {

            // A one-item list dialog whose selection is handled by VodReportDialogListener.
            VodReportDialogListener listener = new VodReportDialogListener(this);
            String[] items = {getString(R.string.vod_report)};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(items, listener);
            builder.show();

        }
            break;

        default:
            break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initPlayback() {
        // Player first so streaming starts early, then share list and device details from
        // vodDevice, then the background share-user task and the status query.
        initPlayer();
        refreshShareList();
        bindDeviceInfo();
        loadShareUsers();
        shareDevice(shareQuery);
    }

    private void loadShareUsers() {
        if (currentUser != null) {
            TaskExecutor.execute(new WatchUserAddTask(this));
        } else {
            Logger.error("VodPlayerActivity", "user == null");
        }
    }

    private void bindDeviceInfo() {
        // device
        coverImage.setDefaultImageResId(R.drawable.img_logo_placeholder);
        coverImage.setImageUrl(vodDevice.coverUrl);

        nameText.setString(vodDevice.bindvyouUserName);
        speedText.setText("" + vodDevice.speed);
        addressText.setText(vodDevice.addrinfo);
        snapshotButton.setOnClickListener(this);
    }

    private void initPlayer() {
        // The status refresh result is only written to the log.
        Logger.verbose("VodPlayerActivity", "device status = " + vodManager.refreshDeviceStatus(vodDevice));
        videoPlayerView.setPlayerType(1);
        livePlayer = (ILivePlayer)videoPlayerView.getPlayer();
        livePlayer.setOnPlayingListener(new VodPlayerListener(this));
        Logger.debug("VodPlayerActivity",
                "initVideoPlayer() vodDevice.deviceCId:" + vodDevice.deviceCId + "   vodDevice.rtmpUrl:"
                        + vodDevice.rtmpUrl);
        // Stopping first ends any running session before the new play request.
        livePlayer.stop();
        livePlayer.play(vodDevice.deviceCId, vodDevice.rtmpUrl);
    }

    // ////////////////////////////////////////共享相关////////////////////////////////////////////////////////

    final void refreshShareList() {
        // A new adapter is built on each call, and the count label is the size of the same share
        // user list.
        shareUserAdapter = new UserListAdapter(this, vodDevice.shareInfo.getShareUserList());
        shareUserList.setAdapter(shareUserAdapter);
        shareCountText.setText("" + vodDevice.shareInfo.getShareUserList().size());
    }

    /**
     * Both branches set the message; starting arms a fresh timer before showing the overlay,
     * stopping hides the overlay and cancels the timer.
     */
    void setWaitState(boolean startWait, String msg) {
        if (startWait) {
            startWaitTimer();
            waitText.setText(msg);
            waitView.setVisibility(View.VISIBLE);
        } else {
            waitText.setText(msg);
            waitView.setVisibility(View.GONE);
            stopWaitTimer();
        }

    }

    private void startWaitTimer() {
        // Cancelling first keeps at most one timer alive; VodClockTask runs once after 50000 ms
        // (50 s) unless setWaitState(false, ...) stops it sooner.
        stopWaitTimer();
        waitTimer = new NamedTimer("wait_show_timer");
        waitTimer.schedule(new VodClockTask(this), 50000L);
    }

    /**
     * Safe to call repeatedly; after the first call waitTimer is null and the method only logs.
     */
    public void stopWaitTimer() {
        Logger.verbose("VodPlayerActivity", "stop wait Timer.");
        if (waitTimer != null) {
            waitTimer.cancel();
            waitTimer = null;
        }
    }

    // ////////////////////////////////////////UI////////////////////////////////////////////////////////

    private void initViews() {
        // video
        videoPlayerView = (VideoPlayerView)findViewById(R.id.vodheader);
        DisplayMetrics displayMetrics = DisplayUtil.getDisplayMetrics(this);
        // Height is 9/16 of screen width with integer division, e.g. 1080 px wide gives 1080 * 9 /
        // 16 = 607 px.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(displayMetrics.widthPixels, displayMetrics.widthPixels * 9 / 16);
        videoPlayerView.setLayoutParams(lp);
        // share
        shareUserList = (LinearLayoutForListView)findViewById(R.id.lv_user);
        // wait
        waitView = findViewById(R.id.pop_wait);
        waitText = (TextView)findViewById(R.id.tv_loading);
        // device
        coverImage = (CircleNetworkImageView)findViewById(R.id.iv_cover);
        nameText = (EmojiconTextView)findViewById(R.id.tv_device_name);
        speedText = (TextView)findViewById(R.id.tv_speed);
        shareCountText = (TextView)findViewById(R.id.tv_select_share);
        addressText = (TextView)findViewById(R.id.tv_addr);
        snapshotButton = (ImageView)findViewById(R.id.iv_snapshot);
        snapshotPreview = (ImageView)findViewById(R.id.iv_preview);
        snapshotPreview.setOnClickListener(this);
        playButton = findViewById(R.id.play_button);
        playButton.setOnClickListener(this);
    }

    final void refreshSpeed() {
        speedText.setText("" + vodDevice.speed);
    }

    final void loadDeviceStatus() {
        TaskExecutor.execute(new VodLocationTask(this));
    }

    @Override
    protected boolean requiresDevice() {
        return false;
    }

    @Override
    protected void onNetStateChanged(boolean isConnected) {
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback and the device status query both stop whenever the screen leaves the
        // foreground.
        if (livePlayer != null) livePlayer.stop();
        updateDevice(vodDevice);
    }

    @Override
    protected void onDestroy() {
        // Unregisters both event ids, starts the leave task, then releases the player, drops
        // pending uiHandler messages and cancels the wait timer so none of them reach this
        // finished activity.
        super.onDestroy();
        vodManager.unregister(this);
        refreshUserDevices();
        if (livePlayer != null) {
            livePlayer.stop();
            livePlayer = null;
        }
        uiHandler.removeAllMessages();
        stopWaitTimer();
    }

    private void refreshUserDevices() {
        if (currentUser != null) {
            TaskExecutor.execute(new WatchUserLeaveTask(this));
        } else {
            Logger.error("VodPlayerActivity", "user == null");
        }

    }

    @Override
    public boolean onEvent(int eventId, Object data) {
        super.onEvent(eventId, data);
        switch (eventId) {
        case 1114118:
            runOnUiThread(new VodResumeRunnable(this));
            break;
        case 1114120:
            runOnUiThread(new VodStartRunnable(this));
            break;
        default:
            break;
        }
        return false;
    }

    /**
     * The file path is stored in the preview's tag so a click on the preview can open it full
     * screen; the bitmap is decoded at the vod_preview_size dimension in both directions.
     */
    public void showSnapshot(String filePath) {
        snapshotPreview.setVisibility(View.VISIBLE);
        snapshotPreview.setTag(filePath);
        snapshotPreview.setImageBitmap(ImageUtils.decodeBitmap(filePath,
                getResources().getDimensionPixelSize(R.dimen.vod_preview_size),
                getResources().getDimensionPixelSize(R.dimen.vod_preview_size)));
        if (uiHandler != null) uiHandler.sendEmptyMessageDelayed(snapshotHideWhat, 5000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_snapshot: {
            // Files go to the device directory returned for a null device and index 0, named A_
            // plus a 14-digit yyyyMMddHHmmss stamp in the default time zone and .jpg.
            snapshotPath = StoragePaths.getDeviceDir((DeviceInfo) null, 0);
            snapshotName = "A_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
            Logger.verbose("VodPlayerActivity", "snapshotPath = " + snapshotPath);
            Logger.verbose("VodPlayerActivity", "snapshotName = " + snapshotName);
            livePlayer.snapshot(snapshotPath, snapshotName, new VodSnapshotListener(this));
            break;
        }
        case R.id.iv_preview: {
            // Opens ImagePagerActivity with a one-element image array holding the tagged path,
            // starting at position 0.
            String url = (String)v.getTag();
            Intent intent = new Intent(this, ImagePagerActivity.class);
            String[] images = new String[1];
            images[0] = url;
            intent.putExtra("imgs_extr", images);
            intent.putExtra("img_pos", 0);
            startActivity(intent);
            break;
        }
        case R.id.play_button: {
            // Hides the play button, shows the loading overlay with its 50 s timer, then restarts
            // the stream from the same channel id and URL.
            playButton.setVisibility(View.GONE);
            loadingMessage = this.getString(R.string.vod_loading);
            setWaitState(true, loadingMessage);
            livePlayer.stop();
            livePlayer.play(vodDevice.deviceCId, vodDevice.rtmpUrl);
            break;
        }
        default:
            break;
        }
    }
}
