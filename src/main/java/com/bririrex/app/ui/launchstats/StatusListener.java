/*
 * Callback for passing message strings and signalling completion.
 */
package com.bririrex.app.ui.launchstats;

public interface StatusListener {
    void onMessage(String message);

    void onFinished();
}
