/*
 * Relays download-state callbacks for VideoCropActivity's crop transfer to its UI handler.
 * Progress of an unfinished task and completion of a done task each post an updater runnable. Stop
 * and error show a toast naming the file and, once the task is done, post a reset runnable.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.album.DownloadStateListener;
import com.bririrex.app.sdk.bz.album.model.FileTransfer;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.ui.helper.ToastUtils;

import java.text.MessageFormat;

class DownloadTaskListener extends DownloadStateListener {
    final VideoCropActivity activity;

    DownloadTaskListener(VideoCropActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onStart(FileTransfer task) {
    }

    @Override
    public void onFinish(FileTransfer task) {
        // Only finished tasks post an update, and the same rule applies to cancel and error.
        // Progress is posted while the task still runs.
        if (task.isDone()) {
            activity.uiHandler.post(new CropDoneUpdater(this, task));
        }
    }

    @Override
    public void onProgress(FileTransfer task) {
        if (!task.isDone()) {
            activity.uiHandler.post(new CropProgressUpdater(this, task));
        }
    }

    @Override
    public void onStop(FileTransfer task) {
        // The cancel toast is shown for every stopped task, whether or not it reports done.
        ToastUtils.show(MessageFormat.format(
                activity.getString(R.string.play_hotplay_crop_failed_cancel),
                FileUtils.getFileName(task.fileName)));
        if (task.isDone()) {
            activity.uiHandler.post(new CropCancelResetRunnable(this));
        }
    }

    @Override
    public void onError(FileTransfer task) {
        // The failure toast appears only when the task's fileName matches the current cropTask's
        // filePath. Other failing transfers still post the reset once done.
        if (activity.cropTask != null
                && task.fileName.equals(activity.cropTask.filePath)) {
            ToastUtils.show(MessageFormat.format(
                    activity.getString(R.string.play_hotplay_crop_failed),
                    FileUtils.getFileName(task.fileName)));
        }
        if (task.isDone()) {
            activity.uiHandler.post(new CropFailResetRunnable(this));
        }
    }
}
