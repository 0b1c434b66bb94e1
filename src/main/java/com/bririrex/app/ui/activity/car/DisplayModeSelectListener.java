/*
 * Handles a click in the live player's display-mode list: it highlights the chosen entry in the
 * ColorListAdapter and sends command 3 with the position through the owner's sendCommand.
 */
package com.bririrex.app.ui.activity.car;

import android.view.View;
import android.widget.AdapterView;

import com.bririrex.app.ui.widget.ColorListAdapter;

/**
 * Spinner 选择监听器
 */
class DisplayModeSelectListener implements AdapterView.OnItemClickListener {

    final CarLivePlayerControl owner;
    final ColorListAdapter picker;

    DisplayModeSelectListener(CarLivePlayerControl owner, ColorListAdapter picker) {
        this.owner = owner;
        this.picker = picker;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicking the mode already in use does nothing. This handler does not update
        // currentFile.displayMode itself.
        if (position == owner.currentFile.displayMode) {
            return;
        }
        picker.setSelectedPosition(position);

        owner.sendCommand(3, position, null);
    }
}
