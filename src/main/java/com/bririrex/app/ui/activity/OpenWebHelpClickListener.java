package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.view.View;

import com.bririrex.app.R;

/**
 * Opens WebActivity on the traffic rules help page, taken from a string resource, with an empty
 * title.
 */
class OpenWebHelpClickListener implements View.OnClickListener {
    final OnRoadReportActivity activity;

    OpenWebHelpClickListener(OnRoadReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, WebActivity.class);
        // setFlags replaces any existing flags with CLEAR_TOP. CLEAR_TOP closes any activities
        // above an existing WebActivity in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("web_url", activity.getString(R.string.help_traffic_rules_addr));
        intent.putExtra("title", "");
        activity.startActivity(intent);
    }
}
