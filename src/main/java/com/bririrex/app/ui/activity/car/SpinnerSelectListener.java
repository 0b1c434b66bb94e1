/*
 * When a cover-flow item is selected in playback mode, sends message 2 to handler2 with the item's
 * time in seconds; any selection or clearing resets refreshCount.
 */
package com.bririrex.app.ui.activity.car;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.bririrex.app.sdk.playback.thumb.ThumbInfo;

class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
    final CarLivePlayerControl owner;

    SpinnerSelectListener(CarLivePlayerControl owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        owner.refreshCount = 0;
        Object selected = owner.coverFlow.getSelectedItem();
        if (selected != null && owner.isPlaybackMode) {
            owner.pendingThumb = (ThumbInfo) selected;
            Message msg = owner.handler2.obtainMessage();
            msg.what = 2;
            // Every item but the last sends its time in seconds, e.g. 125000 ms gives 125; the
            // last item sends Integer.MAX_VALUE.
            if (position < owner.coverFlow.getCount() - 1) {
                msg.arg1 = (int) (owner.pendingThumb.time / 1000L);
            } else {
                msg.arg1 = Integer.MAX_VALUE;
            }
            msg.arg2 = 0;
            owner.handler2.sendMessage(msg);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        owner.refreshCount = 0;
    }
}
