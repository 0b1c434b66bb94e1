package com.bririrex.app.sdk.bz.device;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.consts.DevModelRules;

/**
 * Rules on what a camera's screens show, from what the camera is and reports.
 */
public class DeviceUtils {

    /** A full card is worth a prompt only when the camera does not record over old files. */
    public static boolean isFullPromptEnabled(DeviceInfo dev) {
        return !dev.params.loopBlockOn;
    }

    /** Without the camera's own storage report, the usage chart comes from the files the app tracks. */
    public static boolean hasLocalStats(DeviceInfo dev) {
        return !dev.supportStorageInfo;
    }

    /** Cameras without thumbnails list only the recent files, not the whole card. */
    public static boolean isFullListDisabled(DeviceInfo dev) {
        return !DevModelRules.supportsThumb(dev.model);
    }

    /** Updating a camera that records stops the recording: the user is warned first. */
    public static boolean needsUpdateWarning(DeviceInfo dev) {
        return dev.recordState.recording;
    }
}
