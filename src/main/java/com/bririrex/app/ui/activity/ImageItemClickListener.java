package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.AdapterView;

class ImageItemClickListener implements AdapterView.OnItemClickListener {
    final SharingImageSelectActivity activity;

    ImageItemClickListener(SharingImageSelectActivity activity) {
        this.activity = activity;
    }

    /**
     * Position 0 with the camera cell opens the camera. Any other cell passes its holder, taken
     * from the view tag, to startImagePager.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        if ((position == 0) && activity.isPositionUnset()) {
            activity.launchCamera();
        } else {
            ImageItemHolder holder = (ImageItemHolder) v.getTag();
            activity.startImagePager(holder);
        }
    }
}
