/*
 * Binds CamerasFragment's filtered camera list to list rows. Each row shows a camera's name, share
 * and record badges, a live video surface or a stored snapshot, info tabs, and a grid of the
 * camera's media files fed by its own FileGridAdapter. getView inflates and wires a
 * CameraViewHolder once per new view, then rebinds every piece of state from the camera at the
 * requested position on each call. Rows whose camera or paired device is remote attach the
 * fragment's surface and may start playback; the others load their cover through
 * CameraBackgroundTask.
 */
package com.bririrex.app.ui.fragment;

import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.device.msg.DeviceFeatures;
import com.bririrex.app.sdk.bz.i.bdlocation.TrackService;
import com.bririrex.app.sdk.player.PlayerState;
import com.bririrex.app.sdk.consts.DevModelRules;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.G4DevListMoreInfoView;
import com.bririrex.app.ui.widget.VDriveDialView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 摄像头列表Adapter
 */
public class DeviceAdapter extends BaseAdapter {
    /**
     * The adapter keeps no list of its own. Count, items and views all read fragment.filteredDevices, so
     * that list should only change together with a notify call.
     */
    final CamerasFragment fragment;
    /**
     * Every holder getView has created. One entry is added per inflation, and nothing here removes
     * entries.
     */
    HashSet<CameraViewHolder> holders = new HashSet<>();
    /**
     * Scratch value rewritten on each getView call: the camera whose drive and GPS data the row
     * shows, which is either the row's camera or its first sub-device.
     */
    private DeviceInfo displayedCamera;

    public DeviceAdapter(CamerasFragment fragment) {
        this.fragment = fragment;
    }

    public int getCount() {
        return fragment.filteredDevices.size();
    }

    public Object getItem(int position) {
        return fragment.filteredDevices.get(position);
    }

    public long getItemId(int position) {
        // Ids are plain positions, so the same camera gets a different id when the list order
        // changes.
        return position;
    }

    /**
     * With all=true, the visible list is rebuilt from fragment.deviceList before notifying. With
     * false, the existing rows are only rebound.
     */
    public void refresh(boolean all) {
        if (all) {
            fragment.filteredDevices.clear();
            // Filters again from deviceList, so this is the only place where hidden cameras drop
            // out of the visible list.
            fragment.filteredDevices.addAll(getVisibleCameras());
        }
        super.notifyDataSetChanged();
    }

    /**
     * Returns a new list and leaves fragment.filteredDevices untouched. A null deviceList gives an empty
     * list.
     */
    public List<DeviceInfo> getVisibleCameras() {
        List<DeviceInfo> cams = new ArrayList<>();
        if (fragment.deviceList != null) for (DeviceInfo cam : fragment.deviceList) {
            // Keeps a camera that is not associated, or that is associated but has no parent
            // device, and only when its name is non-empty and does not end in "_ddp_rear". For
            // example, an associated camera with a parent is dropped, and so is one named
            // "Front_ddp_rear".
            if (!(cam.isAssociated() && ((!cam.isAssociated()) || (cam.getParentDevice() != null))) && !StringUtils.isEmpty(cam.name) && !cam.name.endsWith("_ddp_rear")) {
                cams.add(cam);
            }
        }
        return cams;
    }

