package com.bririrex.app.ui.activity;

/**
 * Posted by InitThread once the SDK modules are built: the rest of the start-up work that needs
 * the main thread, then the preload tasks WaitInitThread polls.
 */
class PostInitRunnable implements Runnable {
    final SplashActivity  activity;

    PostInitRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.initModules();
        activity.fillPreloadTasks();
    }
}
