package com.bririrex.app.ui.widget.dialog;

/**
 * Told that a crop was confirmed in a CropConfirmDialog, with the stream chosen there (its
 * selectedIndex).
 */
public interface StreamSelectListener {

    void onConfirm();
}
