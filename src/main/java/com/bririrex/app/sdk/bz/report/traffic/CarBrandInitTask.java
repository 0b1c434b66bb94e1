/*
 * Uses an archive already on disk to fill the service's brand and series tables, with no network
 * access; initCarBrands starts it after its disk check. When the service has not seen a complete
 * extracted folder, the task clears that folder and extracts again before parsing. With no archive
 * present it does nothing, and the tables stay empty until a download succeeds.
 */
package com.bririrex.app.sdk.bz.report.traffic;

import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.sdk.utils.compress.TarExtractor;

class CarBrandInitTask extends VRunnable {
    final TrafficService service;

    CarBrandInitTask(TrafficService service, String taskName) {
        super(taskName);
        this.service = service;
    }

    @Override
    public void work() {
        if (service.tarFileExists) {//文件已下载存在，不需要继续下载
            Logger.debug(TrafficService.TAG, "isCarbrandTarFileExsit=" + service.tarFileExists +
                    ",isCarbrandUnzip=" + service.unzipped);

            if (!service.unzipped) {//本地文件没解压
                FileUtils.deleteFile(StoragePaths.dataDir + "beltetix_car_brand_series/");
                TarExtractor.extractTarGz(StoragePaths.dataDir + "beltetix_car_brand_series.tar.gz",
                        StoragePaths.dataDir);
            }
            // Parsing runs whether or not extraction happened here, with brands first so that
            // series can be linked to them.
            service.parseBrandTable();
            service.parseSeriesTable();
        }
    }
}
