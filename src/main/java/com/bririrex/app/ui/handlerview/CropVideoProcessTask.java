/*
 * Prepares report images from the cropped video in the background. It first gets a path from
 * getResolution for 1920x1080. It then fills the first image, either by copying cropVideoInfo's
 * file with its GPS data or by extracting a frame from saveUrl. Finally it extracts two more
 * frames and notifies the stats manager after each image.
 */
package com.bririrex.app.ui.handlerview;

import android.os.AsyncTask;

import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.i.location.GpsInfo;
import com.bririrex.app.sdk.map.coord.MapUtils;
import com.bririrex.app.sdk.bz.videooperate.VideoOperateService;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.activity.ReportEditActivity;

class CropVideoProcessTask extends AsyncTask<Object, Integer, Integer> {
    final CropVideoDownHandler owner;
    String convertedPath = null;

    CropVideoProcessTask(CropVideoDownHandler owner) {
        this.owner = owner;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return convertVideo(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onProcessResult(result);
    }

    protected Integer convertVideo(Object... params) {
        int retCode = 0;
        try {
            this.convertedPath = VideoOperateService.getResolution(owner.videoFile.filePath, "1920x1080");
            if (owner.cropVideoInfo != null) {
                GpsInfo gInfo = MapUtils.getGpsInfo(owner.cropVideoInfo.filePath);
                // The copy keeps the source's GPS info, which is read before copying and saved
                // onto the copied file.
                FileUtils.copyFile(owner.cropVideoInfo.filePath, ReportEditActivity.imagePath1, true);
                MapUtils.saveGpsInfo(VApplication.getAppContext(), ReportEditActivity.imagePath1, gInfo);
            } else {
                retCode = VideoOperateService.extractImgFromVideo2(owner.saveUrl, ReportEditActivity.imagePath1, this.convertedPath, 5.0f);
            }
            SdkManager.getInstance().statsManager.notifyMessage(196612, null);
            // imagePath2 is extracted from videoFile, while imagePath1 and imagePath3 come from
            // saveUrl.
            retCode = VideoOperateService.extractImgFromVideo2(owner.videoFile.filePath, ReportEditActivity.imagePath2, this.convertedPath, 2.0f);
            SdkManager.getInstance().statsManager.notifyMessage(196613, null);
            retCode = VideoOperateService.extractImgFromVideo2(owner.saveUrl, ReportEditActivity.imagePath3, this.convertedPath, 8.0f);
            SdkManager.getInstance().statsManager.notifyMessage(196614, null);
        } catch (Exception e) {
            Logger.error("CropVideoDownHanler", e);
        }
        return Integer.valueOf(retCode);
    }

    protected void onProcessResult(Integer retCode) {
        super.onPostExecute(retCode);
    }
}
