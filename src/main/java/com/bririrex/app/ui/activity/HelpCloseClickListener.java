package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.R;

class HelpCloseClickListener implements View.OnClickListener {
    final DoubleCamerasLinkHelpActivity activity;

    HelpCloseClickListener(DoubleCamerasLinkHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only close_layout finishes the help screen. Other ids are ignored.
        switch (v.getId()) {
            case R.id.close_layout:
                activity.finish();
                break;
            default:
                break;
        }
    }
}
