/*
 * Handles taps on album cells in the cameras list. The tapped view's tag is the cell's
 * AlbumViewHolder and the list's tag is the device. A cell with a visible title opens the album
 * thumbnail screen for that device. Any other cell is one file: a photo opens a pager over all of
 * the device's photos, and a video toggles whether it is queued for download.
 */
package com.bririrex.app.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.bz.album.model.EventRecord;
import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.ui.activity.AlbumThumbActivity;
import com.bririrex.app.ui.activity.AlbumThumbActivity2New;
import com.bririrex.app.ui.activity.ImagePagerActivity;
import com.bririrex.app.ui.helper.DeviceConnector;
import com.bririrex.app.ui.helper.ToastUtils;

import java.util.ArrayList;

/**
 * Keeps the owning fragment to reach its media and download managers and its activity.
 */
class AlbumItemClickListener implements AdapterView.OnItemClickListener {
	final CamerasFragment fragment;
	AlbumItemClickListener(CamerasFragment outer){this.fragment=outer;}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AlbumViewHolder holder = (AlbumViewHolder) view.getTag();
		DeviceInfo deviceInfo = (DeviceInfo) parent.getTag();
		// The title's visibility picks the branch: visible opens the whole album, otherwise only
		// the tapped file is handled.
		if (holder.titleView.getVisibility() == View.VISIBLE) {
			Intent intent = new Intent();
			// One device key serves both for the album name lookup and as the file list key passed
			// to the next screen.
			int fileListKey = EventRecord.getDeviceKey(deviceInfo);
			intent.putExtra("title_key", fragment.mediaManager.getAlbumName(fileListKey));
			intent.putExtra("file_list_key", fileListKey);
			intent.putExtra("is_from_camerasfragment", true);

			// Both thumbnail activities receive the same extras; SdkConfig only picks the class.
			if (SdkConfig.useNewAlbum())
				intent.setClass(fragment.mainActivity, AlbumThumbActivity2New.class);
			else
				intent.setClass(fragment.mainActivity, AlbumThumbActivity.class);

			fragment.mainActivity.startActivity(intent);
		} else {
			if (!holder.item.isVideo()) {
				ArrayList<MediaItem> list = fragment.mediaManager.getMediaItems(deviceInfo);
				ArrayList<String> pathlist = new ArrayList<String>();
				// pos counts the photos that come before the tapped one, skipping videos so it
				// indexes pathlist. Example: the list holds photo A, video B and photo C, and C is
				// tapped: pathlist is [A, C] and pos is 1.
				int pos = 0;
				boolean issetpos = false;
				for (MediaItem item : list) {
					if (!item.isVideo()) {
						pathlist.add(item.filePath);
						if (!issetpos) {
							if (holder.item.filePath.equals(item.filePath))
								issetpos = true;
							else
								pos++;
						}
					}
				}
				Intent intent = new Intent(fragment.mainActivity, ImagePagerActivity.class);
				intent.putExtra("imgs_extr",
						pathlist.toArray(new String[pathlist.size()]));
				intent.putExtra("img_pos", pos);
				// Started through the fragment with request code 0, so the result comes back to
				// the fragment.
				fragment.startActivityForResult(intent, 0);
			} else {
				// A video needs either the device or its parent device to be connected.
				if (!deviceInfo.isConnected
						&& !(deviceInfo.getParentDevice() != null && deviceInfo.getParentDevice().isConnected)) {
					ToastUtils.show(R.string.device_not_connected);
					return;
				}
				// needDownload flips on each tap, and the same one-item list goes to onItemsAdded
				// or onItemsRemoved to match the new value.
				holder.item.needDownload = !holder.item.needDownload;
				ArrayList<MediaItem> list1 = new ArrayList<MediaItem>();
				list1.add(holder.item);
				if (holder.item.needDownload) {
					fragment.downloadManager.onItemsAdded(list1);
					// The wheel is set to 0 when the item is queued and to -1 when it is removed.
					holder.progressWheel.setProgress(0);
					// A connection is started only if the account user is not already connected to
					// this device.
					if (!fragment.accountUser.isConnectedTo(deviceInfo))
						DeviceConnector.connectDevice(fragment.mainActivity, deviceInfo,
								null, true);
				} else {
					fragment.downloadManager.onItemsRemoved(list1);
					holder.progressWheel.setProgress(-1);
				}
			}
		}
	}
}