    /**
     * The inflation branch runs only for a new view, and everything after the if/else runs on
     * every call. A recycled row keeps whatever the previous camera left in it, so each view
     * touched below is set in both directions.
     */
    public View getView(final int index, View convertView, ViewGroup parent) {
        DeviceInfo camera = fragment.filteredDevices.get(index);
        CameraViewHolder holder;
        if (convertView == null) {
            convertView = fragment.layoutInflater.inflate(R.layout.camera_page, null);
            holder = new CameraViewHolder();
            holders.add(holder);
            holder.rootView = convertView;
            holder.frameLayout = (FrameLayout) convertView.findViewById(R.id.camera_cell);
            holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.camera_layout);
            holder.surfaceView = (SurfaceView) convertView.findViewById(R.id.camera_video);
            holder.contentView = convertView.findViewById(R.id.panel_content);
            holder.surfaceView.setBackgroundResource(R.color.black);
            holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.camera_chuant);
            holder.firstIcon = (ImageView) convertView.findViewById(R.id.camera_item_play);
            holder.secondIcon = (ImageView) convertView.findViewById(R.id.camera_item_open);
            holder.fifthIcon = (ImageView) convertView.findViewById(R.id.camera_item_remote_live);
            holder.thirdIcon = (ImageView) convertView.findViewById(R.id.btn_filter);
            holder.fourthIcon = (ImageView) convertView.findViewById(R.id.btn_swtich);
            holder.nameText = (TextView) convertView.findViewById(R.id.info_name);
            holder.addButton = (ImageView) convertView.findViewById(R.id.camera_item_remote_location);
            holder.lockIcon = (ImageView) convertView.findViewById(R.id.btn_lock);
            holder.recordIcon = (ImageView) convertView.findViewById(R.id.camera_item_unbind);
            holder.backButton = (ImageView) convertView.findViewById(R.id.btn_back);
            holder.cameraIcon = (ImageView) convertView.findViewById(R.id.btn_camera);
            holder.bottomBar = convertView.findViewById(R.id.panel_bottom);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.camera_item_check);
            holder.statusText = (TextView) convertView.findViewById(R.id.status_text);
            // The status text appears only when showDebugInfo is set. Its content is written
            // later, from the GPS status.
            holder.statusText.setVisibility(SdkConfig.showDebugInfo ? View.VISIBLE : View.GONE);
            holder.driveDial = (VDriveDialView) convertView.findViewById(R.id.camera_drive_rightview);
            holder.headerView = convertView.findViewById(R.id.camera_item_tab1);
            // footerView and driveDial are the same view, so the tab code that hides or shows
            // footerView also controls the drive dial.
            holder.footerView = holder.driveDial;
            holder.timeText = (TextView) convertView.findViewById(R.id.info_time);
            holder.signalIcon = (ImageView) convertView.findViewById(R.id.info_signal);
            holder.reserveView = convertView.findViewById(R.id.camera_item_tab2);
            holder.noticeView = convertView.findViewById(R.id.panel_notice);
            holder.reserveText = (TextView) convertView.findViewById(R.id.info_reserve);
            holder.batteryIcon = (ImageView) convertView.findViewById(R.id.info_battery);
            holder.detailView = convertView.findViewById(R.id.camera_item_tab0);
            holder.versionText = (TextView) convertView.findViewById(R.id.detail_version);
            holder.wifiIcon = (ImageView) convertView.findViewById(R.id.detail_wifi);
            holder.moreInfoView = (G4DevListMoreInfoView) convertView.findViewById(R.id.g4_moreinfo);
            holder.gpsIcon = (ImageView) convertView.findViewById(R.id.detail_antenna);
            holder.driveIcon = (ImageView) convertView.findViewById(R.id.detail_drive);
            View encrypt = convertView.findViewById(R.id.panel_encrypt);
            ViewGroup.LayoutParams layoutParams = encrypt.getLayoutParams();
            // The encrypt panel is three thumbnail widths tall: a thumbWidth of 120 px gives 360
            // px.
            layoutParams.height = fragment.thumbWidth * 3;
            encrypt.setLayoutParams(layoutParams);
            holder.emptyView = convertView.findViewById(R.id.encrypt_view);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.encrypt_progress);
            holder.thumbIcon = (ImageView) convertView.findViewById(R.id.camera_item_auto_download);
            holder.emptyText = (TextView) convertView.findViewById(R.id.encrypt_name);
            holder.gridView = (GridView) convertView.findViewById(R.id.camera_grid);
            holder.leftPanel = convertView.findViewById(R.id.panel_gridleft);
            holder.rightPanel = convertView.findViewById(R.id.right_panel);
            holder.bottomPanel = convertView.findViewById(R.id.panel_gridbottom);
            holder.firstPanel = convertView.findViewById(R.id.panel_gridfirst);
            holder.secondPanel = convertView.findViewById(R.id.panel_gridsecond);
            holder.firstText = (TextView) convertView.findViewById(R.id.grid_firsttext);
            holder.secondText = (TextView) convertView.findViewById(R.id.grid_secondtext);
            holder.firstNoticePanel = convertView.findViewById(R.id.panel_gridfirstnotice);
            holder.secondNoticePanel = convertView.findViewById(R.id.panel_gridsecondnotice);
            holder.firstNoticeText = (TextView) convertView.findViewById(R.id.grid_firstnotice);
            holder.secondNoticeText = (TextView) convertView.findViewById(R.id.grid_secondnotice);
            holder.tipPanel = convertView.findViewById(R.id.panel_tip);
            holder.controlPanel = (RelativeLayout) convertView.findViewById(R.id.camera_item_operate);
            holder.hintView = convertView.findViewById(R.id.panel_hint);
            holder.hintText = (TextView) convertView.findViewById(R.id.hint_hint);
            holder.subtitleText = (TextView) convertView.findViewById(R.id.hint_subtitle);
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.camera_item_expand);
            if (SdkConfig.isDevMode) {
                // The holder goes in the tag with the listener, as it does for the clickable views
                // below.
                holder.relativeLayout.setTag(holder);
                holder.relativeLayout.setOnLongClickListener(fragment.itemLongClickListener);
            }
            // cameraList has to be set before setAdapter, because FileGridAdapter.getCount reads
            // it as soon as the grid queries the adapter.
            holder.cameraList = fragment.mediaManager.getMediaItems(camera);
            holder.listAdapter = new FileGridAdapter(fragment, holder);
            holder.gridView.setAdapter(holder.listAdapter);
            holder.gridView.setOnItemClickListener(fragment.albumClickListener);
            // Every clickable view shares the fragment's cameraClickListener and carries the
            // holder as its tag, so one listener gets both the view that was pressed and its row.
            holder.secondIcon.setOnClickListener(fragment.cameraClickListener);
            holder.secondIcon.setTag(holder);
            holder.firstIcon.setOnClickListener(fragment.cameraClickListener);
            holder.firstIcon.setTag(holder);
            holder.addButton.setOnClickListener(fragment.cameraClickListener);
            holder.addButton.setTag(holder);
            holder.thumbIcon.setOnClickListener(fragment.cameraClickListener);
            holder.thumbIcon.setTag(holder);
            holder.lockIcon.setOnClickListener(fragment.cameraClickListener);
            holder.lockIcon.setTag(holder);
            holder.recordIcon.setOnClickListener(fragment.cameraClickListener);
            holder.recordIcon.setTag(holder);
            holder.fifthIcon.setOnClickListener(fragment.cameraClickListener);
            holder.fifthIcon.setTag(holder);
            holder.statusIcon.setOnClickListener(fragment.cameraClickListener);
            holder.statusIcon.setTag(holder);
            holder.headerView.setOnClickListener(fragment.cameraClickListener);
            holder.headerView.setTag(holder);
            holder.reserveView.setOnClickListener(fragment.cameraClickListener);
            holder.reserveView.setTag(holder);
            holder.detailView.setOnClickListener(fragment.cameraClickListener);
            holder.detailView.setTag(holder);
            holder.controlPanel.setOnClickListener(fragment.cameraClickListener);
            holder.controlPanel.setTag(holder);
            holder.arrowIcon.setOnClickListener(fragment.cameraClickListener);
            holder.arrowIcon.setTag(holder);
            if (SdkConfig.showDebugInfo) {
                // The long-press toast is attached to reserveView only when debug info is on, with
                // one new listener per inflated row.
                holder.reserveView.setOnLongClickListener(new CameraLongClickListener(this));
            }
            // The tag is what lets the else branch below recover the holder from a recycled view.
            convertView.setTag(holder);
        } else {
            holder = (CameraViewHolder) convertView.getTag();
        }
        // From here on, the holder is rebound to the camera at this position.
        holder.selectedIndex = index;
        holder.currentCamera = camera;
        holder.gridView.setTag(camera);
        // The media list is fetched again on every bind, because a recycled holder may have served
        // a different camera.
        holder.cameraList = fragment.mediaManager.getMediaItems(camera);
        // refreshing is true when the camera has no pending items. FileGridAdapter uses it to
        // decide whether an empty list still gets its placeholder cell.
        holder.refreshing = fragment.mediaManager.getPendingItems(camera).isEmpty();
        // This must come after cameraList and refreshing are set: setHolder edits that list by
        // adding or removing the placeholder, and it sets the left panel's visibility.
        holder.listAdapter.setHolder(holder);
        // The cast button appears only for rows whose camera is a device.
        if (camera != null && camera.isDevice()) {
            holder.fourthIcon.setVisibility(View.VISIBLE);
            holder.fourthIcon.setImageResource(R.drawable.btn_cast);
        } else {
            holder.fourthIcon.setVisibility(View.GONE);
        }
        holder.updateTitleStatus();
        holder.updateReserveStatus();
        // The usage hint needs all three checks: the camera is remote, it is shared to the current
        // user, and it is actively sharing. It then shows the flow used and the share duration.
        if (camera != null && camera.remote && fragment.vodService.isSharedToCurrentUser(camera) && camera.shareStatus.isSharing()) {
            holder.hintView.setVisibility(View.VISIBLE);
            holder.subtitleText.setText(camera.shareStatus.shareInfo.getFlowUsedStr());
            holder.hintText.setText(camera.shareStatus.shareInfo.getShareDurationStr());
        } else {
            holder.hintView.setVisibility(View.GONE);
        }
        //分享状态显示
        if (camera != null && camera.hasShareStatus()) {
            // The lock icon shows the share state in order of priority: public, then shared, then
            // private.
            holder.lockIcon.setVisibility(View.VISIBLE);
            if (camera.shareStatus.isPublic) holder.lockIcon.setImageResource(R.drawable.title_icon_share);
            else if (camera.shareStatus.isShared) holder.lockIcon.setImageResource(R.drawable.title_icon_shared);
            else holder.lockIcon.setImageResource(R.drawable.title_icon_private);
        } else {
            holder.lockIcon.setVisibility(View.GONE);
        }
        // 录制状态显示
        if (camera.isAssociated()) {
            // The record button and thirdIcon appear only for associated cameras. The record icon
            // follows recordState.recording.
            holder.fifthIcon.setVisibility(View.VISIBLE);
            holder.thirdIcon.setVisibility(View.VISIBLE);
            if (camera.recordState.recording) holder.fifthIcon.setImageResource(R.drawable.live_record_on);
            else holder.fifthIcon.setImageResource(R.drawable.btn_record_normal);
        } else {
            holder.fifthIcon.setVisibility(View.GONE);
            holder.thirdIcon.setVisibility(View.GONE);
        }
        // selectedDevice is compared with equals, while playDevice below is compared by
        // identity. The two checks can differ for equal but distinct DeviceInfo objects.
        if (holder.currentCamera.equals(fragment.selectedDevice)) {
            holder.statusIcon.setImageResource(R.drawable.status_light_green_p);
            holder.bottomBar.setVisibility(View.VISIBLE);
        } else {
            holder.statusIcon.setImageResource(R.drawable.status_light_green_n);
            holder.bottomBar.setVisibility(View.GONE);
        }
        if (holder.currentCamera == fragment.playDevice) {
            // indexOfChild returns -1 when the surface is not a child. The surface is only
            // re-added here, so a surface moved out elsewhere comes back when the playing camera's
            // row is bound.
            if (holder.linearLayout.indexOfChild(holder.surfaceView) == -1) {
                Logger.log("CamerasFragment", "addView3 Holder surfaceView:" + holder.surfaceView);
                holder.linearLayout.addView(holder.surfaceView);
            }
        }
        // The live branch is taken when the camera is remote or its associated device is remote,
        // and the camera is shared to the current user. For example, a camera that is not remote
        // but whose paired device is remote still takes this branch.
        if (!(!camera.remote && ((camera.getAssociatedDevice() == null) || !camera.getAssociatedDevice().remote)) && fragment.vodService.isSharedToCurrentUser(camera)) {
            // Removing any pending message 20 before posting a new one with a 100 ms delay means
            // several rows bound in quick succession send just one message.
            fragment.handler.removeMessages(20);
            fragment.handler.sendEmptyMessageDelayed(20, 100L);
            holder.relativeLayout.setVisibility(View.VISIBLE);
            // The fragment's surface is attached to this camera for every live row, whatever the
            // player state.
            fragment.setSurfaceAttached(holder.currentCamera, true);
            // Starts only when a player exists and is neither preparing nor playing.
            // needPlay is cleared before starting, so a later bind does not start playback
            // again.
            if ((fragment.player != null) && (fragment.player.getState() != PlayerState.PLAYER_PREPARING) && (fragment.player.getState() != PlayerState.PLAYER_PLAYING)) {
                if (fragment.needPlay) {
                    fragment.needPlay = false;
                    fragment.startPlayWithView(camera, holder.surfaceView);
                }
            }
        } else {
            // The snapshot layout is visible in both branches. Only its content differs between
            // live and stored rows.
            holder.relativeLayout.setVisibility(View.VISIBLE);
            // An offline row releases its surface, unless its camera is the one playing, and shows
            // the stored snapshot, decoded on a background task. An empty path or a missing file
            // shows the error poster instead.
            fragment.setSurfaceAttached(holder.currentCamera, holder.currentCamera == fragment.playDevice);
            if (!StringUtils.isEmpty(camera.coverPath) && new File(camera.coverPath).exists()) {
                RelativeLayout viewLayout = holder.relativeLayout;
                CameraBackgroundTask task = new CameraBackgroundTask(this, camera, viewLayout);
                // Each bind of an offline row with a cover file starts a new decode task, which
                // sets the background when it completes.
                TaskExecutor.execute(task);
            } else {
                holder.relativeLayout.setBackgroundResource(R.drawable.img_posterror_s);
            }
        }
        // emptyView is reset to hidden on every bind and is not shown anywhere in this method.
        holder.emptyView.setVisibility(View.GONE);
        // The detail tab, GPS icon and extra-info view exist only for device cameras. Each bind
        // sets the extra-info view's device and activity again.
        if (camera.isDevice()) {
            holder.detailView.setVisibility(View.VISIBLE);
            holder.gpsIcon.setVisibility(View.VISIBLE);
            holder.moreInfoView.setVisibility(View.VISIBLE);
            holder.moreInfoView.setDeviceAndActivity(camera, fragment.activity);
        } else {
            holder.detailView.setVisibility(View.GONE);
            holder.gpsIcon.setVisibility(View.GONE);
            holder.moreInfoView.setVisibility(View.GONE);
        }
        // selectedTab picks the active info tab. The active tab's text gets onlineColor and its
        // icons become VISIBLE, while other tabs get offlineColor and INVISIBLE icons, which keep
        // their layout space. Any value other than 0, 1 or 2 leaves these views as the previous
        // bind left them.
        if (camera.selectedTab == 0) {
            if (camera.isDevice()) {
                holder.moreInfoView.setVisibility(View.VISIBLE);
                holder.moreInfoView.updateLayoutByState();
                holder.versionText.setTextColor(fragment.onlineColor);
                holder.wifiIcon.setVisibility(View.VISIBLE);
                holder.footerView.setVisibility(View.GONE);
                holder.timeText.setTextColor(fragment.offlineColor);
                holder.signalIcon.setVisibility(View.INVISIBLE);
                holder.noticeView.setVisibility(View.GONE);
                holder.reserveText.setTextColor(fragment.offlineColor);
                holder.batteryIcon.setVisibility(View.INVISIBLE);
            } else {
                holder.footerView.setVisibility(View.VISIBLE);
                holder.timeText.setTextColor(fragment.onlineColor);
                holder.signalIcon.setVisibility(View.VISIBLE);
                holder.noticeView.setVisibility(View.GONE);
                holder.reserveText.setTextColor(fragment.offlineColor);
                holder.batteryIcon.setVisibility(View.INVISIBLE);
            }
        } else if (camera.selectedTab == 1) {
            if (camera.isDevice()) {
                holder.moreInfoView.setVisibility(View.GONE);
                holder.versionText.setTextColor(fragment.offlineColor);
                holder.wifiIcon.setVisibility(View.INVISIBLE);
                holder.footerView.setVisibility(View.VISIBLE);
                holder.timeText.setTextColor(fragment.onlineColor);
                holder.signalIcon.setVisibility(View.VISIBLE);
                holder.noticeView.setVisibility(View.GONE);
                holder.reserveText.setTextColor(fragment.offlineColor);
                holder.batteryIcon.setVisibility(View.INVISIBLE);
            } else {
                holder.footerView.setVisibility(View.GONE);
                holder.timeText.setTextColor(fragment.offlineColor);
                holder.signalIcon.setVisibility(View.INVISIBLE);
                holder.noticeView.setVisibility(View.VISIBLE);
                holder.reserveText.setTextColor(fragment.onlineColor);
                holder.batteryIcon.setVisibility(View.VISIBLE);
            }
        } else if (camera.selectedTab == 2) {
            // Tab 2 has the same layout for devices and non-devices: the notice panel and battery
            // icon are active.
            holder.moreInfoView.setVisibility(View.GONE);
            holder.versionText.setTextColor(fragment.offlineColor);
            holder.wifiIcon.setVisibility(View.INVISIBLE);
            holder.footerView.setVisibility(View.GONE);
            holder.timeText.setTextColor(fragment.offlineColor);
            holder.signalIcon.setVisibility(View.INVISIBLE);
            holder.noticeView.setVisibility(View.VISIBLE);
            holder.reserveText.setTextColor(fragment.onlineColor);
            holder.batteryIcon.setVisibility(View.VISIBLE);
        }

        // 组未连接而首个子设备已连接时，显示子设备的信息
        if (holder.currentCamera.isAssociated()){
            // Only the first sub-device is considered, and subDevices is read without a null
            // check. For example, a group with remote false whose subDevices[0] has remote true
            // shows the sub-device's drive data.
            DeviceInfo adas = null;
            if (!holder.currentCamera.subDevices.isEmpty()) adas = holder.currentCamera.subDevices.get(0);
            if (adas != null && adas.remote && !holder.currentCamera.remote) {
                displayedCamera = adas;
            } else {
                displayedCamera = holder.currentCamera;
            }
        }else{
            displayedCamera = holder.currentCamera;
        }
        // When the feature check passes, the drive dial's visibility is left to the tab block
        // above, through footerView. Speed and totals come from displayedCamera, but the location
        // always comes from the row's camera.
        if (DeviceFeatures.isSelected(displayedCamera)) {
            holder.headerView.setVisibility(View.VISIBLE);
            holder.driveIcon.setVisibility(View.VISIBLE);
            String str = TrackService.getGpsStatus(displayedCamera);
            holder.statusText.setText(str);
            holder.driveDial.setDriveSpeed(displayedCamera.speed/1000, false);
            holder.driveDial.setDriveTotalInfo(displayedCamera.totalDistance, displayedCamera.totalTime);
            holder.driveDial.setDriveLocation(camera.location);
        } else {
            // Without the feature, the tab header, dial and drive icon are hidden whatever tab is
            // chosen, and tab 0 may be redirected below.
            holder.headerView.setVisibility(View.GONE);
            holder.driveDial.setVisibility(View.GONE);
            holder.driveIcon.setVisibility(View.GONE);
            if (camera.selectedTab == 0) {
                if (camera.isDevice()) {
                    holder.moreInfoView.setVisibility(View.VISIBLE);
                    holder.moreInfoView.updateLayoutByState();
                    holder.versionText.setTextColor(fragment.onlineColor);
                    holder.wifiIcon.setVisibility(View.VISIBLE);
                    holder.driveDial.setVisibility(View.GONE);
                    holder.timeText.setTextColor(fragment.offlineColor);
                    holder.signalIcon.setVisibility(View.INVISIBLE);
                    holder.noticeView.setVisibility(View.GONE);
                    holder.reserveText.setTextColor(fragment.offlineColor);
                    holder.batteryIcon.setVisibility(View.INVISIBLE);
                } else {
                    // A non-device camera on tab 0 is switched to tab 1 in the model itself, so
                    // later binds and other readers of selectedTab see tab 1.
                    camera.selectedTab = 1;
                    holder.driveDial.setVisibility(View.GONE);
                    holder.timeText.setTextColor(fragment.offlineColor);
                    holder.signalIcon.setVisibility(View.INVISIBLE);
                    holder.emptyView.setVisibility(View.GONE);
                    holder.noticeView.setVisibility(View.VISIBLE);
                    holder.reserveText.setTextColor(fragment.onlineColor);
                    holder.batteryIcon.setVisibility(View.VISIBLE);
                }
            }
        }
        // The thumb icon shows the camera's locked flag as a selected or normal lock image.
        if (camera.locked) holder.thumbIcon.setImageResource(R.drawable.album_btn_lock_s);
        else holder.thumbIcon.setImageResource(R.drawable.album_btn_lock_n);
        // While a remote camera's download task is unfinished, the progress bar is shown.
        // startLoading and stopLoading also toggle it between binds, and the next bind overrides
        // them.
        if (camera.remote && !fragment.downloadManager.isTaskFinished(camera)) holder.progressBar.setVisibility(View.VISIBLE);
        else holder.progressBar.setVisibility(View.GONE);
        // The badge counts the camera's files plus its paired device's files. For example, 12 + 5
        // shows "17", while a sum of 0 or less hides the badge.
        int count = camera.totalFileCount;
        DeviceInfo paired = camera.getAssociatedDevice();
        if (paired != null) count += paired.totalFileCount;
        if (count > 0) {
            holder.emptyText.setVisibility(View.VISIBLE);
            holder.emptyText.setText(String.valueOf(count));
        } else {
            holder.emptyText.setVisibility(View.GONE);
        }
        // The displayed name has the model's custom prefix stripped, which depends on the camera
        // as well as its name.
        holder.nameText.setText(DevModelRules.stripCustomPrefix(camera.name, camera));
        // The tip panel is hidden when access is granted or the camera is shared to the current
        // user. Otherwise the control panel appears only when the camera has a share status.
        if (camera.accessGranted || fragment.vodService.isSharedToCurrentUser(camera)) {
            holder.tipPanel.setVisibility(View.GONE);
            holder.controlPanel.setVisibility(View.GONE);
        } else {
            holder.tipPanel.setVisibility(View.VISIBLE);
            if (camera.hasShareStatus()) holder.controlPanel.setVisibility(View.VISIBLE);
            else holder.controlPanel.setVisibility(View.GONE);
        }
        // The add button is highlighted for a connectType 1 camera that is not encrypted, or for a
        // remote camera when the storage manager holds notice 1281.
        if ((camera.connectType == 1 && !camera.isEncrypted()) || (camera.remote && SdkManager.getInstance().storageManager.hasNotice(1281))) {
            holder.addButton.setImageResource(R.drawable.camera_btn_addphoto_s);
        } else {
            holder.addButton.setImageResource(R.drawable.camera_btn_addphoto_n);
        }
        return convertView;
    }

    public void onHolderBound(CameraViewHolder holder) {
    }

    public void onHolderCleared(CameraViewHolder holder) {
        // Only the row at position 0 counts. When its holder is cleared, the fragment is marked
        // loaded and the loading overlay is hidden. A null holder or any other row does nothing.
        if (holder != null && holder.selectedIndex == 0) {
            fragment.dataLoaded = true;
            fragment.rootView.findViewById(R.id.loading_view).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the row's progress bar while its camera's files load.
     */
    public void startLoading(CameraViewHolder holder) {
        holder.progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Counterpart of startLoading. It hides the row's progress bar, and the next getView sets it
     * again from the download state.
     */
    public void stopLoading(CameraViewHolder holder) {
        holder.progressBar.setVisibility(View.GONE);
    }
}
