// Stand-in for the Mob tools crash collector used by ShareSDK
// (com.mob.tools.log.MobUncaughtExceptionHandler): keeps whether crash collection and its log are
// on; it never installs a handler.
package com.mob.tools.log;

public class MobUncaughtExceptionHandler {
    private static boolean enabled = true;
    private static boolean logOpen = true;

    public static synchronized void disable() {
        enabled = false;
    }

    public static synchronized void closeLog() {
        logOpen = false;
    }
}
