// Stand-in for libVLC's Util (org.videolan.libvlc), not served by Maven Central.
package org.videolan.libvlc;

import android.content.Context;
import android.os.Build;

public class Util {
    public static LibVLC getLibVlcInstance(Context context) throws LibVlcException {
        return LibVLC.init(context);
    }

    public static boolean isICSOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
