package com.bririrex.app.ui.widget.listview;

/**
 * Told which letter of a SideBarList the finger is on.
 */
public interface OnLetterChangedListener {

    void onLetterChanged(String letter);
}
