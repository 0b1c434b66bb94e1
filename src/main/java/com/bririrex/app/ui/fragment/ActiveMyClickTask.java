/*
 * Opens ActiveMyActivity from MineFragment when the LoginCallback result arrives; success is not
 * read, so the screen opens either way.
 */
package com.bririrex.app.ui.fragment;

import android.content.Intent;

import com.bririrex.app.ui.activity.ActiveMyActivity;
import com.bririrex.app.ui.helper.LoginCallback;

class ActiveMyClickTask extends LoginCallback {
    final MineFragment fragment;

    ActiveMyClickTask(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(boolean success) {
        Intent intent = new Intent(fragment.getActivity(), ActiveMyActivity.class);
        // SINGLE_TOP reuses an ActiveMyActivity already on top instead of stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        fragment.startActivity(intent);
    }
}
