/*
 * Opens EventDetailActivity for a tapped event, passing the EventInfo as a Parcelable extra and
 * waiting for a result with request code 100.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bririrex.app.sdk.bz.paiyouq.model.EventInfo;

class EventItemClickListener implements AdapterView.OnItemClickListener{
    final ActiveMainActivity activity;
 
    EventItemClickListener(ActiveMainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EventInfo eventInfo = (EventInfo) activity.refreshListView.getRefreshableView().getAdapter().getItem(position);
        // Rows without an event, its resfrag or that resfrag's user are ignored.
        if(eventInfo!=null && eventInfo.resfrag!=null && eventInfo.resfrag.user!=null) {
            Intent intent = new Intent(activity, EventDetailActivity.class);
            intent.putExtra("bundle_data_info", (Parcelable) eventInfo);
            // FLAG_ACTIVITY_SINGLE_TOP reuses the detail screen if it is already on top instead of
            // stacking a copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivityForResult(intent, 100);
        }
    }
}
