/*
 * Treats a tap on the thumbnail that is already selected as confirmation: it applies the pending
 * seek, hides the panel and resets any time crop.
 */
package com.bririrex.app.ui.player;

import android.view.View;
import android.widget.AdapterView;

class SelectorItemClickListener implements AdapterView.OnItemClickListener {
    final PlaybackControlPanel panel;

    SelectorItemClickListener(PlaybackControlPanel panel2) {
        panel = panel2;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on any other position, or on position -1, does nothing here.
        if (position >= 0 && position == panel.selectorView.getSelectedItemPosition()) {
            panel.applyPendingSeek();
            panel.hide(true);
            if (panel.timeCropEnabled && panel.timeCropSeekBar != null) {
                panel.timeCropSeekBar.resetCrop();
            }
        }
    }
}
