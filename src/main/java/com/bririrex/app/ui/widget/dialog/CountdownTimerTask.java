/*
 * Runs on the timer thread once a second, posting a tick while the dialog's count is 0 or more and
 * cancelling the timer once it drops below zero.
 */
package com.bririrex.app.ui.widget.dialog;

import java.util.Timer;
import java.util.TimerTask;

class CountdownTimerTask extends TimerTask {
  final DelayOperateDialog dialog;

  CountdownTimerTask(DelayOperateDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void run() {
    Timer timer = dialog.timer;
    if (timer != null) {
      if (dialog.remainingSeconds < 0) {
        timer.cancel();
      } else {
        dialog.handler.sendEmptyMessage(6688);
      }
      // The count drops on every run that finds a timer, including the run that cancels.
      dialog.remainingSeconds--;
    }
  }
}
