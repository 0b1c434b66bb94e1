package com.bririrex.app.ui.activity;

import android.view.View;

class ToggleVisibilityClickListener implements android.view.View.OnClickListener {

    final DeviceInfoActivity activity;
    
    ToggleVisibilityClickListener(DeviceInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Switches between VISIBLE and GONE. Any other state, such as INVISIBLE, becomes VISIBLE.
        activity.optionsList.setVisibility(activity.optionsList.getVisibility() == View.VISIBLE?View.GONE:View.VISIBLE);
        // Visibility is read after the switch, so the arrow matches the new state.
        activity.iconImage.setImageDrawable(
                activity.getResources().getDrawable(activity.optionsList.getVisibility() == View.VISIBLE?2130837806:2130837807));
    }

}
