/*
 * Login result callback for the sharing menu that forwards the clicked view to
 * SharingMenuClickListener.handleMenuClick, whether success is true or false.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.ui.helper.LoginCallback;

class SharingMenuCallback extends LoginCallback {
    final SharingMenuClickListener menuClick;
    final View view;


    SharingMenuCallback(SharingMenuClickListener menu, View v) {
        menuClick = menu;
        view = v;
    }

    @Override
    public void onResult(boolean success) {
        this.menuClick.handleMenuClick(this.view);
    }
}
