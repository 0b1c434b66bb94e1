/*
 * Hides the account fragment's soft keyboard when Enter is pressed.
 */
package com.bririrex.app.ui.fragment;

import android.view.KeyEvent;
import android.view.View;

/**
 * 回车键监听事件
 */
class EnterKeyListener implements View.OnKeyListener {

    final SettingDeviceAccountFragment fragment;

    EnterKeyListener(SettingDeviceAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down half of Enter acts, so one press hides the keyboard once. Returning
        // false leaves the event unconsumed, so the view still handles it normally.
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            this.fragment.hideKeyboard();
        }
        return false;
    }

}
