/*
 * Single no-argument callback that a caller implements to be told an action took place.
 */
package com.bririrex.app.ui.fragment;

public interface ActionCallback {
    void onAction();
}
