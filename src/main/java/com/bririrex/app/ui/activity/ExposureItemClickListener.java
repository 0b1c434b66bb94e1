package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.AdapterView;

class ExposureItemClickListener implements AdapterView.OnItemClickListener {
    final SharingExposureSelectActivity activity;

    ExposureItemClickListener(SharingExposureSelectActivity a) {
        activity = a;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's tag must be the ExposureItemHolder set in newView. The clip is played for
        // that holder.
        ExposureItemHolder exposureInfo = (ExposureItemHolder) view.getTag();
        activity.openLocalPlayer(exposureInfo);
    }
}
