/*
 * Opens the detail screen for a tapped share row, passing the Resfrag as a Parcelable extra under
 * extra_resfrag. A storyShowType of 2 opens OnroadTravelDetailActivity and every other type opens
 * OnroadDetailActivity2New. Both use single-top launch and request code 5.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;

class MineShareItemClickListener implements AdapterView.OnItemClickListener {
    final MineShareActivity activity;
    MineShareItemClickListener(MineShareActivity activity){
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's first row is not data: position 1 maps to resfrags index 0.
        Resfrag resfrag = activity.resfrags.get(position - 1);
        Intent intent;
        switch (resfrag.storyShowType) {
            case 2:
                intent = new Intent(activity, OnroadTravelDetailActivity.class);
                intent.putExtra("extra_resfrag", (Parcelable) resfrag);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Request code 5 identifies this detail screen when its result returns to the
                // activity.
                activity.startActivityForResult(intent, 5);
                break;
            default:
                intent = new Intent(activity, OnroadDetailActivity2New.class);
                intent.putExtra("extra_resfrag", (Parcelable) resfrag);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivityForResult(intent, 5);
                break;
        }
    }
}
