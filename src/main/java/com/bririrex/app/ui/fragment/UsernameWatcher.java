/*
 * Keeps the username field limited to printable ASCII by restoring the last accepted text whenever
 * an edit produces anything else.
 */
package com.bririrex.app.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.bririrex.app.sdk.utils.StringUtils;

/**
 * 用户名输入监听事件，确保就是可见字符
 */
class UsernameWatcher implements TextWatcher {

    String lastValid = "";

    final SettingDeviceAccountFragment fragment;

    UsernameWatcher(SettingDeviceAccountFragment fragment) {
        this.fragment = fragment;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void afterTextChanged(Editable s) {
        if (!StringUtils.isPrintableAscii(s.toString())) {
            // Invalid text is replaced only when the remembered text itself passes the check.
            if (StringUtils.isPrintableAscii(this.lastValid)) {
                this.fragment.usernameInput.setText(this.lastValid);
                // setText triggers this watcher again with the accepted text, which is stored
                // again. The cursor is then put at the end.
                this.fragment.usernameInput.setSelection(this.lastValid.length());
            }
        } else {
            this.lastValid = s.toString();
        }
    }
}
