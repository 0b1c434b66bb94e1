/*
 * Clamps val into [min, max]; note val is the last argument.
 */
package com.bririrex.app.ui.helper;

public class MathUtils {
    public static float clamp(float min, float max, float val) {
        return Math.max(min, Math.min(max, val));
    }
}
