/*
 * Handles taps on media thumbnails in a camera's grid and picks one of three actions from the
 * tapped cell's state. A cell whose title text is showing opens that camera's album. A photo cell
 * opens a full-screen pager over the camera's photos. A video cell toggles whether that file is
 * queued for download. The tapped cell's ThumbViewHolder comes from the item view's tag, and the
 * camera's DeviceInfo comes from the grid's own tag, so the adapter must set both before any tap.
 */
package com.bririrex.app.ui.fragment.car;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.album.model.EventRecord;
import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.ui.activity.AlbumThumbActivity;
import com.bririrex.app.ui.activity.ImagePagerActivity;
import com.bririrex.app.ui.activity.ThumbViewHolder;
import com.bririrex.app.ui.helper.DeviceConnector;
import com.bririrex.app.ui.helper.ToastUtils;

import java.util.ArrayList;
import java.util.List;

class CameraGridItemClickListener implements AdapterView.OnItemClickListener {
    final CamerasFragment4Car fragment;

    CameraGridItemClickListener(CamerasFragment4Car outer) {
        this.fragment = outer;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both casts fail with a ClassCastException if the adapter did not store the expected
        // objects as tags.
        ThumbViewHolder holder = (ThumbViewHolder) view.getTag();
        DeviceInfo camera = (DeviceInfo) parent.getTag();
        if (holder.titleText.getVisibility() == View.VISIBLE) {
            Intent intent = new Intent();
            // The key derived from the camera is used twice: to look up the album's display name
            // and as the file-list extra for AlbumThumbActivity.
            int fileList = EventRecord.getDeviceKey(camera);
            intent.putExtra("title_key", fragment.cameraManager.getAlbumName(fileList));
            intent.putExtra("file_list_key", fileList);
            intent.putExtra("is_from_camerasfragment", true);
            intent.setClass(fragment.mainActivity, AlbumThumbActivity.class);
            fragment.mainActivity.startActivity(intent);
        } else if (!holder.item.isVideo()) {
            List<MediaItem> rawPhotos = fragment.cameraManager.getMediaItems(camera);
            List<String> imgList = new ArrayList<String>();
            int pos = 0;
            boolean starCount = false;
            // Collects only non-video paths and counts how many photos come before the tapped one.
            // With items [photoA, video, photoB] and photoB tapped, imgList is [A, B] and pos is
            // 1. If no path matches, pos ends equal to imgList's size.
            for (MediaItem item : rawPhotos) {
                if(item.isVideo())
                    continue;
                imgList.add(item.filePath);
                if (!starCount) {
                    if (holder.item.filePath.equals(item.filePath))
                        starCount = true;
                    else
                        pos++;
                }
            }
            Intent intent = new Intent(fragment.mainActivity, ImagePagerActivity.class);
            intent.putExtra("imgs_extr", imgList.toArray(new String[imgList.size()]));
            intent.putExtra("img_pos", pos);
            // Launched from the fragment rather than the activity, so any result goes to the
            // fragment with request code 0.
            fragment.startActivityForResult(intent, 0);
        } else {
            // Goes on if either the camera or its associated device is online. Otherwise it shows
            // a toast and leaves the item's download flag unchanged.
            if (!camera.online) {
                if (camera.getAssociatedDevice() == null || !camera.getAssociatedDevice().online) {
                    ToastUtils.show(R.string.device_not_connected);
                    return;
                }
            }
            // The flag is flipped before the manager is told, so the same tap both queues and
            // marks the item. A second tap reverses both.
            holder.item.needDownload = !holder.item.needDownload;
            List<MediaItem> downItems = new ArrayList<MediaItem>();
            downItems.add(holder.item);
            if (holder.item.needDownload) {
                fragment.downloadManager.onItemsAdded(downItems);
                // A progress of 0 shows the wheel as just queued. The camera is connected only if
                // the account is not already connected to it.
                holder.progressWheel.setProgress(0);
                if (!fragment.accountUser.isConnectedTo(camera))
                    DeviceConnector.connectDevice(fragment.mainActivity, camera, null, true);
            } else {
                fragment.downloadManager.onItemsRemoved(downItems);
                // A progress of -1 is the value the wheel is given when the item is taken off the
                // download queue.
                holder.progressWheel.setProgress(-1);
            }
                
        }
    }

}
