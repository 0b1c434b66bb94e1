/*
 * Downloads the car brand and series tar.gz archive in the background, checks its size and MD5,
 * extracts it into the data directory and has the owning service parse the brand and series
 * tables. The task reads remoteUrl, carBrandMd5 and downloader from the service and writes
 * tarFileExists and unzipped back to it. The result is 0 on success and -1 on any failure.
 * onPostExecute clears the service's downloading flag and stores the MD5 in preferences once an
 * archive has been accepted.
 */
package com.bririrex.app.sdk.bz.report.traffic;

import android.os.AsyncTask;

import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.prefs.Prefs;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.compress.TarExtractor;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

class BrandDownloadTask extends AsyncTask<Object, Integer, Integer> {
    final TrafficService service;

    BrandDownloadTask(TrafficService service) {
        this.service = service;
    }

    @Override
    protected Integer doInBackground(Object[] objects) {
        return download(objects);
    }

    @Override
    protected void onPostExecute(Integer aInt) {
        onResult(aInt);
    }

    /**
     * Deletes any old archive first so that a leftover file cannot pass for a fresh download.
     * tarFileExists stays false until the new file passes the checks.
     */
    protected Integer download(Object... params) {
        Integer rslt;
        try {
            Logger.debug(TrafficService.TAG, "download brandTarFile start......" + service.remoteUrl);

            File brandTarFile = new File(StoragePaths.dataDir + "beltetix_car_brand_series.tar.gz");
            if (brandTarFile.exists()) {
                brandTarFile.delete();
            }
            service.tarFileExists = false;
            service.downloader.download(service.remoteUrl, brandTarFile, null, false);

            // An archive under 200000 bytes counts as a failed download. One at or above that size
            // with a wrong MD5 is deleted and rejected.
            if (brandTarFile.exists() && brandTarFile.length() >= 200000
                    && !md5Matches(brandTarFile, service.carBrandMd5)) {
                Logger.debug(TrafficService.TAG, "brandTarFile md5 mismatch." + service.remoteUrl);
                brandTarFile.delete();
                rslt = -1;
            } else if (brandTarFile.exists() && brandTarFile.length() >= 200000) {
                service.tarFileExists = true;
                File beltetixCbsFileDir = new File(StoragePaths.dataDir + "beltetix_car_brand_series/");
                // Removes the previous extracted folder so that its presence after extraction
                // shows this extraction created it.
                if (beltetixCbsFileDir.exists()) {
                    FileUtils.deleteFile(StoragePaths.dataDir + "beltetix_car_brand_series/");
                }

                TarExtractor.extractTarGz(StoragePaths.dataDir + "beltetix_car_brand_series.tar.gz",
                        StoragePaths.dataDir);

                if (!beltetixCbsFileDir.exists()) {
                    Logger.debug(TrafficService.TAG, "unzip brandTarFile failed.");
                    rslt = -1;
                } else {
                    // Brands are parsed before series because parseSeriesTable attaches each
                    // series to a brand it finds by id.
                    service.unzipped = true;
                    service.parseBrandTable();
                    service.parseSeriesTable();
                    rslt = 0;
                }
            } else {
                Logger.debug(TrafficService.TAG, "download brandTarFile failed." + service.remoteUrl);
                rslt = -1;
            }
        } catch (Exception e) {
            rslt = -1;
        }
        return rslt;
    }

    /**
     * Streams the file through MD5 in 8192-byte chunks and compares the hex digest with the
     * expected value, ignoring case and surrounding whitespace. When StringUtils.isEmpty reports
     * no expected value, the check is skipped and counts as a match.
     */
    private static boolean md5Matches(File file, String expectedMd5) throws Exception {
        if (StringUtils.isEmpty(expectedMd5)) {
            return true;
        }
        MessageDigest md = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
        } finally {
            in.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : md.digest()) {
            // Masking with 0xff keeps each byte non-negative so it gives exactly two hex digits;
            // byte -1 becomes "ff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString().equalsIgnoreCase(expectedMd5.trim());
    }

    /**
     * Clearing downloading lets startBrandDownload schedule a later download. The MD5 is saved
     * only when tarFileExists is set, so a rejected archive leaves the stored value as it was.
     */
    protected void onResult(Integer rslt) {
        service.downloading = false;

        if (service.tarFileExists) {
            Prefs.put("car_brand_file_md5_tagstring", service.carBrandMd5);
        }
    }
}
