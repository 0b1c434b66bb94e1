/*
 * Runnable that hides the image pager's bars by calling setBarsHidden(true, true) on the activity.
 */
package com.bririrex.app.ui.activity;

/**
 * 图片页面刷新
 */
class ImagePagerRefresher implements Runnable {
	final AbsImagePagerActivity activity;

	ImagePagerRefresher(AbsImagePagerActivity absImagePagerActivity) {
		activity = absImagePagerActivity;
	}

	@Override
	public void run() {
		activity.setBarsHidden(true, true);
	}
}
