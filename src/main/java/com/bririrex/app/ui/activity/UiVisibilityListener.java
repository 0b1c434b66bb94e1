package com.bririrex.app.ui.activity;

import android.view.View;

/**
 * descrip: 界面元素可见性的监听器
 *
 */
class UiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
	final OnroadImagesPagerActivity activity;

	UiVisibilityListener(OnroadImagesPagerActivity context) {
		activity = context;
	}

	@Override
	public void onSystemUiVisibilityChange(int flag) {
        // Acts only on a real change; a repeated flag is ignored.
        if(activity.uiVisibility != flag) {
	        if(flag == View.SYSTEM_UI_FLAG_VISIBLE) {
	        	// When the bars reappear while the controls show, the hide is rescheduled so its delay
	        	// counts from now.
	        	if(!activity.hidden) {
	        		activity.cancelHide();
	        		activity.scheduleHide();
	        	}
	        }
            activity.uiVisibility = flag;
		}
	}
}
