/*
 * Forwards each page selection in the image pager to the activity's setPosition; scroll offsets
 * and scroll state changes are ignored.
 */
package com.bririrex.app.ui.activity;

import android.support.v4.view.ViewPager;

/**
 * descrip: 视图切换监听器
 *
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
	final OnroadImagesPagerActivity activity;

	PageChangeListener(OnroadImagesPagerActivity context) {
		activity = context;
	}

	@Override
	public void onPageSelected(int position) {
		activity.setPosition(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
