/*
 * Downloads an image over HTTP into a .tmp file next to the target, then deletes the target and
 * renames the .tmp file into its place, so a failed transfer leaves no partial target. The
 * callback hears true only when that rename succeeded, and false after a non-200 answer or an
 * exception.
 */
package com.bririrex.app.sdk.bz.usermgr.service;

import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.net.http.request.MonitoredHttpRequest;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.VRunnable;

import java.io.File;

/**
 * Downloads the user's avatar from coverPath into the local file and reports to the callback.
 */
class CoverDownloadTask extends VRunnable {
    final AccountService owner;
    final User user;
    final File file;
    final CoverDownloadCallback callback;

    CoverDownloadTask(AccountService owner, String name, User user, File file, CoverDownloadCallback callback) {
        super(name);
        this.owner = owner;
        this.user = user;
        this.file = file;
        this.callback = callback;
    }

    @Override
    public void work() {
        boolean ok = false;
        File tmp = new File(file.getPath() + ".tmp");
        try {
            file.getParentFile().mkdirs();
            MonitoredHttpRequest request = MonitoredHttpRequest.get(user.coverPath);
            // Any other status code leaves the old file untouched.
            if (request.code() == 200) {
                request.receive(tmp);
                file.delete();
                ok = tmp.renameTo(file);
            }
        } catch (Exception e) {
            Logger.error("AccountService", e);
        }
        tmp.delete();
        callback.onDownloaded(ok);
    }
}
