/*
 * Forwards update-download events to owner.uiHandler as message 1 for start, 2 for progress, 4 for
 * error and 5 for stop, each with its value as obj. Every forward requires owner.pendingInstall to
 * be set, so events that arrive after the flag is cleared are dropped without a log. onFinish only
 * logs, and isCancelled always returns false.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.sdk.net.error.DownloadError;
import com.bririrex.app.sdk.net.download.DownloadTask;
import com.bririrex.app.sdk.utils.Logger;

class DownloadListener extends DownloadTask {
    final UpdateInstallHandler owner;

    DownloadListener(UpdateInstallHandler owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onStart(long fileSize) {
        if (owner.pendingInstall) {
            Logger.verbose("UpdateHandler", "onStart(long fileSize) " + fileSize);
            // fileSize is autoboxed, so the receiver gets a Long in obj and must cast to Long, not
            // Integer.
            owner.uiHandler.sendMessage(owner.uiHandler.obtainMessage(1, fileSize));
        }
    }

    @Override
    public void onProgress(long size) {
        if (owner.pendingInstall) {
            Logger.verbose("UpdateHandler", "onDownloadSize(long size) " + size);
            owner.uiHandler.sendMessage(owner.uiHandler.obtainMessage(2, size));
        }
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public void onError(DownloadError e) {
        if (owner.pendingInstall) {
            Logger.verbose("UpdateHandler", "onDownError(TransportException e) " + owner.totalSize, e.cause);
            // The DownloadError itself is the message obj, so the receiver can read its cause.
            owner.uiHandler.sendMessage(owner.uiHandler.obtainMessage(4, e));
        }
    }

    @Override
    public void onStop(String downedFile) {
        if (owner.pendingInstall) {
            Logger.verbose("UpdateHandler", "onStopped(String downedFile) " + downedFile);
            owner.uiHandler.sendMessage(owner.uiHandler.obtainMessage(5, downedFile));
        }
    }

    @Override
    public void onFinish(String downedFile) {
        // Completion is not gated on pendingInstall and sends nothing to uiHandler.
        Logger.verbose("UpdateHandler", "onFinish(String downedFile) " + downedFile);
    }
}
