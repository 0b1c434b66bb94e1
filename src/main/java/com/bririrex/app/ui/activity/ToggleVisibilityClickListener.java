/*
 * Each click toggles the options list between VISIBLE and GONE and swaps the arrow icon to match.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.R;

class ToggleVisibilityClickListener implements android.view.View.OnClickListener {

    final DeviceInfoActivity activity;
    
    ToggleVisibilityClickListener(DeviceInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.optionsList.setVisibility(activity.optionsList.getVisibility() == View.VISIBLE?View.GONE:View.VISIBLE);
        // The icon is picked after the toggle, so a list that is now visible shows the collapse
        // arrow. A list that was INVISIBLE becomes VISIBLE.
        activity.iconImage.setImageDrawable(
                activity.getResources().getDrawable(activity.optionsList.getVisibility() == View.VISIBLE?R.drawable.arrow_collapse:R.drawable.arrow_expand));
    }

}
