/*
 * Hook that the default cancel click runs before the dialog dismisses.
 */
package com.bririrex.app.ui.widget.dialog;

/**
 * 用户点击取消按钮时的回调。
 */
public interface CancelCallback {

    void onCancel();

}
