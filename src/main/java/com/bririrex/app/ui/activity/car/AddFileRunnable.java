/*
 * Runs on the main thread after CarAlbumThumbAdapter.addFile posts it, putting one file into the
 * activity's groupedItems under the label from getDateLabel. A missing group is created first, and
 * the refresh depends on that: a new group triggers a full notifyDataSetChanged, while an existing
 * group only refreshes its nested grids.
 */
package com.bririrex.app.ui.activity.car;

import com.bririrex.app.sdk.bz.album.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

class AddFileRunnable implements Runnable {

    final CarAlbumThumbAdapter adapter;
    final MediaItem file;

    AddFileRunnable(CarAlbumThumbAdapter adapter, MediaItem file) {
        this.adapter = adapter;
        this.file = file;
    }

    @Override
    public void run() {
        String key = adapter.activity.getDateLabel(file);
        List<MediaItem> group = adapter.activity.groupedItems.get(key);
        boolean created = false;
        if (group == null) {
            group = new ArrayList<MediaItem>();
            adapter.activity.groupedItems.put(key, group);
            created = true;
        }
        // Index 0 puts the newly added file at the head of its group, ahead of the files already
        // there.
        group.add(0, file);
        if (created) {
            adapter.activity.adapter.notifyDataSetChanged();
        } else {
            adapter.activity.adapter.refreshGrids();
        }
    }

}
