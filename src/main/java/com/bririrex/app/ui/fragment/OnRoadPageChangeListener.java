/*
 * Maps pager page changes to the road fragment's tab selection. Page 1 selects attention, page 2
 * selects news, and any other position, including 0, selects the plaza tab. Scroll callbacks are
 * ignored.
 */
package com.bririrex.app.ui.fragment;

import android.support.v4.view.ViewPager;

import com.bririrex.app.sdk.utils.Logger;

class OnRoadPageChangeListener implements ViewPager.OnPageChangeListener {
	final OnRoadFramgent fragment;
	OnRoadPageChangeListener(OnRoadFramgent fragment1) {
		fragment = fragment1;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		Logger.info("OnRoadFramgent", "onPageSelected=" + position);
		switch (position) {
		case 1:
			fragment.selectAttention();
			break;
		case 2:
			fragment.selectNews();
			break;
		default:
			fragment.selectPlaza();
			break;
		}
	}
}
