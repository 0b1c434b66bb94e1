/*
 * Wraps a non-cancellable LoadingDialog with a one-second countdown. startCountdown stores the
 * count and starts a NamedTimer, whose CountdownTimerTask decrements it and posts ticks that
 * CountdownHandler passes to the subclass's onTick. remainingSeconds, timer and handler are
 * package-visible so those helper classes share them directly.
 */
package com.bririrex.app.ui.widget.dialog;

import android.content.Context;

import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.NamedTimer;

/**
 * 延迟等待动作对话框
 */
public abstract class DelayOperateDialog {
  private LoadingDialog view;
  int remainingSeconds;// 剩余多少秒
  NamedTimer timer;

  /**
   * The same dialog goes in both as the direct reference used for callbacks and as the WeakHandler
   * reference.
   */
  WeakHandler<DelayOperateDialog> handler = new CountdownHandler(DelayOperateDialog.this, this);

  public DelayOperateDialog(Context context, String message) {
    view = new LoadingDialog(context, "delay_operate_dlg", message);
    view.setCancelEnabled(false);
  }

  private void startTimer() {
    timer = new NamedTimer("delay_operate_wait_timer");
    // First run after one second, then every second; from a start of 3 the task posts ticks while
    // the count reads 3, 2, 1 and 0, then cancels on the fifth run when it reads -1.
    timer.schedule(new CountdownTimerTask(this), 1000, 1000);
  }

  /**
   * @param remainingSeconds 要延迟多少秒
   */
  public void startCountdown(int remainingSeconds) {
    this.remainingSeconds = remainingSeconds;
    startTimer();
    view.setDuration(remainingSeconds);
  }

  /**
   * 设置提示信息
   * @param message
   */
  public void setMessage(String message) {
    view.setMessage(message);
  }

  /**
   * 剩余秒数回调
   * @param remainingSecond
   */
  public abstract void onTick(int remainingSecond);

  /** 取消倒计时，同时隐藏 */
  public void cancelAndDismiss() {
    // Clearing the field also makes any task run still in flight do nothing, because
    // CountdownTimerTask checks dialog.timer for null first.
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
    view.dismiss();
  }
}
