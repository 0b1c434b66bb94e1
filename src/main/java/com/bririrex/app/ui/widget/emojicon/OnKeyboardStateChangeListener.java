package com.bririrex.app.ui.widget.emojicon;

/**
 * Told when the soft keyboard shows (VKeyboardLayout.KEYBOARD_STATE_SHOW) or hides
 * (VKeyboardLayout.KEYBOARD_STATE_HIDE).
 */
public interface OnKeyboardStateChangeListener {

    void onKeyboardStateChanged(int state);
}
