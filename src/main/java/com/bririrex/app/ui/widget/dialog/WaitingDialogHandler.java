package com.bririrex.app.ui.widget.dialog;

import android.os.Handler;
import android.os.Message;

/**
 * Handler for the waiting dialog.
 * Applies message and click updates on the handler's thread.
 *
 * <p>Input: Handler messages for waiting dialog updates.</p>
 * <p>Output: Updates message text, dismiss state, or progress.</p>
 */
class WaitingDialogHandler extends Handler {
	final WaitingCancelDialog dialog;

	/**
	 * Creates the handler for dialog UI updates.
	 *
	 * @param dialog owning waiting dialog
	 */
	WaitingDialogHandler(WaitingCancelDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			// Codes match the posts in WaitingCancelDialog: 2 dismisses, 3 shows, 4 sets progress
			// from arg1. Codes 0 and 1 expect a String and a Boolean in obj. A bad message is
			// swallowed rather than thrown on the looper.
			switch(msg.what) {
			case 0:
				this.dialog.messageView.setText((String) msg.obj);
				break;
			case 1:
				this.dialog.confirmButton.setClickable(((Boolean) msg.obj).booleanValue());
				break;
			case 2:
				WaitingCancelDialog.dismissDirectly(this.dialog);
				break;
			case 3:
				BaseDialog.dismissByTag("waiting_cancel_dlg");
				WaitingCancelDialog.showDirectly(this.dialog);
				break;
			case 4:
				WaitingCancelDialog.progressDirectly(this.dialog, msg.arg1);
				break;
			default:
				break;
			}
		} catch(Exception e) {
		}
	}
}
