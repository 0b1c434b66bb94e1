/*
 * When a cover flow item is picked while the panel's isLocked flag is set, stores it as
 * pendingSeekItem and posts a message with what 2 to handler2, carrying the seek target in arg1
 * and 0 in arg2. Every selection or deselection also resets selectedIndex to 0.
 */
package com.bririrex.app.ui.player;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.bririrex.app.sdk.playback.thumb.ThumbInfo;

class TimeSpinnerListener implements AdapterView.OnItemSelectedListener {
    final PlaybackControlPanel owner;

    TimeSpinnerListener(PlaybackControlPanel panel) {
        this.owner = panel;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        owner.selectedIndex = 0;
        Object item = owner.selectorView.getSelectedItem();
        if (item != null && owner.isLocked) {
            owner.pendingSeekItem = (ThumbInfo) item;
            Message msg = owner.handler2.obtainMessage();
            msg.what = 2;

            if (position < owner.selectorView.getCount() - 1) {
                // Milliseconds become whole seconds, so 65000 gives 65; the last item sends
                // Integer.MAX_VALUE instead.
                msg.arg1 = (int) (owner.pendingSeekItem.time / 1000L);
            }
            else {
                msg.arg1 = Integer.MAX_VALUE;
            }

            msg.arg2 = 0;
            owner.handler2.sendMessage(msg);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        owner.selectedIndex = 0;
    }
}
