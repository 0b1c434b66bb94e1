/*
 * A PopupWindow that dims its host activity's window while it is shown. showDelayed queues message
 * 47 for DimPopupHandler, which lowers the window alpha to 0.5, notifies the PopupListener and
 * shows the popup centered; the popup's own onDismiss puts alpha back to 1 and notifies the
 * listener. dimBackground, activity and listener are package-visible for the handler.
 */
package com.bririrex.app.ui.widget.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.bririrex.app.R;
import com.bririrex.app.sdk.handler.WeakHandler;

/**
 * PopupWindow窗口背景亮度改变
 */
public class DimPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {

  /**
   * 是否需要让背景变暗
   */
  boolean dimBackground = true;
  private View contentView;
  Activity activity;
  PopupListener listener;
  private boolean dimEnabled = true;
  private WeakHandler<DimPopupWindow> handler = new DimPopupHandler(this, this);

  public DimPopupWindow(Activity activity, View contentView) {
    this.activity = activity;
    this.contentView = contentView;
    // Full parent width and content height.
    setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    setContentView(contentView);
    // The popup listens to its own dismissal so the brightness restore and listener call happen.
    super.setOnDismissListener(this);
  }

  public void showDelayed() {
    handler.sendEmptyMessage(47);
  }

  /**
   * 让背景变暗
   */
  public void setDimBackground(boolean dimBackground) {
    this.dimBackground = dimBackground;
    // Turning dimming on also lets outside touches reach the popup and supplies the menu
    // background when none is set; turning it off removes the background.
    if (dimBackground) {
      setOutsideTouchable(true);
      if (getBackground() == null) {
        setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.menu_bg));
      }
    } else
      setBackgroundDrawable(null);
  }

  public void setDimEnabled(boolean enable) {
    dimEnabled = enable;
  }

  /**
   * 设置背景亮度
   * 
   * @param alpha
   */
  void setWindowAlpha(float alpha) {
    // Both flags matter: with dimEnabled false the alpha never changes, on show or on dismiss,
    // even when dimBackground is true.
    if (dimEnabled) {
      WindowManager.LayoutParams params = activity.getWindow().getAttributes();
      params.alpha = alpha;
      activity.getWindow().setAttributes(params);
    }
  }

  @Override
  public void onDismiss() {
    if (dimBackground) {
      setWindowAlpha(1f);// 让背景恢复亮度
    }
    if (listener != null) {
      listener.onDismissed();
    }
  }

}
