/*
 * Reports an IconMenu item tap to the menu's listener, with the Integer tag as position and the
 * view id as row id.
 */
package com.bririrex.app.ui.widget;

import android.view.View;

class IconMenuClickListener implements View.OnClickListener {
	final IconMenu menu;

	IconMenuClickListener(IconMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) { 
		menu.itemClickListener.onItemClick(null, v, (Integer)v.getTag(), v.getId()); 
	}

}
