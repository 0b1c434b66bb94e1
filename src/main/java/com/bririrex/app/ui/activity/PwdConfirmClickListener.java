/*
 * Checks the new password typed into the activity before asking it to change the password.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.utils.StringUtils;

import java.text.MessageFormat;

class PwdConfirmClickListener implements View.OnClickListener {
    final  PwdInputActivity activity;

    PwdConfirmClickListener(PwdInputActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String pwd = activity.pwdEdit.getText().toString();
        // StringUtils.isEmpty is checked first, so empty input is rejected. Any length below 8
        // fails too; for example "abc1234" has 7 characters and shows the minimum-length error
        // with 8 filled in.
        if (StringUtils.isEmpty(pwd) || pwd.length() < 8) {
            activity.showError(MessageFormat.format(activity.getString(R.string.password_min_length_format), 8));
            return;
        }
        // The keyboard is hidden only after validation passes, so it stays open while the user
        // fixes the input.
        activity.hideKeyboard();
        activity.changePassword(pwd);
    }
}
