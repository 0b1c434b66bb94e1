/*
 * Handles taps on message rows by starting a MsgListOpenTask for the tapped position, which looks
 * up the linked story before opening it.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.bririrex.app.sdk.utils.TaskExecutor;

class MsgListItemClickListener implements AdapterView.OnItemClickListener {
    final MsgListActivity activity;

    MsgListItemClickListener(MsgListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TaskExecutor.execute(new MsgListOpenTask(this, position));
    }
}
