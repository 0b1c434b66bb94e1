package com.bririrex.app.ui.widget.dialog;

/**
 * Buttons of a BaseDialog message dialog: confirm only, or cancel and confirm.
 */
public enum DialogButtonStyle {
    ONE_BUTTON_VIEW,
    TWO_BUTTON_VIEW
}
