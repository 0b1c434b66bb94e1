/*
 * Login callback that opens the share editor for the current resfrag, passed as a Parcelable under
 * "extra_resfrag"; the editor starts whether or not the login succeeded.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.Parcelable;

import com.bririrex.app.ui.helper.LoginCallback;

/**
 * 分享行程登录回调
 */
class ShareNavigationListener extends LoginCallback {

    final TraceDetailActivity activity;

    ShareNavigationListener(TraceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean succeed) {
        Intent intent = new Intent(this.activity, ShareEditActivity.class);
        intent.putExtra("extra_resfrag", (Parcelable) this.activity.resfrag);
        this.activity.startActivity(intent);
    }
}
