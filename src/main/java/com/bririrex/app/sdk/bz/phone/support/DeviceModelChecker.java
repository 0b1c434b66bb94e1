package com.bririrex.app.sdk.bz.phone.support;

import com.bririrex.app.sdk.config.Constants;

/**
 * Phones that play the camera's sound better through the compatible audio output. The list is
 * the setting audioTrackModels: "brand:model" entries separated by commas, a model ending in *
 * standing for every model it begins.
 */
public class DeviceModelChecker {

    public static boolean isListedModel(String brand, String model) {
        String list = Constants.get("audioTrackModels", "");
        for (String entry : list.split(",")) {
            String[] parts = entry.trim().split(":", 2);
            if (parts.length != 2 || !parts[0].equalsIgnoreCase(brand)) {
                continue;
            }
            String m = parts[1];
            if (m.endsWith("*") ? model.regionMatches(true, 0, m, 0, m.length() - 1) : model.equalsIgnoreCase(m)) {
                return true;
            }
        }
        return false;
    }
}
