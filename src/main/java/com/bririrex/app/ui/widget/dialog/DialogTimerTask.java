package com.bririrex.app.ui.widget.dialog;

import java.util.TimerTask;

/**
 * Invokes the timer callback of {@link InputDialog}.
 * Runs on the dialog handler's thread.
 *
 * <p>Input: Scheduled timer ticks.</p>
 * <p>Output: Dialog timer callback invocation.</p>
 */
class DialogTimerTask extends TimerTask {
	final InputDialog dialog;

	/**
	 * Creates a timer task that notifies the dialog.
	 *
	 * @param dialog owning dialog
	 */
	DialogTimerTask(InputDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void run() {
		// Called on the dialog handler's thread after the keyboard delay.
		this.dialog.onTimerTick();
	}
}
