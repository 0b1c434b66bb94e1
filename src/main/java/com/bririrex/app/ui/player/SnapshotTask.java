/*
 * Takes a snapshot of the selected camera in one of two ways, chosen by the panel's playState. In
 * state 1 the SDK takes it and reports back through SnapshotCallback. Otherwise the local player
 * writes a file, which is then registered with the config manager. Target and name prefix are
 * fixed at construction: B_ with the panel item for an associated camera, A_ with the current
 * device otherwise.
 */
package com.bririrex.app.ui.player;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.activity.AbsPlayerActivity;
import com.bririrex.app.ui.helper.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

class SnapshotTask extends AsyncTask<Object, Void, Integer> {
    final PlaybackControlPanel owner;
    DeviceInfo target;
    String prefix;
    String filePath = "";

    SnapshotTask(PlaybackControlPanel panel) {
        this.owner = panel;
        target = owner.item.getCurOprDev().isAssociated() ? owner.item : owner.item.getCurOprDev();
        prefix = owner.item.getCurOprDev().isAssociated() ? "B_" : "A_";
    }

    @Override
    protected Integer doInBackground(Object... vars) {
        return doSnapshot(vars);
    }

    @Override
    protected void onPostExecute(Integer code) {
        onSnapshotResult(code);
    }

    @Override
    protected void onPreExecute() {
        // Built on the UI thread before the background step, so doSnapshot and onSnapshotResult
        // share the same path.
        filePath = StoragePaths.getDeviceDir(target, 0) + prefix
                + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
    }

    protected Integer doSnapshot(Object... vars) {
        int rst = -1;
        if (owner.playState == 1) {
            rst = SdkManager.getInstance().userTracker.takeSnapshot(owner.item.getCurOprDev(),
                    new SnapshotCallback(this)).errorCode;
        } else {
            boolean result = owner.player.snapshot(filePath);

            File downedFile = new File(filePath);
            Logger.verbose("VyLiveMediaCtrller", "snapshot:rst=" + result + "," + filePath + ",downedFile.exists()"
                    + downedFile.exists());

            // Success needs both a true return and the file on disk; if either fails, the result
            // stays -1.
            if (result && downedFile.exists()) {
                SdkManager.getInstance().configManager.addFile(downedFile, false, target);
                rst = 0;
            }
        }
        return rst;
    }

    protected void onSnapshotResult(Integer rst) {
        if (rst != 0) {
            ToastUtils.show(R.string.snapshot_failed);
        }
        else {
            // In state 1 the result arrives through handler2 and no local file was written, so no
            // thumbnail is shown here.
            if (owner.playState == 1)
                return;

            // The thumbnail shows only while the activity is resumed and not finishing.
            if (owner.activity.isPageResumed()) {
                if (!owner.activity.isFinishing())
                    ((AbsPlayerActivity) owner.activity).showThumbnail(filePath);
            }
        }
    }
}
