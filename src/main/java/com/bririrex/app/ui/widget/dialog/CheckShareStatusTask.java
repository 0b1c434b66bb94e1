/*
 * Background task that asks the VOD service for the camera's share status and then redraws the
 * share dialog's unshare link, shared icon and public switch. The redraw reads the
 * camera.shareStatus fields, not the Boolean result. It therefore runs with whatever state that
 * object holds, even when the fetch returns a non-zero code.
 */
package com.bririrex.app.ui.widget.dialog;

import android.os.AsyncTask;
import android.text.Html;
import android.view.View;

import com.bririrex.app.R;

class CheckShareStatusTask extends AsyncTask<Object, Void, Boolean> {
    final CameraShareDialog dialog;

    CheckShareStatusTask(CameraShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected Boolean doInBackground(Object... args) {
        return checkShareStatus(args);
    }

    @Override
    protected void onPostExecute(Boolean isShared) {
        updateShareViews(isShared);
    }

    protected Boolean checkShareStatus(Object... params) {
        int code = this.dialog.vodService.fetchShareStatus(this.dialog.camera.shareStatus);
        // A zero code gives true and any other code gives false.
        return code == 0;
    }

    protected void updateShareViews(Boolean isShared) {
        if (this.dialog.camera.shareStatus.isShared) {
            this.dialog.unshareText.setVisibility(View.VISIBLE);
            String string = this.dialog.context.getResources().getString(R.string.unshare);
            // The label is wrapped in u tags so Html.fromHtml renders it underlined.
            this.dialog.unshareText.setText(Html.fromHtml("<u>" + string + "</u>"));
            this.dialog.sharedIcon.setImageResource(R.drawable.share_icon);
        } else {
            this.dialog.unshareText.setVisibility(View.GONE);
            this.dialog.sharedIcon.setImageResource(R.drawable.no_share_icon);
        }
        // Switch and icon are set together; the early return skips the closed-state lines.
        if (this.dialog.camera.shareStatus.isPublic) {
            this.dialog.publicSwitch.setChecked(true);
            this.dialog.publicIcon.setImageResource(R.drawable.share_switch_open);
            return;
        }
        this.dialog.publicSwitch.setChecked(false);
        this.dialog.publicIcon.setImageResource(R.drawable.share_switch_close);
    }
}
