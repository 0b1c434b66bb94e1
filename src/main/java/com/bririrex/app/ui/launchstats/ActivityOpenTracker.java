/*
 * Lifecycle callbacks that time how long one of the app's base-class activities takes to open. A
 * newly created AbsActionbarActivity or AbsDftActivity becomes the tracked activity and its
 * creation time is recorded. Start and resume times are stamped for every activity. When the
 * tracked activity resumes, a SlowOpenReport is posted on the main looper to run 50 ms later.
 */
package com.bririrex.app.ui.launchstats;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.activity.AbsDftActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivityOpenTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Holds only the most recently created tracked activity; a newer creation replaces it before
     * the older one resumes.
     */
    private Activity trackedActivity;
    private long createTime, startTime, resumeTime;
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yy/MM/dd/ HH:mm:ss");
    Handler handler = new Handler(Looper.getMainLooper());

    static String logPrefix() {
        return "[" + dateFormat.format(new Date()) + "] ";
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof AbsActionbarActivity ||
          activity instanceof AbsDftActivity) {
            trackedActivity = activity;
            createTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Stamped for any activity, not only the tracked one.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumeTime = System.currentTimeMillis();
        // Cleared on a match, so each tracked creation yields at most one report.
        if (trackedActivity == activity) {
            trackedActivity = null;
            handler.postDelayed(new SlowOpenReport(activity.getClass().getSimpleName(),
              createTime, startTime, resumeTime), 50L);
        }
    }
}
