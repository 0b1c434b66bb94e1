/*
 * Background task that removes cached thumbnail data from disk. It first clears the shared temp
 * area under the thumbnail root. It then clears the thumbnail root itself, with ".nomedia", "temp"
 * and one folder name per DeviceInfo in the list (made from each uuid by FileUtils.toFileName)
 * passed as filters, so those entries are left alone.
 */
package com.bririrex.app.sdk.playback.thumb;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.VRunnable;

import java.util.ArrayList;
import java.util.List;

final class ClearFolderTask extends VRunnable {
    final List existFolders;

    ClearFolderTask(String demo, List necessaryDir) {
        super(demo);
        existFolders = necessaryDir;
    }

    @Override
    public void work() {
        ArrayList<String> filters = new ArrayList<String>();
        filters.add(".nomedia");
        filters.add("temp");
        FileUtils.deleteFiles(StoragePaths.thumbDir + "temp",
                filters.toArray(new String[filters.size()]));
        // A null or empty list adds no device names, so the second pass filters only the two fixed
        // names.
        if (existFolders != null && !existFolders.isEmpty()) {
            for (DeviceInfo deviceInfo : (List<DeviceInfo>) existFolders) {
                filters.add(FileUtils.toFileName(deviceInfo.uuid));
            }
        }
        FileUtils.deleteFiles(StoragePaths.thumbDir,
                filters.toArray(new String[filters.size()]));
    }
}
