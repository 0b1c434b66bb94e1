package com.bririrex.app.ui.widget.pulltorefresh;

/**
 * Which ends of a pull-to-refresh list can be pulled.
 */
public enum PullMode {
    DISABLED,
    PULL_FROM_START,
    PULL_FROM_END,
    BOTH;

    boolean permitsPullFromStart() {
        return this == PULL_FROM_START || this == BOTH;
    }

    boolean permitsPullFromEnd() {
        return this == PULL_FROM_END || this == BOTH;
    }
}
