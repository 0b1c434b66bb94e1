/*
 * Callback that BasePlayerPanel calls with true after showFor and false during hide.
 */
package com.bririrex.app.ui.player;

public interface VisibilityListener {
    void onVisibilityChanged(boolean visibility);
}
