// Stand-in for libVLC's LibVlcUtil (org.videolan.libvlc), not served by Maven Central. The
// stand-in player has no native code, so every CPU is compatible.
package org.videolan.libvlc;

import android.content.Context;

public class LibVlcUtil {
    private static String errorMsg = null;

    public static boolean hasCompatibleCPU(Context context) {
        return true;
    }

    public static String getErrorMsg() {
        return errorMsg;
    }
}
