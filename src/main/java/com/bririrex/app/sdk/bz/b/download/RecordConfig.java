package com.bririrex.app.sdk.bz.b.download;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;

/**
 * Which cameras may start recording from the live view without asking first.
 */
public class RecordConfig {

    /**
     * True once this phone holds the camera's record tag, set when recording was switched on for
     * this phone in the camera's settings.
     */
    public boolean isConfirmed(DeviceInfo dev) {
        return SdkManager.getInstance().taskManager.getDeviceId().equals(dev.recordTag);
    }
}
