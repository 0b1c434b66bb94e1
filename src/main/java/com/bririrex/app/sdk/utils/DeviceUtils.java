package com.bririrex.app.sdk.utils;

import com.bririrex.app.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkConfig;

/**
 * 行车数据按用户选择的单位（公制或英制）换算和显示
 */
public class DeviceUtils {
    /** Miles in one kilometre. */
    private static final double MILES_PER_KM = 0.621371;
    /** Feet in one metre. */
    private static final double FEET_PER_METRE = 3.28084;

    /** A speed in km/h, in the user's unit. */
    public static double convertSpeed(double kmh) {
        return SdkConfig.isMetric() ? kmh : kmh * MILES_PER_KM;
    }

    /** A height or short distance in metres, in the user's unit. */
    public static double convertHeight(double metres) {
        return SdkConfig.isMetric() ? metres : metres * FEET_PER_METRE;
    }

    /** A duration in seconds, in minutes. */
    public static double formatDuration(double seconds) {
        return seconds / 60d;
    }

    /** The user's unit: 0 metric, 1 imperial. */
    public static int getUnitType() {
        return SdkConfig.isMetric() ? 0 : 1;
    }

    /** The text of the user's unit: metricRes or imperialRes. */
    public static String getUnitString(int metricRes, int imperialRes) {
        return getString(SdkConfig.isMetric() ? metricRes : imperialRes);
    }

    private static String getString(int resId) {
        return VApplication.getAppContext().getString(resId);
    }
}
