package com.bririrex.app.ui.activity;

import android.view.View;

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
        if (StringUtils.isEmpty(pwd) || pwd.length() < 8) {
            activity.showError(MessageFormat.format(activity.getString(2131166464), 8));
            return;
        }
        activity.hideKeyboard();
        activity.changePassword(pwd);
    }
}
