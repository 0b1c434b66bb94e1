/*
 * Tap handler for a thumbnail cell, which finds its ThumbViewHolder through the view tag. In
 * selection mode it toggles the item in activity.selectedItems. Otherwise it plays a downloaded
 * item or toggles its download from activity.device2, using activity.isForeground to drop taps
 * while one is being handled.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.ui.helper.DeviceConnector;
import com.bririrex.app.ui.helper.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 缩略图点击监听器
 */
class ThumbClickListener implements View.OnClickListener {
    final AlbumThumbActivity activity;
    
    ThumbClickListener(AlbumThumbActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        ThumbViewHolder holder = (ThumbViewHolder) view.getTag();
        if (activity.inSelectionMode) {
            if (activity.selectedItems.contains(holder.item)) {
                activity.selectedItems.remove(holder.item);
                holder.checkedIcon.setVisibility(View.GONE);
            }else {
                activity.selectedItems.add(holder.item);
                holder.checkedIcon.setVisibility(View.VISIBLE);
            }
            
            activity.updateSelectionTitle();
            
            return;
        }
        
        if (activity.isForeground) {
            return;
        }
        // The flag is set before acting. After playItem it is left set here, while both paths for
        // an item not yet downloaded clear it below.
        activity.isForeground = true;
        
        if (holder.item.downloaded) {
            activity.playItem(holder.item);
        }else if (activity.device2 != null) {
            if (activity.device2.isConnected) {
                // Flipping downloading means a second tap on a queued item removes it from the
                // download manager.
                holder.item.downloading = !holder.item.downloading;
                List<MediaItem> addItems = new ArrayList<MediaItem>();
                addItems.add(holder.item);
                if (holder.item.downloading) {
                    activity.downloadManager.onItemsAdded(addItems);
                    holder.progressWheel.setProgress(0);
                    // A connection to device2 is started only when activity.device is not already
                    // connected to it.
                    if (!activity.device.isConnectedTo(activity.device2)) {
                        DeviceConnector.connectDevice(activity.getSafeContext(), activity.device2, null, true);
                    }
                }else {
                    activity.downloadManager.onItemsRemoved(addItems);
                    // -1 is the same progress value ThumbGridAdapter uses for an item with no
                    // local copy and no task.
                    holder.progressWheel.setProgress(-1);
                }
            }else {
                ToastUtils.show(R.string.device_not_connected);
            }
            
            activity.isForeground = false;
        }else {
            activity.isForeground = false;
        }
    }
}
