/*
 * Closes the share panel when a platform is tapped, then starts a background task with the tapped
 * position, which SharePanelHandler's platform map turns into a platform.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;
import android.widget.AdapterView;

import com.bririrex.app.sdk.utils.TaskExecutor;

class SharePlatformItemClickListener implements AdapterView.OnItemClickListener{
	final SharePanelHandler handler;

	SharePlatformItemClickListener(SharePanelHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1,
			int position, long arg3) {
		handler.hidePlatformPanel();
		TaskExecutor.execute(new SharePlatformTask(this,position));
	}
	
	
}
