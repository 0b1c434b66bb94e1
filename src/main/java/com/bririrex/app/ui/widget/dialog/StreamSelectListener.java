package com.bririrex.app.ui.widget.dialog;

/**
 * Told that a stream was chosen in a StreamSelectDialog (its selectedIndex).
 */
public interface StreamSelectListener {

    void onConfirm();
}
