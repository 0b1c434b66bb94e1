/*
 * Closes the owning GridPopup's window on cancel, which fires GridPopupDismissListener to undo any
 * dimming.
 */
package com.bririrex.app.ui.widget;

import android.view.View;

class GridPopupCancelListener implements View.OnClickListener {
    final GridPopup menu;

    GridPopupCancelListener(GridPopup menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        menu.popupWindow.dismiss();
    }
}
