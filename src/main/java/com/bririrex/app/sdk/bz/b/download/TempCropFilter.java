/*
 * Filename filter that accepts any name containing the literal _vyoucrop_temp, case-sensitive; the
 * directory argument is ignored.
 */
package com.bririrex.app.sdk.bz.b.download;

import java.io.File;
import java.io.FilenameFilter;

class TempCropFilter implements FilenameFilter {
    final MediaManager owner;

    TempCropFilter(MediaManager mediaManager) {
        this.owner = mediaManager;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.contains("_vyoucrop_temp");
    }
}
