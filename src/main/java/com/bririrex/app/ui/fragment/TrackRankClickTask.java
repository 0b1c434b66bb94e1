/*
 * Opens TrackRankActivity from MineFragment when the LoginCallback result arrives; success is not
 * read, so it opens either way.
 */
package com.bririrex.app.ui.fragment;

import android.content.Intent;

import com.bririrex.app.ui.activity.TrackRankActivity;
import com.bririrex.app.ui.helper.LoginCallback;

class TrackRankClickTask extends LoginCallback {
    final MineFragment fragment;

    TrackRankClickTask(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(boolean success) {
        Intent intent = new Intent(fragment.getActivity(), TrackRankActivity.class);
        // CLEAR_TOP reuses an existing instance and closes what sits above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fragment.startActivity(intent);
    }
}
