/*
 * Forwards a click to the menu's item listener with a null parent, the view's Integer tag as
 * position and its id as row id.
 */
package com.bririrex.app.ui.widget;

import android.view.View;

class GridPopupItemClickListener implements View.OnClickListener {

    final GridPopup menu;

    GridPopupItemClickListener(GridPopup menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        menu.itemClickListener.onItemClick(null, v, (Integer) v.getTag(), v.getId());

    }

}
