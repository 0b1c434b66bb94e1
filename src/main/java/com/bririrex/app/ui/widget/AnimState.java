package com.bririrex.app.ui.widget;

public enum AnimState {
    /** Animation in progress. */
    RUNNING,
    /** Animation is not running. */
    NONE;
}
