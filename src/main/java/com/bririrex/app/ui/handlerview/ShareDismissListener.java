/*
 * On click, dismisses the share screen through the handler, the same call ShareCloseListener
 * makes.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;

class ShareDismissListener implements View.OnClickListener {
	final ShareHandler handler;

	ShareDismissListener(ShareHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		handler.dismissAndReturn();
	}
}
