// Stand-in for Fabric (io.fabric.sdk.android.Fabric), which starts the Twitter kit: it keeps the
// kits it was given; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static Fabric singleton;

    private final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        synchronized (Fabric.class) {
            if (singleton == null) {
                singleton = new Fabric(Arrays.asList(kits));
            }
        }
        return singleton;
    }
}
