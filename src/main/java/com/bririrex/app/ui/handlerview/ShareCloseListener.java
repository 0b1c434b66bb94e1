/*
 * On click, closes the share screen through the handler's dismiss-and-return step.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;

class ShareCloseListener implements View.OnClickListener {
	final ShareHandler handler;

	ShareCloseListener(ShareHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		handler.dismissAndReturn();
	}

}
