/*
 * Forwards any click to onClose on the fragment's listener, which must be non-null at the time of
 * the click.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
    final PlayerSportDetailVerticalfragment fragment;

    ToggleClickListener(PlayerSportDetailVerticalfragment playerSportDetailVerticalfragment) {
        fragment = playerSportDetailVerticalfragment;
    }

    @Override
    public void onClick(View v) {
        fragment.listener.onClose();
    }
}
