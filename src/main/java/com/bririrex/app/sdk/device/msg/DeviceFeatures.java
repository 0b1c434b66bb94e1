package com.bririrex.app.sdk.device.msg;

import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.ProductType;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.consts.DevModelRules;
import com.bririrex.app.sdk.utils.CommonUtil;

/**
 * Static checks that combine product type, device model, firmware version and device selection
 * state.
 */
public class DeviceFeatures {

    public static Boolean supportsFeatureSince3020(DeviceInfo dev) {
        Boolean result = false;
        Boolean isSCustom = CommonUtil.isCustomDevice() && DevModelRules.supportsThumb(dev.model);
        if (isSCustom) {
            String curVer = dev.version;
            String compareVer = "v3.0.2.0";
            // version strings start with 'v', which is skipped when comparing
            if (CommonUtil.compareVersion((curVer.substring(1)), compareVer.substring(1)) >= 0) {
                result = true;
            }
        } else if (SdkConfig.productType == ProductType.Custom_NE) {
            // The matched prefix is compared exactly; using the constant as the receiver keeps a
            // null prefix from throwing.
            if ("BelteTix X720".equals(DevModelRules.matchModelPrefix(dev.model))) {
                String curVer = dev.version;
                String compareVer = "v3.0.2.0";
                if (CommonUtil.compareVersion((curVer.substring(1)), compareVer.substring(1)) >= 0) {
                    result = true;
                }
            }
        }
        return result;
    }

    public static boolean supportsFeatureSince30230(DeviceInfo dev) {
        boolean result = false;
        // Only Custom_NE or NE-series products can pass; all other products get false without
        // reading the version.
        if (ProductType.Custom_NE == SdkConfig.productType || SdkConfig.isNeSeries()) {
            String curVer = dev.version;
            String compareVer = "v3.0.2.30";
            // Same rule as above: the leading character is dropped from both strings before they
            // are compared against 3.0.2.30.
            if (CommonUtil.compareVersion((curVer.substring(1)), compareVer.substring(1)) >= 0) {
                result = true;
            }
        }

        return result;
    }

    // with no device given, checks whether any known device is selected
    public static boolean isSelected(DeviceInfo dev) {
        boolean isCurSelectDev = false;
        if (dev == null) {
            // An empty device list gives false.
            for (DeviceInfo d : SdkManager.getInstance().settingsManager.getDevices()) {
                if (d.selected) {
                    isCurSelectDev = true;
                    break;
                }
            }
        } else {
            isCurSelectDev = dev.selected;
        }
        return isCurSelectDev;
    }

    public static boolean isSpecialCustom() {
        boolean isInterestingCustomDevice = false;
        // True for the Philips or Volvo product types, or for any product in the special series.
        if (ProductType.Custom_philips == SdkConfig.productType || ProductType.Custom_volvo == SdkConfig.productType ||
                SdkConfig.isSpecialSeries()
                ) {
            isInterestingCustomDevice = true;
        }
        return isInterestingCustomDevice;
    }

    public static boolean supportsQuickTransport(DeviceInfo dev) {
        return DevModelRules.supportsQuickTransport(dev.model);
    }

    // with no device given, checks whether any known device is connected
    public static boolean isConnected(DeviceInfo dev) {
        boolean isCurSelectDevConnected = false;
        if (dev == null) {
            for (DeviceInfo d : SdkManager.getInstance().settingsManager.getDevices()) {
                if (d.isConnected()) {
                    isCurSelectDevConnected = true;
                    break;
                }
            }
        } else {
            isCurSelectDevConnected = dev.isConnected();
        }
        return isCurSelectDevConnected;
    }

    // with no device given, checks whether any known device is charging
    public static boolean isCharging(DeviceInfo dev) {
        boolean isDevCharging = false;
        if(dev == null) {
            for(DeviceInfo d : SdkManager.getInstance().settingsManager.getDevices()) {
                // Only a chargeState of exactly 1 counts as charging; any other value counts as
                // not charging.
                if(d.chargeState == 1) {
                    isDevCharging = true;
                    break;
                }
            }
        }else {
            isDevCharging = dev.chargeState == 1;
        }
        return isDevCharging;
    }

    /** The camera's state 1: its microphone may be switched from the live view. */
    public static boolean isInStateOne(DeviceInfo dev) {
        return dev.state == 1;
    }

    /** The extra frame of the live view came with firmware v3.0.2.30. */
    public static boolean supportsExtFrame(DeviceInfo dev) {
        return supportsFeatureSince30230(dev);
    }

    /** Locking recordings came with firmware v3.0.2.0. */
    public static boolean supportsLock(DeviceInfo dev) {
        return supportsFeatureSince3020(dev);
    }

    /** The live rate is known only for the stream the camera sends over TCP. */
    public static boolean supportsRate(DeviceInfo dev) {
        return dev.isUseTcp();
    }
}
