/*
 * Handles taps in the share menu dialog. It closes the dialog, clears the activity's reference to
 * it and, when sharing is possible, starts the screen for the tapped item. The image, video and
 * exposure items open a selection screen in edit-page mode with FLAG_ACTIVITY_CLEAR_TOP. The track
 * item first checks network state and then opens the tracks screen.
 */
package com.bririrex.app.ui.activity.car;

import android.content.Intent;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.phone.LevelHolder;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.activity.SharingExposureSelectActivity;
import com.bririrex.app.ui.activity.SharingImageSelectActivity;
import com.bririrex.app.ui.activity.SharingVedioSelectActivity;
import com.bririrex.app.ui.activity.TracksActivity;
import com.bririrex.app.ui.helper.ShareUtils;

class SharingMenuClickListener implements View.OnClickListener {
    final MainActivity4Car activity;

    SharingMenuClickListener(MainActivity4Car activity) {
        this.activity = activity;

    }
    @Override
    public void onClick(View v) {
        // shareMenuDialog must still be set when an item is tapped; it is dismissed before the
        // reference is dropped.
        this.activity.shareMenuDialog.dismiss();

        this.activity.shareMenuDialog = null;
        // When canShareNow is false the menu only closes.
        if (ShareUtils.canShareNow()) {
            Intent intent;
            switch (v.getId()) {
                case R.id.share_menu_image:
                    intent = new Intent(this.activity, SharingImageSelectActivity.class);
                    // select_inter_editpage is set to true for the three selection screens but not
                    // for tracks.
                    intent.putExtra("select_inter_editpage", true);
                    // CLEAR_TOP finishes any activities above an existing instance of the
                    // selection screen in this task instead of stacking another copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    this.activity.startActivity(intent);
                    break;
                case R.id.share_menu_vedio:
                    Logger.debug("MainActivity", "jump 2 video choose activity...");
                    intent = new Intent(this.activity, SharingVedioSelectActivity.class);
                    intent.putExtra("select_inter_editpage", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    this.activity.startActivity(intent);
                    break;
                case R.id.share_menu_track:
                    // Network state is checked with a null LevelHolder before the tracks screen
                    // opens; this launch sets no flags.
                    SdkManager.getInstance().taskManager.deviceCtrl.checkNetworkState((LevelHolder) null);
                    intent = new Intent(this.activity, TracksActivity.class);
                    this.activity.startActivity(intent);
                    break;
                case R.id.share_menu_exposer:
                    Logger.debug("MainActivity", "jump 4 exposure video choose activity...");
                    intent = new Intent(this.activity, SharingExposureSelectActivity.class);
                    intent.putExtra("select_inter_editpage", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    this.activity.startActivity(intent);
                    break;
                // Unknown view ids close the menu without starting anything.
                default:
                    break;
            }

        }
    }
}
