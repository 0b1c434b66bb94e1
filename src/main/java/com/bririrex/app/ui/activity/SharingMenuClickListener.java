/*
 * Handles taps in the main screen's sharing menu. A tap closes the menu dialog and runs
 * ShareUtils.checkAndShare. When its callback fires, handleMenuClick opens the screen that matches
 * the tapped button's id.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.phone.LevelHolder;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.DeviceConnector;
import com.bririrex.app.ui.helper.ShareUtils;

class SharingMenuClickListener implements View.OnClickListener {
    final MainActivity activity;


    SharingMenuClickListener(MainActivity act) {
        activity = act;
    }

    @Override
    public void onClick(final View view) {
        // The activity's dialog D is closed and cleared before the check starts, so this runs once
        // per shown dialog.
        this.activity.D.dismiss();
        this.activity.D = null;
        // Navigation does not happen here; SharingMenuCallback calls handleMenuClick with this
        // same view once checkAndShare reports a result.
        ShareUtils.checkAndShare(this.activity, new SharingMenuCallback(this, view));
    }

    /**
     * Dispatches on the tapped view id, and any unknown id returns with no action. The image,
     * exposure video and video choices each open a selection screen with select_inter_editpage set
     * to true. They also use FLAG_ACTIVITY_CLEAR_TOP, which finishes activities above an existing
     * instance of that screen. The tracks choice opens TracksActivity with no extras or flags.
     */
    public void handleMenuClick(View view) {
        Intent prevIntent;
        switch (view.getId()) {
            default:
                return;
            case R.id.sharing_btn:
                prevIntent = new Intent(this.activity, SharingImageSelectActivity.class);
                prevIntent.putExtra("select_inter_editpage", true);
                prevIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.activity.startActivity(prevIntent);
                break;
            case R.id.share_exposure_video:
                Logger.debug("MainActivity", "jump 4 exposure video choose activity...");
                prevIntent = new Intent(this.activity, SharingExposureSelectActivity.class);
                prevIntent.putExtra("select_inter_editpage", true);
                prevIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.activity.startActivity(prevIntent);
                break;
            case R.id.sharing_roadeyes_btn:
                // The pending connect callback is cleared before TracksActivity opens.
                DeviceConnector.setConnectCallback((LevelHolder) null);
                prevIntent = new Intent(this.activity, TracksActivity.class);
                this.activity.startActivity(prevIntent);
                break;
            case R.id.sharing_video_btn:
                Logger.debug("MainActivity", "jump 2 video choose activity...");
                prevIntent = new Intent(this.activity, SharingVedioSelectActivity.class);
                prevIntent.putExtra("select_inter_editpage", true);
                prevIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.activity.startActivity(prevIntent);
                break;
        }
    }
}
