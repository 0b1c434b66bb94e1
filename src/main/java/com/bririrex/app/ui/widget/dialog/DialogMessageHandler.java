package com.bririrex.app.ui.widget.dialog;

import android.os.Handler;
import android.os.Message;

/**
 * Handles UI callbacks from {@link InputDialog} message posts.
 * Dispatches text and state updates onto the handler's thread.
 *
 * <p>Input: Handler messages carrying dialog updates.</p>
 * <p>Output: Updated dialog UI state or dismissal.</p>
 */
class DialogMessageHandler extends Handler {
	final InputDialog dialog;

	/**
	 * Creates a handler for the dialog.
	 *
	 * @param dialog owning dialog
	 */
	DialogMessageHandler(InputDialog dialog) {
		// The no-argument Handler binds to the looper of the constructing thread, so that thread
		// must already have one.
		super();
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			// Codes: 0 sets the message text, 1 sets clickability, 2 dismisses, 3 shows, 4 sets
			// progress. Any exception, including a wrong obj type, is swallowed.
			switch(msg.what) {
			case 0:
				this.dialog.messageView.setString((String) msg.obj);
				break;
			case 1:
				this.dialog.actionView.setClickable(((Boolean) msg.obj).booleanValue());
				break;
			case 2:
				this.dialog.beforeDismiss();
				InputDialog.dismissDirectly(this.dialog);
				break;
			case 3:
				// Any dialog with this tag is dismissed before this one is shown. afterShow runs
				// only when runAfterShow is set.
				BaseDialog.dismissByTag("waiting_cancel_dlg");
				InputDialog.showDirectly(this.dialog);
				if(this.dialog.runAfterShow) {
					this.dialog.afterShow();
				}
				break;
			case 4:
				BaseDialog.dismissByTag("waiting_cancel_dlg");
				InputDialog.progressDirectly(this.dialog, msg.arg1);
				break;
			default:
				break;
			}
		} catch(Exception e) {
		}
	}
}
