package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.phone.LevelHolder;
import com.bririrex.app.sdk.event.EventListener;

/**
 * Checks the screens make before their background work: whether the user is logged in (and a
 * callback for when the login comes), and whether a camera downloads its files automatically.
 */
public class AutoDownChecker {

    public static boolean isLoggedIn() {
        return SdkManager.getInstance().userManager.isLogon();
    }

    /**
     * The holder's updateState runs once, on the next login, unless the holder reports itself
     * inactive by then.
     */
    public static void register(final LevelHolder holder) {
        SdkManager.getInstance().userManager.register(655361, new EventListener() {
            @Override
            public boolean onEvent(int eventType, Object eventData) {
                SdkManager.getInstance().userManager.unregister(655361, this);
                if (!holder.isActive()) {
                    holder.updateState(true, false);
                }
                return false;
            }
        });
    }

    /**
     * True when a camera the phone knows has automatic download switched on.
     */
    public static boolean isAutoDownEnabled() {
        for (DeviceInfo device : SdkManager.getInstance().settingsManager.getDevices()) {
            if (device.isAutoDown) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the camera is reached over its own link (hotspot or network), not through the
     * cloud: its live view and files then come straight from it.
     */
    static boolean isSupported(DeviceInfo device) {
        return device.connectType != 1;
    }
}
