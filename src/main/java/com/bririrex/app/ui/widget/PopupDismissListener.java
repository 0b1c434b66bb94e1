/*
 * Dismiss listener installed by PopupHelper.showDimmed. It restores the activity window's alpha to
 * 1 when that popup dimmed it, then clears the helper's popup reference so a later dismiss call
 * does nothing.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final PopupHelper popupHelper;
    final boolean alpha;
    final Context mContext;

    PopupDismissListener(PopupHelper popupHelper, boolean alpha, Context mContext) {
        this.popupHelper = popupHelper;
        this.alpha = alpha;
        this.mContext = mContext;
    }

    @Override
    public void onDismiss() {
        if (this.alpha) {
            this.popupHelper.setWindowAlpha(mContext, 1f);
        }
        this.popupHelper.popup = null;
    }
}
