/*
 * Handles a tap on an album tile. In selection mode, the tap toggles the tile's item in the view's
 * shared selectedItems set, updates its check mark and refreshes the title. Otherwise, a tile with
 * at least one entry opens a screen for that entry. The holder that the adapter stored as the view
 * tag supplies the item.
 */
package com.bririrex.app.ui.handlerview;

import android.content.Intent;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.phone.LevelHolder;
import com.bririrex.app.ui.activity.AlbumThumbActivity;
import com.bririrex.app.ui.activity.MyJourneyActivity;
import com.bririrex.app.ui.helper.DeviceConnector;

class AlbumItemClickListener implements View.OnClickListener {
    final AlbumPhotosModeView albumView;

    AlbumItemClickListener(AlbumPhotosModeView view) {
        this.albumView = view;
    }

    @Override
    public void onClick(View v) {
        // The tag is the AlbumPhotoViewHolder set in AlbumPhotosAdapter.getView, so a view without
        // that tag would fail this cast.
        AlbumPhotoViewHolder holder = (AlbumPhotoViewHolder) v.getTag();
        if (albumView.actionMode) {
            if (albumView.selectedItems.contains(holder.item)) {
                albumView.selectedItems.remove(holder.item);
                holder.checkIcon.setVisibility(View.GONE);
            } else {
                albumView.selectedItems.add(holder.item);
                holder.checkIcon.setVisibility(View.VISIBLE);
            }
            albumView.updateTitle();
            return;
        }
        if (holder.item.count > 0) {
            // The dirty flag is set before any activity starts, and this listener never clears it,
            // so once it is set, later taps open nothing until something else resets it.
            if (!albumView.dirty) {
                albumView.dirty = true;
                Intent intent;
                String title;
                // Id -50 goes back to the phone's own network and opens the journey screen.
                // Every other id opens the thumbnail list, keyed by "file_list_key".
                if (holder.item.id == -50) {
                    // 运动数据
                    DeviceConnector.setConnectCallback((LevelHolder) null);
                    intent = new Intent(albumView.context, MyJourneyActivity.class);
                    albumView.context.startActivity(intent);
                } else {
                    intent = new Intent();
                    intent.putExtra("file_list_key", holder.item.id);

                    // The title comes from string resources for the fixed negative ids and from
                    // the media manager's album name for positive ids. Any other id gets an empty
                    // title.
                    if (holder.item.id == -20) {
                        title = albumView.activity.getString(R.string.selected_category);
                    } else if (holder.item.id == -10) {
                        title = albumView.activity.getString(R.string.loop_category);
                    } else if (holder.item.id == -40) {
                        title = albumView.activity.getString(R.string.urgent_category);
                    } else if (holder.item.id == -30) {
                        title = albumView.activity.getString(R.string.all_category);
                    } else if (holder.item.id > 0) {
                        title = albumView.mediaManager.getAlbumName(holder.item.id);
                    } else {
                        title = "";
                    }
                    intent.putExtra("title_key", title);
                    intent.setClass(albumView.context, AlbumThumbActivity.class);
                    albumView.context.startActivity(intent);
                }
            }
        }
    }
}
