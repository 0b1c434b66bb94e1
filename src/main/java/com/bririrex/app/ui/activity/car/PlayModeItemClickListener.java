/*
 * Handles a pick in the recording on/off menu: row 1 turns recording on and row 0 turns it off.
 */
package com.bririrex.app.ui.activity.car;

import android.view.View;
import android.widget.AdapterView;

import com.bririrex.app.R;
import com.bririrex.app.ui.activity.LivePlayerActivity;
import com.bririrex.app.ui.widget.SelectableListAdapter;

class PlayModeItemClickListener implements AdapterView.OnItemClickListener {
    final CarLivePlayerControl owner;
    final SelectableListAdapter menuAdapter;

    PlayModeItemClickListener(CarLivePlayerControl owner, SelectableListAdapter adapter) {
        super();
        this.owner = owner;
        this.menuAdapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Prevent selecting the same option that's already active
        if ((owner.currentFile.recordSwitch && position == 1)
                || (!owner.currentFile.recordSwitch && position == 0)) {
            return;
        }
        // A new choice updates the adapter, the flag and the label, e.g. recordSwitch true with
        // row 0 sets it false and shows recording_off.
        menuAdapter.setSelectedIndex(position);
        if (position == 1) {
            owner.currentFile.recordSwitch = true;
            owner.recordText.setText(R.string.recording_on);
        } else {
            owner.currentFile.recordSwitch = false;
            owner.recordText.setText(R.string.recording_off);
        }
        ((LivePlayerActivity) owner.activity).reconnectPending = true;
        ((LivePlayerActivity) owner.activity)
                .playDevice(owner.item.getCurOprDev());
        owner.tipPopup.dismiss();
    }
}
