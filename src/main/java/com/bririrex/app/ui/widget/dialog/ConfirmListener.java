/*
 * Callback with a single no-argument hook, called by SimActivatedDialog after dismissing.
 */
package com.bririrex.app.ui.widget.dialog;

/**
 * 确认监听器
 */
public interface  ConfirmListener {

    public void onConfirm();
}
