/*
 * Applies the alpha reported by the sticky navigation layout to the action bar's background
 * drawable, so the bar fades as that value changes.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.ui.widget.stickyNavLayout.OnAlphaChangeListener;

class PersonalAlphaListener implements OnAlphaChangeListener {

	final PersonalHomePageActivity activity;


	PersonalAlphaListener(PersonalHomePageActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onAlphaChanged(int alpha) {
		activity.actionBar.getBackground().setAlpha(alpha);
	}
}
