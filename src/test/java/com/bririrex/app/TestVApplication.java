package com.bririrex.app;

import android.graphics.Bitmap;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The app as the tests run it (robolectric.properties): the same application, but an uncaught
 * error in a background thread is recorded instead of ending the process, which would end the
 * whole test run with it, and fails the test during which it happened.
 */
public class TestVApplication extends VApplication implements TestLifecycleApplication {
    private static final List<Throwable> uncaught = new ArrayList<>();

    @Override
    public void onCreate() {
        // Robolectric's native graphics (NATIVE mode) fill their JNI class cache on first use through
        // one JNIEnv that each caller overwrites: first uses on several of the app's threads at once
        // (e.g. covers decoded on its pool) aborted the JVM ("Class not found: java/nio/...").
        // The cache is filled here, on the test's thread alone, before the app's threads start.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsFromBuffer(ByteBuffer.allocate(4));
        super.onCreate();
    }

    @Override
    public void installUncaughtHandler() {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.err.println("Uncaught in " + thread.getName());
            e.printStackTrace();
            synchronized (uncaught) {
                uncaught.add(new Throwable("uncaught in thread " + thread.getName(), e));
            }
        });
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        synchronized (uncaught) {
            if (!uncaught.isEmpty()) {
                AssertionError error = new AssertionError(uncaught.size() + " uncaught error(s) in background threads", uncaught.get(0));
                uncaught.clear();
                throw error;
            }
        }
    }
}
