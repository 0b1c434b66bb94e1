package com.bririrex.app.sdk.command.message;

/**
 * Messages the camera pushes on its own: state changes, warnings and button events. The camera
 * names a message by the constant's name.
 */
public enum DeviceMsgType {
    MSG_BindWifiBegin,
    MSG_BindWifiResult,
    MSG_ButtonBattery,
    MSG_ButtonMatch,
    MSG_CallTopVdnMedia,
    MSG_CameraCaptureDone,
    MSG_CameraNeedUpdate,
    MSG_DeleteEvent,
    MSG_EDogStatusChanged,
    MSG_EventOccured,
    MSG_MMCWarning,
    MSG_ModuleState,
    MSG_OtherWifiStateChanged,
    MSG_PbResolutionChanged,
    MSG_PlaybackFileSwitched,
    MSG_PlaybackListUpdate,
    MSG_PlaybackLiveSwitch,
    MSG_PowerDown,
    MSG_RearCamStateChanged,
    MSG_RecordSizeWarning,
    MSG_RecordStatusChanged,
    MSG_SetRouterAuth,
    MSG_TopvdnStatus,
    MSG_TrackInfoChanged,
    MSG_UpdateFailed;

    /** The type of a pushed message by its name, null for a name the app does not know. */
    public static DeviceMsgType of(String name) {
        for (DeviceMsgType t : values()) {
            if (t.name().equals(name)) {
                return t;
            }
        }
        return null;
    }
}
