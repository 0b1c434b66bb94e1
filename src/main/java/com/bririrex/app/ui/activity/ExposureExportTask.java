/*
 * Writes the three report images for a chosen exposure video in the background. If the activity
 * has a convertResult, its file is copied as the first image and its GPS info is saved onto the
 * copy; otherwise the first image is a frame extracted at 5.0. Frames at 2.0 and 8.0 fill the
 * second and third images, and each step is followed by a stats message. onExportDone only calls
 * the base onPostExecute.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.i.location.GpsInfo;
import com.bririrex.app.sdk.bz.videooperate.VideoOperateService;
import com.bririrex.app.sdk.map.coord.MapUtils;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;

class ExposureExportTask extends AsyncTask<Object, Void, Integer> {
    final SharingExposureSelectActivity activity;
    final String videoPath;
    final String outputPath;

    ExposureExportTask(SharingExposureSelectActivity a, String v, String o) {
        activity = a;
        videoPath = v;
        outputPath = o;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return exportInBackground(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onExportDone(result);
    }

    /**
     * The returned value is the last extraction result. An exception is logged, stops the
     * remaining steps and returns whatever value ret held.
     */
    protected Integer exportInBackground(Object... params) {
        int ret = 0;
        try {
            if (activity.convertResult != null) {
                // The GPS info is read before copying and written back afterwards, so the first
                // image keeps the source file's location.
                GpsInfo gpsInfo = MapUtils.getGpsInfo(activity.convertResult.filePath);
                Logger.info("SharingExposureSelectActivity", "attachImage != null, gpsInfo = " + gpsInfo);
                FileUtils.copyFile(activity.convertResult.filePath, ReportEditActivity.imagePath1, true);
                MapUtils.saveGpsInfo(VApplication.getAppContext(), ReportEditActivity.imagePath1, gpsInfo);
            } else {
                String outFile = ReportEditActivity.imagePath1;
                ret = VideoOperateService.extractImgFromVideo2(videoPath, outFile, outputPath, 5.0f);
            }
            SdkManager.getInstance().statsManager.notifyMessage(196612, null);
            String outFile = ReportEditActivity.imagePath2;
            ret = VideoOperateService.extractImgFromVideo2(videoPath, outFile, outputPath, 2.0f);
            SdkManager.getInstance().statsManager.notifyMessage(196613, null);
            outFile = ReportEditActivity.imagePath3;
            ret = VideoOperateService.extractImgFromVideo2(videoPath, outFile, outputPath, 8.0f);
            SdkManager.getInstance().statsManager.notifyMessage(196614, null);
        } catch (Exception e) {
            Logger.error("SharingExposureSelectActivity", e);
        }
        return ret;
    }

    protected void onExportDone(Integer result) {
        super.onPostExecute(result);
    }
}
