package com.bririrex.app.sdk.bz.album.model;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;

/**
 * The album (EventRecord key) the files of a screen are grouped under.
 */
public class MediaGroupHelper {

    /**
     * The album of the current device, 0 (the phone's own files) when there is none.
     */
    public static int getDefaultGroupType() {
        return EventRecord.getDeviceKey(SdkManager.getInstance().settingsManager.getCurrentDevice());
    }

    /**
     * Associated cameras share the album of their main device.
     */
    public static int getGroupType(DeviceInfo group) {
        return EventRecord.getDeviceKey(group.getMainDevice());
    }
}
