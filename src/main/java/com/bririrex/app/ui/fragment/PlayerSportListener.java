/*
 * Callback with a single no-argument method, onTrigger.
 */
package com.bririrex.app.ui.fragment;

public interface PlayerSportListener {
    void onTrigger();
}
