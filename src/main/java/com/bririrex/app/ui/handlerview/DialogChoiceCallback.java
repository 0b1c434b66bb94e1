/*
 * Login callback that, once LoginRedirect reports back, forwards the stored dialog choice to
 * MenuItemListener.onItemChosen whatever the logon flag says.
 */
package com.bririrex.app.ui.handlerview;

import android.content.DialogInterface;

import com.bririrex.app.ui.helper.LoginCallback;

class DialogChoiceCallback extends LoginCallback {
    final MenuItemListener parent;
    final DialogInterface dialog;
    final int which;

    DialogChoiceCallback(MenuItemListener outer,DialogInterface dialog, int which) {
        this.parent = outer;
        this.dialog = dialog;
        this.which = which;
    }

    @Override
    public void onResult(boolean logon) {
        parent.onItemChosen(dialog,which);
    }
}
