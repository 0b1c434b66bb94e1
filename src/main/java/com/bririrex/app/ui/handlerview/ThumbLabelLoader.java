/*
 * Loads an album's display name as an ItemTask and sets it as the holder's title; an empty name
 * shows as the unknown title. The adapter starts this task only for positive album ids.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.event.model.EventSlot;
import com.bririrex.app.sdk.utils.task.ItemTask;

class ThumbLabelLoader extends ItemTask<EventSlot, String> {
    final AlbumPhotoViewHolder holder;

    ThumbLabelLoader(AlbumPhotoViewHolder holder, String tag) {
        super(tag);
        this.holder = holder;
    }

    /**
     * @see com.bririrex.app.sdk.utils.task.ItemTask#onPostExecute(Object)
     */
    @Override
    protected void onPostExecute(String label) {
        showLabel(label);
    }

    /**
     * @see com.bririrex.app.sdk.utils.task.ItemTask#doInBackground(Object)
     */
    @Override
    protected String doInBackground(EventSlot item) {
        return fetchLabel(item);
    }

    protected String fetchLabel(EventSlot key) {
        // The id comes from holder.item at the time the task runs.
        return SdkManager.getInstance().configManager.getAlbumName(holder.item.id);
    }

    protected void showLabel(String label) {
        holder.setTitle(label);
    }
}
