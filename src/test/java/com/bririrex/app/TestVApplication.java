package com.bririrex.app;

/**
 * The app as the tests run it (robolectric.properties): the same application, but an uncaught
 * error in a background thread is printed instead of ending the process, which would end the
 * whole test run with it.
 */
public class TestVApplication extends VApplication {
    @Override
    public void installUncaughtHandler() {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.err.println("Uncaught in " + thread.getName());
            e.printStackTrace();
        });
    }
}
