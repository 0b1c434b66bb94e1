/*
 * Once the login check reports back, passes the tapped view on to the adapter's item handling,
 * whether or not login succeeded.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;

import com.bririrex.app.ui.helper.LoginCallback;

class ShareAdapterCallback extends LoginCallback{
	final ShareTargetAdapter adapter;
	final View view;
	
	ShareAdapterCallback(ShareTargetAdapter adapter, View view) {
		this.adapter = adapter;
		this.view = view;
	}
	
	@Override
	public void onResult(boolean isSuccess) {
		adapter.handleItemClick(view);
	}

}
