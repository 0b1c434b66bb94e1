package com.bririrex.app.sdk.bz.device.model;

/**
 * The camera's settings as the screens hold them. Switches the camera reports as "na", "on" or
 * "off" are kept as 0, 1 and 2; -1 is a value the camera did not report.
 */
public class DeviceParams {
    public static final int DEFAULT_RESOLUTION = 0;
    public static final int DEFAULT_RECORD_SEGMENT = 1;

    public int resolution = DEFAULT_RESOLUTION;
    public int recordMode;
    public int recorderMode;
    public int lockMode;
    public int recordSplitTime = -1;
    public boolean recordSwitch;
    public boolean loopBlockOn;
    public int cycleRecordSpace;
    public int imageQuality;
    public int graphicQC;
    public int videoQuality;
    public int videoStyle;
    public int displayMode;
    public int screenMode;
    public int watermark;
    public int emergencyLock;
    public boolean panoramaMode;
    public boolean wdrEnable;
    public int antiFog;

    public boolean micEnabled;
    public boolean audioOn;
    public int speakerTurn;
    public boolean alarmSound;
    public int startSoundSwitch;

    public int ldcSwitch;
    public int osdSwitch;
    public int osdSpeedSwitch;
    public int edogStatus;
    public int quickReport;
    public int buttonMatch;
    public int timelapseRecSwitch;
    public int horizontalMirror;
    public int verticalMirror;
    public int scamHorizontalMirror;
    public int scamVerticalMirror;
    public boolean horizontalFlip;
    public boolean verticalFlip;
    public boolean mirror;
    public boolean rotate;

    public int gsensorMode;
    public int gsensorEnabled;
    public int eventMode;
    public int eventModeSaved;
    public int eventBeforeTime;
    public int eventAfterTime;
    public int motionDetect;
    public int picDuration;

    public int parkingModeSwitch;
    public int parkingPowerMode = -1;
    public int powerGuardValue;
    public int delayPoweroff = -1;
    public int gpsMode;
    public int gpsLevel;
    public int speedUnit;
    public int battery;
    public int deviceModel;
    public int deviceVersion;
    public boolean enabled;

    public int frequency;
    public int paramEnable;
    public int resolutionSupport;
    public int sdState;
    public int usagePercent;
    public String title;
    /** SIM data in bytes: the plan's own and the extra bought. */
    public long basicTotal;
    public long basicUsed;
    public long extraTotal;
    public long extraUsed;


    /** Length in seconds of the record split at index; five options on the models that have them, else three. */
    public int getRecordSeconds(int index, boolean fiveDurations) {
        int[] seconds = fiveDurations ? new int[]{30, 60, 120, 180, 300} : new int[]{60, 180, 300};
        return index >= 0 && index < seconds.length ? seconds[index] : seconds[0];
    }
}
