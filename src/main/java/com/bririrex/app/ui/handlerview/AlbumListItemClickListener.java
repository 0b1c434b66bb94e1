/*
 * Handles taps on album grid items in two modes. In edit mode a tap toggles the item in the
 * owner's selection and keeps the cover background and the selected-video count in step. Otherwise
 * a downloaded item opens. A remote item is queued for download, or taken off the queue, but only
 * when the device is connected and transfer is enabled.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.DeviceConnector;
import com.bririrex.app.ui.helper.ToastUtils;

import java.util.ArrayList;

class AlbumListItemClickListener implements View.OnClickListener {

	final AlbumListDisplay owner;

	AlbumListItemClickListener(AlbumListDisplay owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		AlbumViewHolder holder = (AlbumViewHolder) v.getTag();
		if (owner.editMode) {
			// multi-select mode
			if (owner.selectedItems.contains(holder.album)) {
				owner.selectedItems.remove(holder.album);
				holder.coverView3.setBackgroundResource(R.drawable.album_item_unselected_bg);
				if(holder.album.isVideo()){
					// The count changes only for video items, so it tracks selected videos rather
					// than all selected items.
					owner.videoSelectedCount--;
				}
			} else {
				owner.selectedItems.add(holder.album);
				holder.coverView3.setBackgroundResource(R.drawable.album_item_selected_bg);
				if(holder.album.isVideo()){
					owner.videoSelectedCount++;
				}
			}

			// Runs after the selection and count have changed, so the owner sees the new state.
			owner.updateSelectionState();
		} else {
			// normal select mode
			if (holder.album.downloaded) {
				owner
						.openMedia(holder.album);
				return;
			}
			if (owner.deviceInfo == null) {
				return;
			}
			Logger.log("AlbumListDisplay", ("itemOnclickListener isConnected=" + owner.deviceInfo.isConnected));
			//当前相册已经在同步中，再点击则为取消同步
			if (owner.deviceInfo.transferEnabled && owner.deviceInfo.isConnected) {
				// Flipping the flag first decides the branch below: a tap on an idle item queues
				// it, and a tap on a downloading item cancels it.
				holder.album.downloading = !holder.album.downloading;
				ArrayList<MediaItem> tempAlbumList = new ArrayList<MediaItem>();
				tempAlbumList.add(holder.album);
				if (holder.album.downloading) {
					owner.downloadManager.onItemsAdded(tempAlbumList);
					// Progress 0 shows the item as just queued; the cancel branch resets it to -1.
					holder.progressView.setProgress(0);
					// Connects only when the network is not already on this device, and the item
					// was queued before the connection starts.
					if (!owner.networkMgr.isConnectedTo(owner.deviceInfo)) {
						DeviceConnector.connectDevice(owner.getContext(), owner.deviceInfo, null,true);
					}
				} else {
					owner.downloadManager.onItemsRemoved(tempAlbumList);
					holder.progressView.setProgress(-1);
				}
			} else {
				ToastUtils.show(R.string.device_not_connected);
			}
		}

	}
}
