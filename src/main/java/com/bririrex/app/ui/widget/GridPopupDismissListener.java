/*
 * Runs whenever the grid popup closes: restores full window opacity if it was shown modeled, and
 * nulls popupWindow so GridPopup.dismiss finds nothing open.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.widget.PopupWindow;

class GridPopupDismissListener implements PopupWindow.OnDismissListener {

    final GridPopup menu;
    final boolean modeled;
    final Context context;

    GridPopupDismissListener(GridPopup menu, boolean modeled, Context context) {
        this.menu = menu;
        this.modeled = modeled;
        this.context = context;
    }

    @Override
    public void onDismiss() {
        if (modeled) {
            menu.setWindowAlpha(context, 1f);
        }
        menu.popupWindow = null;

    }
}
