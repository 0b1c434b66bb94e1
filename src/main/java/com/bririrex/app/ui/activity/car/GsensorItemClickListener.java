/*
 * Handles taps on a G-sensor level in the dialog grid: picking a level other than the device's
 * stored mode highlights it and reports it through notifyProgress.
 */
package com.bririrex.app.ui.activity.car;

import android.view.View;
import android.widget.AdapterView;

import com.bririrex.app.ui.widget.ColorListAdapter;

class GsensorItemClickListener implements AdapterView.OnItemClickListener{
    final SettingsClickListener parent;
    final ColorListAdapter adapter;

    GsensorItemClickListener(SettingsClickListener parent, ColorListAdapter adapter) {
        this.parent = parent;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent1, View view, int position, long id) {
        // A tap on the level equal to the stored mode does nothing, not even a re-highlight.
        if (position != parent.activity.deviceInfo.gsensorMode) {
            adapter.setSelectedPosition(position);
            // Only the highlight and the notification change here. deviceInfo.gsensorMode is not
            // updated by this listener.
            parent.activity.notifyProgress(0, position, null);
        }
    }
}
