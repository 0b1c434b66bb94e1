/*
 * Holds the level, scale and status from a battery broadcast, with a percentage and charging check
 * derived from them and value equality over all three fields.
 */
package com.bririrex.app.sdk.bz.phone.model;

import android.os.BatteryManager;

/**
 * The phone's battery as the last battery broadcast gave it.
 */
public class BatteryStatus {
    public int level;
    public int scale;
    public int status;

    public BatteryStatus() {
    }

    public BatteryStatus(int level, int scale, int status) {
        this.level = level;
        this.scale = scale;
        this.status = status;
    }

    /** Charge in percent of the battery's scale. */
    public int getLevel() {
        // With no usable scale, the raw level is returned. Otherwise, for example, level 45 with
        // scale 50 gives 90, and integer division truncates any fraction.
        return scale <= 0 ? level : level * 100 / scale;
    }

    public boolean isCharging() {
        // A full battery counts as charging too.
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BatteryStatus)) {
            return false;
        }
        BatteryStatus b = (BatteryStatus) o;
        return level == b.level && scale == b.scale && status == b.status;
    }

    @Override
    public int hashCode() {
        return (level * 31 + scale) * 31 + status;
    }
}
