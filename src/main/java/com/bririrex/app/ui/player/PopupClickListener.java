/*
 * Handles the popup dialog's buttons. Clip and record taps are forwarded to the panel's own
 * buttons and the dialog is then dismissed; the cancel buttons only dismiss.
 */
package com.bririrex.app.ui.player;

import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.event.model.EventSlot;

class PopupClickListener implements View.OnClickListener {
    final PlaybackControlPanel owner;

    PopupClickListener(PlaybackControlPanel panel) {
        this.owner = panel;
    }

    @Override
    public void onClick(View v) {
        PlaybackControlPanel pcp = owner;
        switch (v.getId()) {
        case R.id.clipButton:
            pcp.clipButton.performClick();
            pcp.dialog.dismiss();
            break;
        case R.id.popup_record_btn:
            // An untagged thumbButton, or one whose EventSlot id is 0, gets a fresh slot from the
            // event cache for the current device before the click, so thumbButton carries a slot
            // when clicked.
            if (pcp.thumbButton.getTag() == null || ((EventSlot) pcp.thumbButton.getTag()).id == 0) {
                EventSlot slot = SdkManager.getInstance().configManager.eventCache.createEvent(
                        pcp.item.getCurOprDev());
                pcp.thumbButton.setTag(slot);
            }
            pcp.thumbButton.performClick();
            pcp.dialog.dismiss();
            break;
        case R.id.cancelButton:
        case R.id.cancelTextView:
        case R.id.btn_cancel:
            pcp.dialog.dismiss();
            break;
        default:
            break;
        }
    }
}
