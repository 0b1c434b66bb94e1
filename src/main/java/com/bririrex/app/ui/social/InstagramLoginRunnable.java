package com.bririrex.app.ui.social;

/**
 * Runs after the login page has closed: hands the authorization code to InstagramMgr, which logs
 * in with it.
 */
class InstagramLoginRunnable implements Runnable {
    final InstagramCloseClickListener listener;

    InstagramLoginRunnable(InstagramCloseClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.owner.owner.onAuthCodeReceived(listener.code);
    }
}
