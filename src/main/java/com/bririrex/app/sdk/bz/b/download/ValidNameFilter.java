/*
 * Filename filter that leaves the decision to FileUtils.isValidName on the bare name; the
 * directory plays no part, so a name gets the same answer in any folder.
 */
package com.bririrex.app.sdk.bz.b.download;

import com.bririrex.app.sdk.utils.FileUtils;

import java.io.File;
import java.io.FilenameFilter;

class ValidNameFilter implements FilenameFilter {
    final MediaManager owner;

    ValidNameFilter(MediaManager mediaManager) {
        this.owner = mediaManager;
    }

    @Override
    public boolean accept(File dir, String name) {
        return FileUtils.isValidName(name);
    }
}
