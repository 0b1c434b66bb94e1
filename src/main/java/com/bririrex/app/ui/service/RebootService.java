/*
 * Relaunches the app through an alarm. start copies the caller's extras into a HashMap on the
 * service intent. onStartCommand reads the map back and posts reboot to the main looper. reboot
 * builds a SplashActivity intent carrying each extra of a type it can put, and sets an alarm 500
 * ms ahead to open it. It then stops the service and posts ExitRunnable.
 */
package com.bririrex.app.ui.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.activity.SplashActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Restarts the app: the launcher screen is scheduled with the extras it was given (e.g. a push
 * message to show), then the process ends.
 */
public class RebootService extends Service {
    /**
     * This key carries the copied extras from start to onStartCommand.
     */
    static final String EXTRA_START_EXTRAS = "extra_reboot_extras";
    /** How long after the exit the launcher screen opens. */
    static final long RESTART_DELAY_MS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private HashMap<String, Object> extras;

    /** extras are put on the launcher's intent; null for none. */
    public static void start(Context context, Map<String, Object> extras) {
        Intent intent = new Intent(context, RebootService.class);
        if (extras != null) {
            // The HashMap copy is Serializable, as putExtra needs. Later changes to the caller's
            // map do not reach the intent.
            intent.putExtra(EXTRA_START_EXTRAS, new HashMap<String, Object>(extras));
        }
        context.startService(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or one with no extras, leaves extras null, so the relaunch carries none.
        // The unchecked cast relies on start being what puts this key.
        extras = intent == null ? null : (HashMap<String, Object>) intent.getSerializableExtra(EXTRA_START_EXTRAS);
        // Posting lets onStartCommand return before the alarm and exit happen on a later main-loop
        // turn.
        handler.post(new RebootRunnable(this));
        return START_NOT_STICKY;
    }

    /** Schedules the launcher screen, then ends the process. */
    void reboot() {
        Intent launch = new Intent(this, SplashActivity.class);
        // NEW_TASK is needed to start an activity from a service context. CLEAR_TASK drops any
        // task left behind, so the splash opens on an empty task.
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (extras != null) {
            for (Map.Entry<String, Object> e : extras.entrySet()) {
                Object v = e.getValue();
                // The order matters because Integer, Boolean and String are also Serializable.
                // Testing them first keeps their own extra types when they are read back. Values
                // that are none of these four kinds are left out without notice.
                if (v instanceof Integer) {
                    launch.putExtra(e.getKey(), (Integer) v);
                } else if (v instanceof Boolean) {
                    launch.putExtra(e.getKey(), (Boolean) v);
                } else if (v instanceof String) {
                    launch.putExtra(e.getKey(), (String) v);
                } else if (v instanceof Serializable) {
                    launch.putExtra(e.getKey(), (Serializable) v);
                }
            }
        }
        // With request code 0 and FLAG_CANCEL_CURRENT, each reboot replaces any pending relaunch
        // with its own extras.
        PendingIntent pending = PendingIntent.getActivity(this, 0, launch,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The alarm is handed to AlarmManager before the exit is posted. RTC does not wake a
        // sleeping device, so the launch then waits until the device wakes.
        alarms.set(AlarmManager.RTC, System.currentTimeMillis() + RESTART_DELAY_MS, pending);
        Logger.info("RebootService", "restart scheduled");
        // The exit is posted rather than run here, so it runs on a later main-loop turn, after
        // reboot returns.
        stopSelf();
        handler.post(new ExitRunnable(this));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
