/*
 * Handles taps on grid cells. In edit mode a tap toggles the slot's selection and check mark and
 * updates the action-bar count. Otherwise a tap on a slot with a positive count opens a screen.
 * Slot -50 opens TracesActivity. Every other slot opens AlbumThumbActivity with the slot id and a
 * title.
 */
package com.bririrex.app.ui.handlerview.car;

import android.content.Intent;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.ui.activity.AlbumThumbActivity;
import com.bririrex.app.ui.activity.TracesActivity;

class ItemClickListener implements View.OnClickListener {
    final AlbumPhotosModeView4Car	owner;

    ItemClickListener(AlbumPhotosModeView4Car owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Every cell gets its ViewHolder as tag in PhotoAdapter.getView, so the cast holds.
        ViewHolder holder = (ViewHolder)v.getTag();
        if (owner.inEditMode) {
            // Only the check mark of this cell changes here; the other cells keep what the adapter
            // last drew.
            if (owner.selectedItems.contains(holder.item)) {
                owner.selectedItems.remove(holder.item);
                holder.checkView.setVisibility(View.GONE);
            } else {
                owner.selectedItems.add(holder.item);
                holder.checkView.setVisibility(View.VISIBLE);
            }
            owner.updateTitle();
        } else {
            // Empty slots and taps made while a launch is pending are ignored, and navigating
            // stays set until the view's onShow.
            if (holder.item.count > 0 && !owner.navigating) {
                owner.navigating = true;
                if (holder.item.id == -50) {
                    Intent intent = new Intent(owner.ctx, TracesActivity.class);
                    // CLEAR_TOP reuses an existing TracesActivity in the task instead of stacking
                    // another one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    owner.ctx.startActivity(intent);
                    // Returns early, so the id and title extras below are never added for this
                    // slot.
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("file_list_key", holder.item.id);
                String title = "";
                // Fixed negative ids map to string resources and positive ids to album names; any
                // other id sends an empty title.
                if (holder.item.id == -20)
                    title = owner.activity.getString(R.string.photo_title);
                else if (holder.item.id == -10)
                    title = owner.activity.getString(R.string.car_event_title);
                else if (holder.item.id == -40)
                    title = owner.activity.getString(R.string.vb_file);
                else if (holder.item.id == -30)
                    title = owner.activity.getString(R.string.driver_records);
                else if (holder.item.id > 0)
                    title = owner.dataManager.getAlbumName(holder.item.id);
                intent.putExtra("title_key", title);
                intent.setClass(owner.ctx, AlbumThumbActivity.class);
                owner.ctx.startActivity(intent);
            }
        }
    }
}
