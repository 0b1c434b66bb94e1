/*
 * Moves the tab indicator under the pager. It follows the finger while dragging, snaps to the
 * selected tab when settling or idle, and shows the permission dialog for each newly selected
 * page.
 */
package com.bririrex.app.ui.activity;

import android.support.v4.view.ViewPager;

class TabPageChangeListener implements ViewPager.OnPageChangeListener {

	private int currentPosition;
	private boolean isDragging;

	final PersonalHomePageActivity activity;


	TabPageChangeListener(PersonalHomePageActivity activity) {
		this.activity = activity;
		isDragging = false;
		currentPosition = 0;
	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// An offset of 0 means the pager is exactly on a page, which the selection and state
		// callbacks position instead.
		if (isDragging && positionOffset != 0) {
			// The indicator's x is the tab width times the fractional page; for example, width
			// 200, position 1 and offset 0.5 give 300.
			activity.tabIndicator.setTranslationX(activity.tabWidth * position + activity.tabWidth * positionOffset);
		}
	}


	@Override
	public void onPageSelected(int position) {
		currentPosition = position;
		activity.tabIndicator.setTranslationX(activity.tabWidth * position);
		activity.showPermissionDialog(position);
	}


	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			isDragging = true;
		} else if (state == ViewPager.SCROLL_STATE_SETTLING) {
			// Settling ends finger tracking and snaps the indicator to the last selected position.
			isDragging = false;
			activity.tabIndicator.setTranslationX(currentPosition * activity.tabWidth);
		} else if (state == ViewPager.SCROLL_STATE_IDLE) {
			activity.tabIndicator.setTranslationX(currentPosition * activity.tabWidth);
		}
	}
}
