/*
 * Turns a downloaded clip into a saved crop file in the background, then updates the player
 * screen. The background step renames the temp file at targetPath to a name built from sourcePath
 * and the crop length. It then records the new file's duration and path on the owning
 * CropVideoDownHandler and inserts or updates its database row. If the screen is still showing,
 * the result step stops the download messages, switches the state to downed, plays the saved clip
 * and reports it finished to the download manager. On failure, it shows a toast and hides the crop
 * view.
 */
package com.bririrex.app.ui.handlerview;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.album.model.FileTransfer;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.bz.videooperate.VideoOperateService;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.ThreadUtils;
import com.bririrex.app.ui.helper.ToastUtils;

import java.io.File;

class CropVideoCopyTask extends AsyncTask<Object, Integer, Boolean> {
    final CropVideoDownHandler owner;
    final String sourcePath;
    final String targetPath;
    VideoFile videoInfo;

    CropVideoCopyTask(CropVideoDownHandler owner, String sourcePath, String targetPath) {
        this.videoInfo = null;
        this.owner = owner;
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        return copyVideo(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onCopyResult(result);
    }

    protected Boolean copyVideo(Object... params) {
        // The name is the source name without its extension, an underscore, downTimeLength and the
        // source extension; for clip.mp4 and 10, this gives clip_10.mp4.
        String cropFileName = FileUtils.getNameWithoutExtension(this.sourcePath) + "_" + this.owner.downTimeLength + "." + FileUtils.getExtension(this.sourcePath);
        this.videoInfo = new VideoFile(cropFileName, this.owner.currentDevice.getCurOprDev());
        File afterCopyFile = new File(this.videoInfo.filePath);
        // An existing file with the same name is replaced by the new crop. Duration, saveUrl,
        // the database row and owner.videoFile are then set from the new file below.
        if (afterCopyFile.exists()) {
            afterCopyFile.delete();
        }
        boolean renameResult = new File(this.targetPath).renameTo(afterCopyFile);
        // The rename is retried up to 3 more times, 200 ms apart, so there are at most 4 attempts
        // and about 600 ms of waiting before giving up.
        for (int i = 0; !renameResult && i < 3; i++) {
            ThreadUtils.sleep(200);
            renameResult = new File(this.targetPath).renameTo(afterCopyFile);
        }
        if (!renameResult) {
            Logger.debug("CropVideoDownHanler", "start to copy fail");
            return Boolean.valueOf(false);
        }
        this.owner.videoDuration = VideoOperateService.getDuration(this.videoInfo.filePath);
        Logger.debug("CropVideoDownHanler", "video dution:" + this.owner.videoDuration + ",path:" + this.videoInfo.filePath + ",sour:" + this.sourcePath);
        this.videoInfo.duration = this.owner.videoDuration;
        this.owner.saveUrl = this.videoInfo.filePath;
        this.videoInfo.isCropFile = true;
        // The clip is a file of the phone's own, already on it.
        this.videoInfo.fileType = 0;
        this.videoInfo.downloaded = true;
        // A row already keyed by this path is updated rather than duplicated.
        if (this.owner.downloadManager.videoDao.find(this.videoInfo.filePath, false) == null) {
            this.owner.downloadManager.videoDao.insert(this.videoInfo);
        } else {
            this.owner.downloadManager.videoDao.update(this.videoInfo);
        }
        this.owner.videoFile = this.videoInfo;
        // Listeners of the video table are told about the new path only after owner.videoFile is
        // set.
        this.owner.downloadManager.videoDao.notifyChanged(new String[]{this.videoInfo.filePath});
        return Boolean.valueOf(true);
    }

    protected void onCopyResult(Boolean isSuccess) {
        // Nothing is touched once the activity is finishing or the handler is hidden, whether the
        // copy succeeded or failed.
        if (!this.owner.activity.isFinishing() && !this.owner.isHidden()) {
            if (isSuccess.booleanValue()) {
                // Messages 5 and 3 drive the download tick and progress updates, and they are
                // removed now that the file is local.
                this.owner.uiHandler.removeMessages(5);
                this.owner.uiHandler.removeMessages(3);
                this.owner.state = PlaybackState.downed;
                this.owner.isWaitingStop = false;
                if (this.owner.loadingDialog != null) {
                    this.owner.loadingDialog.dismiss();
                    this.owner.loadingDialog = null;
                }
                this.owner.setTotalDuration(this.owner.videoDuration);
                this.owner.setCurrentTime(0L);
                this.owner.updateViewsForState();
                this.owner.cropVideoView.playVideo(this.videoInfo.filePath, 0L, null);
                FileTransfer done = new FileTransfer(this.videoInfo.filePath, this.videoInfo.name);
                // The finished transfer reports the saved file's length as both its total and its
                // loaded size.
                done.totalSize = done.loadSize = new File(this.videoInfo.filePath).length();
                this.owner.downloadManager.downloadManager.onItemFinished(done);
                return;
            }
            Logger.debug("CropVideoDownHanler", "end to copy fail:" + this.targetPath);
            ToastUtils.show(R.string.crop_video_download_failed);
            this.owner.hideCropView();
        }
    }
}
