package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bririrex.app.R;

class AddrItemClickListener implements AdapterView.OnItemClickListener {
    final LocationChooseActivity activity;

    AddrItemClickListener(LocationChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageView clearIcon = (ImageView) view.findViewById(R.id.iv_clear_addr);
        clearIcon.setImageResource(R.drawable.btn_clear_location);
        // Only entries that split into two parts on "---" become trafficAddr. A plain address
        // clears the selection before the screen closes.
        String[] parts = activity.suggestions.get(position).split("---");
        if (parts.length == 2) {
            activity.trafficAddr = activity.suggestions.get(position);
        } else {
            activity.trafficAddr = null;
        }
        activity.finish();
    }
}
