/*
 * Opens WebActivity on the help URL string resource, with an empty title and islocal set to true.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.view.View;

import com.bririrex.app.R;

class HelpLinkClickListener implements android.view.View.OnClickListener{

    final DeviceSearchActivity activity;

    
    HelpLinkClickListener(DeviceSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        Intent intent = new Intent(activity, WebActivity.class);
        // When a WebActivity is already in the task, FLAG_ACTIVITY_CLEAR_TOP closes the activities
        // above it rather than stacking a new copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("web_url", activity.getString(R.string.help_url));
        intent.putExtra("title", "");
        intent.putExtra("islocal", true);
        activity.startActivity(intent);
    }

}
