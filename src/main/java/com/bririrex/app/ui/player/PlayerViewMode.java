/*
 * Five named player view placements, from hidden to full screen.
 */
package com.bririrex.app.ui.player;

public enum PlayerViewMode {
    hide, small_right_top, full, half_top, half_bottom
}
