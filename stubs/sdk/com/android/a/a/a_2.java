// Stand-in for an obfuscated outside activity monitor (com.android.a.a.a_2 in the app), used by
// the base screen when SdkConfig.activityMonitorEnabled is set: a(Context) gives the monitor,
// a(activity) records a created screen, c(activity) a resumed one, b(activity) a destroyed one.
// It keeps the live screens and the last resumed one; it reports to no one.
package com.android.a.a;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    private static a_2 instance;
    private final List<Activity> activities = new ArrayList<Activity>();
    private Activity resumed;

    public static synchronized a_2 a(Context context) {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    public synchronized void a(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void c(Activity activity) {
        resumed = activity;
    }

    public synchronized void b(Activity activity) {
        activities.remove(activity);
        if (resumed == activity) {
            resumed = null;
        }
    }
}
