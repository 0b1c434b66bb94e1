/*
 * Produces the three report images for a cropped video in the background, then clears the
 * activity's exporting flag. The first image is either a copy of the chosen cover file, with its
 * GPS info read and written back onto the copy, or a frame extracted at 5.0. The other two images
 * are extracted at 2.0 and 8.0. A stats message is sent after each image.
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

class CropExportTask extends AsyncTask<Object, Void, Integer> {
    final String videoPath;
    final String outputPath;
    final ShareVideoCropActivity activity;

    CropExportTask(ShareVideoCropActivity a, String v, String o) {
        activity = a;
        videoPath = v;
        outputPath = o;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return cropInBackground(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        finishCrop(result);
    }

    /**
     * Returns the result of the last extraction that ran. Any exception is logged and the value
     * held at that point is returned, so a failure in the first step yields 0.
     */
    protected Integer cropInBackground(Object... params) {
        int ret = 0;
        try {
            if (activity.coverInfo != null) {
                GpsInfo gpsInfo = MapUtils.getGpsInfo(activity.coverInfo.filePath);
                FileUtils.copyFile(activity.coverInfo.filePath, ReportEditActivity.imagePath1, true);
                MapUtils.saveGpsInfo(VApplication.getAppContext(), ReportEditActivity.imagePath1, gpsInfo);
            } else {
                ret = VideoOperateService.extractImgFromVideo2(videoPath, ReportEditActivity.imagePath1, outputPath, 5.0f);
            }
            SdkManager.getInstance().statsManager.notifyMessage(196612, null);
            ret = VideoOperateService.extractImgFromVideo2(videoPath, ReportEditActivity.imagePath2, outputPath, 2.0f);
            SdkManager.getInstance().statsManager.notifyMessage(196613, null);
            ret = VideoOperateService.extractImgFromVideo2(videoPath, ReportEditActivity.imagePath3, outputPath, 8.0f);
            SdkManager.getInstance().statsManager.notifyMessage(196614, null);
        } catch (Exception e) {
            Logger.error("ShareVideoCropActivity", e);
        }
        return ret;
    }

    protected void finishCrop(Integer result) {
        // Called from onPostExecute on the UI thread, so exporting is cleared whatever the result.
        super.onPostExecute(result);
        activity.exporting = false;
    }
}
