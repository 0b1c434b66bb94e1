/*
 * Opens the event detail screen when a row in the activity's pull-to-refresh list is tapped. The
 * tapped EventInfo is passed as a Parcelable extra, and the screen is started for a result with
 * request code 101.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bririrex.app.sdk.bz.paiyouq.model.EventInfo;

class ActiveEventItemClickListener implements AdapterView.OnItemClickListener {
    final ActiveMyActivity activity;

    ActiveEventItemClickListener(ActiveMyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The item comes from the adapter of activity.listView's inner view, not from the parent
        // argument, and the cast assumes every item there is an EventInfo.
        EventInfo hotInfo = (EventInfo) activity.listView
                .getRefreshableView().getAdapter().getItem(position);

        // Rows lacking resfrag or resfrag.user are ignored, so the detail screen never gets such
        // an event.
        if (null == hotInfo || null == hotInfo.resfrag
                || null == hotInfo.resfrag.user) {
            return;
        }

        Intent intent = new Intent(activity, EventDetailActivity.class);
        intent.putExtra("bundle_data_info", (Parcelable) hotInfo);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivityForResult(intent, 101);
    }
}
