/*
 * Handles the confirm button of the contact-phone dialog. An empty trimmed entry keeps the dialog
 * open with a prompt. Otherwise the trimmed number is stored on the activity and compared with the
 * current user's temporary contact.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.ui.helper.ToastUtils;

class ContactInputConfirmListener implements View.OnClickListener {
    final EventDetailActivity activity;

    ContactInputConfirmListener(EventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (StringUtils.isEmpty(this.activity.phoneInputDialog.getInput().trim())) {
            ToastUtils.show(R.string.input_contact_phone);
            return;
        }
        this.activity.phoneInputDialog.dismiss();
        this.activity.phoneNumber = this.activity.phoneInputDialog.getInput().trim();
        // A number that differs after the dash from the temporary contact goes through phone
        // verification first. A matching number joins the event right away.
        if (!StringUtils.isSameAfterDash(this.activity.phoneNumber, SdkManager.getInstance().userManager.getCurrentUser().getTemporaryContact())) {
            this.activity.startVerifyPhone(this.activity.phoneNumber, this.activity.areaCode);
            ToastUtils.showLong(this.activity.getString(R.string.verify_contact_phone));
            return;
        }
        this.activity.startJoinEvent();
    }
}
