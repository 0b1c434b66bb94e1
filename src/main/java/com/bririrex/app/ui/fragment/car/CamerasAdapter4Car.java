/*
 * Feeds the list of camera cards on the car screen, one card per device in the owning fragment's
 * cachedDevList. refresh rebuilds that cache from the fragment's devList through filterItems and
 * then notifies the list, while getView reads only the cache, so the two must stay in step.
 * getView inflates a card once per recycled view and wires every clickable child to the fragment's
 * shared listeners, with the CameraViewHolder as tag. On every call it then rebinds the holder:
 * status rows, the live surface or a cover thumbnail, the speed dial or recording panel, badges,
 * and the segment grid through GridItemAdapter. Along the way it reads and changes fragment state
 * such as dataLoaded, the player and the handler.
 */
package com.bririrex.app.ui.fragment.car;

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
import com.bririrex.app.sdk.consts.DevModelRules;
import com.bririrex.app.sdk.player.PlayerState;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.VDriveDialView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CamerasAdapter4Car extends BaseAdapter{
    /**
     * Fragment that owns the device lists, inflater, listeners, player and managers this adapter
     * reads; the adapter keeps no device list of its own.
     */
    final CamerasFragment4Car owner;
    /**
     * Every holder created in getView is added here and none is removed in this class, so the set
     * grows to the number of distinct card views the list has inflated.
     */
    HashSet<CameraViewHolder> holders = new HashSet<CameraViewHolder>();

    public CamerasAdapter4Car(CamerasFragment4Car owner) {
        this.owner = owner;
    }

    @Override
    public int getCount() {
        // Counts the filtered cache, not devList, so a change to devList shows up only after
        // refresh(true).
        return owner.cachedDevList.size();
    }

    @Override
    public Object getItem(int position) {
        return owner.cachedDevList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so the same device can get a different id after a refresh.
        return position;
    }

    /**
     * With safe true the cache is cleared and refilled from filterItems before the list is told to
     * redraw; with false only the redraw is requested, for changes made to devices already in the
     * cache.
     */
    public void refresh(boolean safe) {
        if(safe){
            owner.cachedDevList.clear();
            owner.cachedDevList.addAll(filterItems());
        }
        super.notifyDataSetChanged();
    }

    public List<DeviceInfo> filterItems(){
        List<DeviceInfo> newDevList = new ArrayList<DeviceInfo>();
        // A null devList yields an empty list, so refresh(true) then leaves no cards.
        if(owner.devList != null) {
            for (DeviceInfo dev : owner.devList) {
                // The condition reduces to isAssociated() with a non-null parent, and such devices
                // are skipped; getView reaches an associated device through its parent's
                // getAssociatedDevice instead. For example, devList [A unassociated, B associated
                // with parent P, P associated with no parent] gives [A, P].
                if (dev.isAssociated() && !(dev.isAssociated() && dev.getParentDevice() == null)) {
                    continue;
                }
                newDevList.add(dev);
            }
        }
        return newDevList;
    }

    /**
     * Scratch fields set during each getView call for the card being bound.
     */
    private DeviceInfo childItem;
    private DeviceInfo selectedItem;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DeviceInfo item = owner.cachedDevList.get(position);
        CameraViewHolder holder = null;
        if (convertView == null) {
            // With a null root the layout params declared on the card's root are not applied. Each
            // new view gets its own holder, which is remembered in holders and stored as the
            // view's tag for reuse.
            convertView = owner.inflater.inflate(R.layout.item_camera_card, null);
            holder = new CameraViewHolder();
            holders.add(holder);
            holder.rootView = convertView;
            holder.frameContainer = (FrameLayout) convertView.findViewById(R.id.layout_frame_container);
            holder.surfaceContainer = (LinearLayout) convertView.findViewById(R.id.layout_surface_container);
            holder.surfaceView = (SurfaceView) convertView.findViewById(R.id.surface_view);
            holder.cover = convertView.findViewById(R.id.cover);
            holder.surfaceView.setBackgroundResource(R.drawable.transparent_drawable);
            holder.thumbnailLayout = (RelativeLayout) convertView.findViewById(R.id.layout_thumbnail);
            holder.thumbnailImage = (ImageView) convertView.findViewById(R.id.thumbnail_image);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.delete_button);
            holder.recordIcon = (ImageView) convertView.findViewById(R.id.record_flag);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.status);
            holder.timeText = (TextView) convertView.findViewById(R.id.time);
            holder.favoriteIcon = (ImageView) convertView.findViewById(R.id.favorite_flag);
            holder.lockBadge = (ImageView) convertView.findViewById(R.id.locked_badge);
            holder.starIcon = (ImageView) convertView.findViewById(R.id.starred_badge);
            holder.extraIcon1 = (ImageView) convertView.findViewById(R.id.battery);
            holder.extraIcon2 = (ImageView) convertView.findViewById(R.id.loading_progress);
            holder.selectedMark = convertView.findViewById(R.id.camera_info);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.ic_selected);
            holder.driveInfoText = (TextView) convertView.findViewById(R.id.camera_name_text);
            // The info text is shown only in debug mode, but its text is still set further down
            // whenever the device has GPS.
            holder.driveInfoText.setVisibility(SdkConfig.debugMode ? View.VISIBLE : View.GONE);
            holder.speedDial = (VDriveDialView) convertView.findViewById(R.id.watermarkView);
            holder.driveInfoPanel = convertView.findViewById(R.id.layout_car_info);
            // dialContainer and speedDial are the same view, so hiding dialContainer hides the
            // dial.
            holder.dialContainer = holder.speedDial;
            holder.speedLabel = (TextView) convertView.findViewById(R.id.cur_speed_text);
            holder.speedIcon = (ImageView) convertView.findViewById(R.id.iv_car_image);
            holder.recordArea = convertView.findViewById(R.id.driver_info_text);
            holder.secondaryPanel = convertView.findViewById(R.id.ll_recored_panel);
            holder.secondaryLabel = (TextView) convertView.findViewById(R.id.record_text);
            holder.secondaryIcon = (ImageView) convertView.findViewById(R.id.rolling_record_icon);
            holder.locationIcon = (ImageView) convertView.findViewById(R.id.iv_location);
            // The recording info area is sized to three times the fragment's itemWidth, e.g. 360
            // px for an itemWidth of 120; this is done once per inflated card.
            View secondaryInner = convertView.findViewById(R.id.rl_record_info);
            ViewGroup.LayoutParams secondaryParams = secondaryInner.getLayoutParams();
            secondaryParams.height = owner.itemWidth * 3;
            secondaryInner.setLayoutParams(secondaryParams);
            holder.bottomPanel = convertView.findViewById(R.id.video_cover_layout);
            holder.loadingBar = (ProgressBar) convertView.findViewById(R.id.progressbar);
            holder.lockIcon = (ImageView) convertView.findViewById(R.id.image_play_lock);
            holder.countBadge = (TextView) convertView.findViewById(R.id.records_count);
            holder.segmentGrid = (GridView) convertView.findViewById(R.id.gridview);
            holder.emptyHint = convertView.findViewById(R.id.hint_text);
            holder.headerPanel = convertView.findViewById(R.id.camera_play_layout);
            holder.footerPanel = convertView.findViewById(R.id.video_cover);
            holder.titleRow = convertView.findViewById(R.id.layout_camera_to_cloud);
            holder.subtitleRow = convertView.findViewById(R.id.layout_cloud_to_camera);
            holder.titleText = (TextView) convertView.findViewById(R.id.txt_camera_to_cloud);
            holder.subtitleText = (TextView) convertView.findViewById(R.id.txt_cloud_to_camera);
            holder.missingBadge = convertView.findViewById(R.id.disconnect_tip);
            // Long press on the thumbnail is wired only when the SDK enables it; the holder tag
            // lets the shared listener find the card.
            if (SdkConfig.isLongClickEnabled()) {
                holder.thumbnailLayout.setTag(holder);
                holder.thumbnailLayout.setOnLongClickListener(owner.longClickListener);
            }
            // mediaItems must be set before the grid adapter is attached, because
            // GridItemAdapter.getCount reads holder.mediaItems and the grid can call it as soon as
            // setAdapter runs.
            holder.mediaItems = owner.cameraManager.getMediaItems(item);
            holder.gridAdapter = new GridItemAdapter(owner, holder);
            holder.segmentGrid.setAdapter(holder.gridAdapter);
            holder.segmentGrid.setOnItemClickListener(owner.itemClickListener);
            // All these views share one fragment click listener; each carries the holder as tag so
            // the listener can reach the card's device and position.
            holder.deleteIcon.setOnClickListener(owner.clickListener);
            holder.deleteIcon.setTag(holder);
            holder.thumbnailImage.setOnClickListener(owner.clickListener);
            holder.thumbnailImage.setTag(holder);
            holder.favoriteIcon.setOnClickListener(owner.clickListener);
            holder.favoriteIcon.setTag(holder);
            holder.lockIcon.setOnClickListener(owner.clickListener);
            holder.lockIcon.setTag(holder);
            holder.lockBadge.setOnClickListener(owner.clickListener);
            holder.lockBadge.setTag(holder);
            holder.starIcon.setOnClickListener(owner.clickListener);
            holder.starIcon.setTag(holder);
            holder.recordIcon.setOnClickListener(owner.clickListener);
            holder.recordIcon.setTag(holder);
            holder.checkIcon.setOnClickListener(owner.clickListener);
            holder.checkIcon.setTag(holder);
            holder.driveInfoPanel.setOnClickListener(owner.clickListener);
            holder.driveInfoPanel.setTag(holder);
            holder.recordArea.setOnClickListener(owner.clickListener);
            holder.recordArea.setTag(holder);
            // Debug builds add a long press on the record area that shows device names, models and
            // serials.
            if (SdkConfig.debugMode) {
                holder.recordArea.setOnLongClickListener(new DriveInfoLongClickListener(this));
            }
            convertView.setTag(holder);
        } else {
            // A recycled view reuses its holder and listeners; everything below rebinds it to the
            // new position.
            holder = (CameraViewHolder) convertView.getTag();
        }
        holder.position = position;
        holder.camera = item;
        // The grid's tag is the device itself rather than the holder, unlike the other tagged
        // views.
        holder.segmentGrid.setTag(item);
        // Media and pending lists are fetched again on every bind because a recycled card may now
        // show another device; bindHolder then adds or drops the grid's placeholder entry based on
        // them.
        holder.mediaItems = owner.cameraManager.getMediaItems(item);
        holder.listEmpty = owner.cameraManager.getPendingItems(item).isEmpty();
        holder.gridAdapter.bindHolder(holder);
        // The status row shows only when the device is online, the account is connected to it and
        // it is not busy. States 9 and 10 each append their own formatted message, filled with 24
        // and 2 respectively; any other state appends the plain in-progress text.
        if(item!=null&&item.online&&owner.accountUser.isConnectedTo(item)&&!holder.camera.busy){
            holder.titleRow.setVisibility(View.VISIBLE);
            if(9 == holder.camera.state){
                String initStr=String.format(owner.getResources().getString(R.string.camera_init),24);
                holder.titleText.setText(item.getDisplayName()+" "+initStr);
            }else if(10 == holder.camera.state){
                String updateStr = String.format(owner.getResources().getString(R.string.camera_update),2);
                holder.titleText.setText(item.getDisplayName()+" "+updateStr);
            }else{
                holder.titleText.setText(item.getDisplayName()+" "+ owner.getResources().getString(R.string.camera_ing));
            }
        } else{
            holder.titleRow.setVisibility(View.GONE);
        }
        if(item!=null){
            // The associated device drives the second status row the same way, but the connection
            // check is still made against the parent item.
            childItem = item.getAssociatedDevice();
        }
        if(childItem!=null&&childItem.online&&owner.accountUser.isConnectedTo(item)&&!childItem.busy){
            holder.subtitleRow.setVisibility(View.VISIBLE);
            if(9 == childItem.state){
                String initStr=String.format(owner.getResources().getString(R.string.camera_init),24);
                holder.subtitleText.setText(childItem.getDisplayName()+" "+initStr);
            }else if(10 == childItem.state){
                String updateTips=String.format(owner.getResources().getString(R.string.camera_update),2);
                holder.subtitleText.setText(childItem.getDisplayName()+" "+updateTips);
            }else{
                holder.subtitleText.setText(childItem.getDisplayName()+" "+owner.getResources().getString(R.string.camera_ing));
            }
        }else{
            holder.subtitleRow.setVisibility(View.GONE);
        }

        // Record and status icons appear only for associated devices; the record icon picks its
        // drawable from recordState.recording.
        if (holder.camera.isAssociated()) {
            holder.recordIcon.setVisibility(View.VISIBLE);
            holder.statusIcon.setVisibility(View.VISIBLE);
            if (holder.camera.recordState.recording) {
                holder.recordIcon.setImageResource(R.drawable.img_circle_status_small);
            } else {
                holder.recordIcon.setImageResource(R.drawable.img_single_status_small);
            }
        } else {
            holder.recordIcon.setVisibility(View.GONE);
            holder.statusIcon.setVisibility(View.GONE);
        }
        // Selection is compared with equals, while the surface check below uses identity against
        // currentDev.
        if (holder.camera.equals(owner.selectedDev)) {
            holder.checkIcon.setImageResource(R.drawable.ic_select);
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setImageResource(R.drawable.ic_unselect);
            holder.selectedMark.setVisibility(View.GONE);
        }
        // The shared surface view is put back into this card only for the current device and only
        // when it is not already a child here, so repeated binds of the same card do not add it
        // twice.
        if (holder.camera == owner.currentDev && holder.surfaceContainer.indexOfChild(holder.surfaceView) == -1) {
            Logger.debug("CamerasFragment","addView3 Holder surfaceView:"+holder.surfaceView);
            holder.surfaceContainer.addView(holder.surfaceView);
        }
        // A card counts as live when it or its associated device is online and the account is
        // connected. Message 20 is removed before being posted again 100 ms later, so many binds
        // in quick succession leave a single pending message.
        if((item.online || (item.getAssociatedDevice()!=null && item.getAssociatedDevice().online))
                && owner.accountUser.isConnectedTo(item))
        {
            owner.handler.removeMessages(20);
            owner.handler.sendEmptyMessageDelayed(20, 100);
            // While the player is preparing or playing, the cover is hidden behind the live view.
            // Otherwise playback starts only when dataLoaded is set, and the flag is cleared first
            // so only one bind per load starts it. With no player neither branch runs, and the
            // thumbnail keeps whatever visibility the recycled card had.
            if (owner.player != null && (owner.player.getState() == PlayerState.PLAYER_PREPARING || owner.player.getState() == PlayerState.PLAYER_PLAYING)) {
                holder.thumbnailLayout.setVisibility(View.GONE);
            } else if (owner.player != null && owner.player.getState() != PlayerState.PLAYER_PREPARING && owner.player.getState() != PlayerState.PLAYER_PLAYING) {
                if(owner.dataLoaded) {
                    owner.dataLoaded=false;
                    owner.playInView(item, holder.surfaceView);
                }
           }
        }else{
            // Offline or unconnected cards show the cover. It is decoded off the UI thread only if
            // coverPath names an existing file; otherwise the default background is set at once.
            holder.thumbnailLayout.setVisibility(View.VISIBLE);
            //显示缩略图
            if (!StringUtils.isEmpty(item.coverPath) && new File(item.coverPath).exists())
            {
                RelativeLayout mHolderThumbnailLayout = holder.thumbnailLayout;
                TaskExecutor.execute(new ThumbnailLoadTask(this, item, mHolderThumbnailLayout));
            }else{
                holder.thumbnailLayout.setBackgroundResource(R.drawable.carcamera_bg);
            }
        }
        // Tab 0 shows the speed dial and highlights the speed label; any other tab shows the
        // recording panels and highlights their label instead, with the two colours swapped.
        if (item.selectedTab == 0) {
            holder.dialContainer.setVisibility(View.VISIBLE);
            holder.speedLabel.setTextColor(owner.colorLive);
            holder.speedIcon.setVisibility(View.VISIBLE);
            holder.bottomPanel.setVisibility(View.GONE);
            holder.secondaryPanel.setVisibility(View.GONE);
            holder.secondaryLabel.setTextColor(owner.colorOffline);
            holder.secondaryIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.dialContainer.setVisibility(View.GONE);
            holder.speedLabel.setTextColor(owner.colorOffline);
            holder.speedIcon.setVisibility(View.INVISIBLE);
            holder.bottomPanel.setVisibility(View.VISIBLE);
            holder.secondaryPanel.setVisibility(View.VISIBLE);
            holder.secondaryLabel.setTextColor(owner.colorLive);
            holder.secondaryIcon.setVisibility(View.VISIBLE);
        }
        // For an associated device whose first sub-device is online while the device itself is
        // offline, GPS data comes from that sub-device; in every other case it comes from the
        // device. The location passed to the dial is still read from item.
        if (holder.camera.isAssociated()) {
            DeviceInfo deviceInfo = holder.camera.subDevices.isEmpty() ? null : holder.camera.subDevices.get(0);
            if(deviceInfo!=null && deviceInfo.online && !holder.camera.online){
                selectedItem = deviceInfo;
            }else{
                selectedItem = holder.camera;
            }
        } else {
            selectedItem = holder.camera;
        }
        if(selectedItem.hasGps()){
            holder.driveInfoPanel.setVisibility(View.VISIBLE);
            holder.locationIcon.setVisibility(View.VISIBLE);
            holder.driveInfoText.setText(TrackService.getGpsStatus(selectedItem));
            // Speed is divided by 1000 before it reaches the dial.
            holder.speedDial.setDriveSpeed(selectedItem.speed/1000,false);
            holder.speedDial.setDriveTotalInfo(selectedItem.totalDistance,selectedItem.totalTime);
            holder.speedDial.setDriveLocation(item.location);
        }else{
            holder.driveInfoPanel.setVisibility(View.GONE);
            holder.dialContainer.setVisibility(View.GONE);
            holder.locationIcon.setVisibility(View.GONE);
            if (item.selectedTab == 0) {
                item.selectedTab = 1;
                holder.dialContainer.setVisibility(View.GONE);
                holder.speedLabel.setTextColor(owner.colorOffline);
                holder.speedIcon.setVisibility(View.INVISIBLE);
                holder.bottomPanel.setVisibility(View.VISIBLE);
                holder.secondaryPanel.setVisibility(View.VISIBLE);
                holder.secondaryLabel.setTextColor(owner.colorLive);
                holder.secondaryIcon.setVisibility(View.VISIBLE);
            }
        }
        if (item.locked) {
            holder.lockIcon.setImageResource(R.drawable.lock_video);
        } else {
            holder.lockIcon.setImageResource(R.drawable.unlock_video);
        }
        // The progress bar shows while the device is online and its download task is not finished.
        if (item.online && !owner.downloadManager.isTaskFinished(item)) {
            holder.loadingBar.setVisibility(View.VISIBLE);
        } else {
            holder.loadingBar.setVisibility(View.GONE);
        }
        // The badge counts unread items of the device plus its associated device, e.g. 3 and 2
        // show as 5; a total of 0 or below hides it.
        int unReadCount = item.unreadCount;
        DeviceInfo childDev = item.getAssociatedDevice();
        if (childDev != null) {
            unReadCount += childDev.unreadCount;
        }
        if (unReadCount > 0) {
            holder.countBadge.setVisibility(View.VISIBLE);
            holder.countBadge.setText(String.valueOf(unReadCount));
        } else {
            holder.countBadge.setVisibility(View.GONE);
        }
        holder.timeText.setText(DevModelRules.stripCustomPrefix(item.name, item));
        // Disconnected tip: hidden when connected, shown when not connected and not missing, and
        // hidden again when not connected and missing.
        if (owner.accountUser.isConnectedTo(item)) {
            holder.missingBadge.setVisibility(View.GONE);
        }else if(!item.missing ) {
            holder.missingBadge.setVisibility(View.VISIBLE);
        }else{
            holder.missingBadge.setVisibility(View.GONE);
        }
        // && binds tighter than ||, so the unfavourite drawable is used when mode is 1 and the
        // device is not a favourite, or when it is online and the storage manager has notice 1281.
        if (item.mode == 1 && !item.isFavorite()
                || item.online&&SdkManager.getInstance().storageManager.hasNotice(1281)) {
            holder.favoriteIcon.setImageResource(R.drawable.unfavourite_selector);
        } else {
            holder.favoriteIcon.setImageResource(R.drawable.favourite_selector);
        }
        return convertView;
    }

}
