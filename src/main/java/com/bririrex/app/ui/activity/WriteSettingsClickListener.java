/*
 * Click handler that dismisses the activity's wait dialog and, on Android M or later, opens the
 * system screen for granting this app write-settings permission, with the result delivered to the
 * activity under the given request code.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

class WriteSettingsClickListener implements View.OnClickListener {
    final AbsActionbarActivity activity;
    final int requestCode;

    WriteSettingsClickListener(final AbsActionbarActivity activity, final int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(View v) {
        activity.waitDialog.dismiss();
        // Below API 23 the click only dismisses the dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
