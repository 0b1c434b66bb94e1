/*
 * Takes a snapshot for the current device: when playState is 1 the tracker takes it and reports
 * through SnapshotCallback to handler2 as message 0x2002; otherwise the player writes a JPEG to
 * filePath. A nonzero code shows the failure toast, and a local file is shown as a thumbnail only
 * while the page is resumed and not finishing.
 */
package com.bririrex.app.ui.activity.car;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.ui.activity.AbsPlayerActivity;
import com.bririrex.app.ui.helper.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Task for capturing a snapshot from the video stream.
 */
class SnapshotTask extends AsyncTask<Object, Void, Integer> {
    final CarLivePlayerControl owner;

    String filePath;

    SnapshotTask(CarLivePlayerControl owner) {
        super();
        this.owner = owner;
        // The path is fixed when the task is built: the device folder, "A_", a 14-digit local time
        // to the second, and ".jpg"; two snapshots in the same second get the same name.
        filePath = StoragePaths.getDeviceDir(owner.item.getCurOprDev(), 0)
                + "A_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return saveSnapshot(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onSnapshotResult(result);
    }

    protected Integer saveSnapshot(Object... args) {
        // For playState 1 the tracker's error code is returned at once; the picture arrives later
        // through SnapshotCallback.
        if (owner.playState == 1) {
            return SdkManager.getInstance().userTracker
                    .takeSnapshot(owner.item.getCurOprDev(), new SnapshotCallback(this)).errorCode;
        }
        // file mode: capture from player
        boolean saved = owner.player.snapshot(filePath);
        File snapFile = new File(filePath);
        // Success needs both a true return and a file on disk; the file is then registered with
        // configManager, and any other case returns -1.
        if (saved && snapFile.exists()) {
            SdkManager.getInstance().configManager.addFile(snapFile, false,
                    owner.item.getCurOprDev());
            return 0;
        }
        return -1;
    }

    protected void onSnapshotResult(Integer result) {
        if (result.intValue() != 0) {
            ToastUtils.show(R.string.snapshot_failed);
        } else if (owner.playState != 1 && owner.activity.isPageResumed()
                && !owner.activity.isFinishing()) {
            ((AbsPlayerActivity) owner.activity).showThumbnail(filePath);
        }
    }
}
