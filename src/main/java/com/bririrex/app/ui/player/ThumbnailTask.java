/*
 * Background task that writes the three report images at ReportEditActivity's fixed paths. The
 * first is a copy of the local thumbnail with its GPS info saved onto the copy, or else an image
 * taken from currentUrl at 5f; the second comes from video.filePath at 2f and the third from
 * currentUrl at 8f, with a stats message after each. Any exception is logged and stops the
 * remaining steps.
 */
package com.bririrex.app.ui.player;

import android.os.AsyncTask;

import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.i.location.GpsInfo;
import com.bririrex.app.sdk.bz.videooperate.VideoOperateService;
import com.bririrex.app.sdk.map.coord.MapUtils;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.activity.ReportEditActivity;

class ThumbnailTask extends AsyncTask {
    final LocalMediaController controller;
    String resolution = null;

    ThumbnailTask(LocalMediaController controller) {
        this.controller = controller;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return generateThumbnails(params);
    }

    @Override
    protected void onPostExecute(Object object) {
        onThumbnailsDone((Integer) object);
    }


    protected Integer generateThumbnails(Object... params) {
        int result = 0;
        try {
            // Requires controller.video to be set; a null record lands in the catch below.
            resolution = VideoOperateService.getResolution(controller.video.filePath, "1920x1080");
            if(null != controller.thumbVideo){
                // GPS is read from the source before copying and written onto the copy.
                GpsInfo gps = MapUtils.getGpsInfo(controller.thumbVideo.filePath);
                FileUtils.copyFile(controller.thumbVideo.filePath, ReportEditActivity.imagePath1, true);
                MapUtils.saveGpsInfo(VApplication.getAppContext(),ReportEditActivity.imagePath1, gps);
            } else {
                result = VideoOperateService.extractImgFromVideo2(controller.currentUrl, ReportEditActivity.imagePath1, resolution, 5f);
            }
            SdkManager.getInstance().statsManager.notifyMessage(196612, null);
            // Each extraction overwrites result, so only the last one's value is returned.
            result = VideoOperateService.extractImgFromVideo2(controller.video.filePath, ReportEditActivity.imagePath2, resolution, 2f);
            SdkManager.getInstance().statsManager.notifyMessage(196613, null);
            result = VideoOperateService.extractImgFromVideo2(controller.currentUrl, ReportEditActivity.imagePath3, resolution, 8f);
            SdkManager.getInstance().statsManager.notifyMessage(196614, null);
        } catch (Exception e) {
            Logger.debug("LocalMediaCtrller", e);
        }
        return result;
    }

    protected void onThumbnailsDone(Integer result) {
        // AsyncTask's own onPostExecute is empty, so the finished result is not used.
        super.onPostExecute(result);
    }
    
}
