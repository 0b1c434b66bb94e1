/*
 * Counts the displayed point total up in tenths, one step every 100 ms, until it shows the full
 * value.
 */
package com.bririrex.app.ui.fragment;

import android.os.Message;

import com.bririrex.app.sdk.handler.WeakHandler;

class PointCountHandler extends WeakHandler<UserPointInfoFragment> {
    final UserPointInfoFragment fragment;
    PointCountHandler(UserPointInfoFragment UserPointInfoFragment, UserPointInfoFragment fragment) {
        super(fragment);
        this.fragment = UserPointInfoFragment;
    }

    @Override
    public void handleMessage(Message msg) {

        // Stops silently if the fragment is hidden or detached.
        if (fragment.isVisible() && fragment.getActivity() != null) {
            // Example: total 250 and what 4 shows 4*250/10 = 100, then posts 5; at what 10 the
            // exact total is shown and posting stops.
            if (msg.what >= 10) {
                fragment.nameText.setText(String.valueOf(fragment.points.totalPoints));
            } else {
                fragment.nameText.setText(String.valueOf(msg.what * fragment.points.totalPoints / 10));
                fragment.handler.sendEmptyMessageDelayed(++msg.what, 100);
            }
        }
    }
}
