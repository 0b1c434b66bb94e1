package com.bririrex.app.ui.social;

import com.bririrex.app.sdk.utils.TaskExecutor;

/**
 * Runs after the login page has closed: logs in with the authorization code. The page's closing
 * has already ended InstagramMgr's login in progress (reset), so the task is started here.
 */
class InstagramLoginRunnable implements Runnable {
    final InstagramCloseClickListener listener;

    InstagramLoginRunnable(InstagramCloseClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        TaskExecutor.execute(new InstagramLoginTask(listener.owner.owner, listener.code));
    }
}
