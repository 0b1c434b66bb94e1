/*
 * Click listener that passes every clicked view to the activity's onSettingItemClicked.
 */
package com.bririrex.app.ui.third.nvt;

import android.view.View;

class ViewClickListener implements View.OnClickListener {

    final NvtDevSettingActivity activity;

    ViewClickListener(NvtDevSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onSettingItemClicked(v);
    }
}
