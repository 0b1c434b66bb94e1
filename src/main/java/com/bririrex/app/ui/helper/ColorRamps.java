/*
 * Builds float stop arrays and matching alpha-fade colour arrays, and keeps the last ten of each
 * in static LruCaches keyed by the inputs. Callers receive the cached array itself, so they must
 * not write into it.
 */
package com.bririrex.app.ui.helper;

import android.graphics.Color;
import android.util.LruCache;

public class ColorRamps {
    private static final LruCache<Integer,int[]> colorRampCache = new LruCache<Integer,int[]>(10);
    private static final LruCache<Integer,float[]> gradientCache = new LruCache<Integer,float[]>(10);

    /**
     * Stops run 0, firstStop, then evenly up to 1, with at least three entries; e.g. firstStop 0.4
     * and 5 colours give [0, 0.4, 0.6, 0.8, 1]. The key keeps only whole hundredths of firstStop
     * and the count before it is raised to 3.
     */
    public static float[] buildGradient(float firstStop, int numColors) {
        int hash = 31 * (int)(firstStop * 100) + numColors;

        float[] gradient = gradientCache.get(hash);
        if (null == gradient) {
            numColors = Math.max(numColors, 3);
            gradient = new float[numColors];
            for (int i = 0; i < numColors; i++) {
                if (0 == i) {
                    gradient[i] = 0;
                } else if (1 == i) {
                    gradient[i] = firstStop;
                } else if (numColors - 1 == i) {
                    gradient[i] = 1;
                } else {
                    gradient[i] = firstStop + (1 - firstStop) * (i - 1) / (numColors - 2);
                }
            }
            gradientCache.put(hash, gradient);
        }
        return gradient;
    }

    /**
     * Keeps the RGB of color and scales its alpha by (i/(n-1))^3, so the fade starts slowly; with
     * 3 steps and alpha 255 the alphas are 0, 31 and 255.
     */
    public static int[] buildColorRamp(int color, int numGradient) {
        int hash = 31 * color + numGradient;
        int[] colorRamp = colorRampCache.get(hash);
        if (null == colorRamp) {
            numGradient = Math.max(3, numGradient);
            colorRamp = new int[numGradient];
            float alphafactor;
            int r = Color.red(color);
            int g = Color.green(color);
            int b = Color.blue(color);
            int a = Color.alpha(color);
            for (int i = 0; i < numGradient; i++) {
                alphafactor = i * 1.0f / (numGradient - 1);
                alphafactor = MathUtils.clamp(0, 1, (float)Math.pow(alphafactor, 3));
                colorRamp[i] = Color.argb((int)(alphafactor * a), r, g, b);
            }
            colorRampCache.put(hash, colorRamp);
        }
        return colorRamp;
    }
}
