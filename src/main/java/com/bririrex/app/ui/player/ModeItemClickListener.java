/*
 * Handles a tap in the play-mode list. It switches currentFile between panorama and default mode,
 * updates the resolution label and the list selection, and then has the activity play the current
 * device again with reconnectPending set.
 */
package com.bririrex.app.ui.player;

import android.view.View;
import android.widget.AdapterView;

import com.bririrex.app.R;
import com.bririrex.app.ui.activity.LivePlayerActivity;
import com.bririrex.app.ui.widget.SelectableListAdapter;

class ModeItemClickListener implements AdapterView.OnItemClickListener {
    final PlaybackControlPanel panel;
    final SelectableListAdapter adapter;

    ModeItemClickListener(PlaybackControlPanel panel2, SelectableListAdapter selector) {
        panel = panel2;
        adapter = selector;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the mode already active does nothing. Index 1 is panoramaMode and index 0 is the
        // default.
        if ((panel.currentFile.panoramaMode && position == 1) || (!panel.currentFile.panoramaMode && position == 0)) {
            return;
        }
        // The adapter selection changes only after the early return, so it follows panoramaMode.
        adapter.setSelectedIndex(position);
        // Any position other than 1 is treated as default mode.
        if (position == 1) {
            panel.currentFile.panoramaMode = true;
            panel.textResolution.setText(R.string.player_bottombar_playmode_768_label);
        } else {
            panel.currentFile.panoramaMode = false;
            panel.textResolution.setText(R.string.player_bottombar_playmode_default_label);
        }

        ((LivePlayerActivity) panel.activity).reconnectPending = true;
        ((LivePlayerActivity) panel.activity).playDevice(panel.item.getCurOprDev());
        // The popup closes only after the device is played again; a tap on the current mode
        // returns early and leaves it open.
        panel.tipPopup.dismiss();
    }
}
