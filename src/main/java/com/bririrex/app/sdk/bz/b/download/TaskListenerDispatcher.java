/*
 * Fans one download event out to the listeners registered on MediaDownloadManager. Each public
 * callback maps to a call type from 0 to 4, and dispatch replays that call on every listener whose
 * device and type filters match the event. Listeners run on the thread that delivered the event.
 */
package com.bririrex.app.sdk.bz.b.download;

import com.bririrex.app.sdk.bz.album.DownloadStateListener;
import com.bririrex.app.sdk.bz.album.model.FileTransfer;
import com.bririrex.app.sdk.utils.Logger;

class TaskListenerDispatcher extends DownloadStateListener {
    final MediaDownloadManager owner;

    TaskListenerDispatcher(MediaDownloadManager manager) {
        this.owner = manager;
    }

    private void dispatch(int callType, FileTransfer e) {
        // The lock on the listener list is held for the whole loop, so other code synchronizing on
        // that list waits until every matching listener has run.
        synchronized (this.owner.listeners) {
            for (DownloadStateListener listener : this.owner.listeners) {
                // a listener without a device or with type -1 accepts any event
                if ((listener.device == null || listener.device == e.device) && (listener.type == -1 || listener.type == e.type)) {
                    try {
                        switch (callType) {
                            case 0:
                                listener.onStart(e);
                                break;
                            case 1:
                                listener.onProgress(e);
                                break;
                            case 2:
                                listener.onFinish(e);
                                break;
                            case 3:
                                listener.onError(e);
                                break;
                            case 4:
                                listener.onStop(e);
                                break;
                            default:
                                // The five public callbacks pass only 0 to 4; any other call type
                                // skips the listener and moves on.
                                continue;
                        }
                    } catch (Exception exception) {
                        // A listener's exception is logged with its call type, and the loop goes
                        // on to the remaining listeners.
                        Logger.error("DownloadMgr", "callType " + callType, exception);
                    }
                }
            }
        }
    }

    @Override
    public void onStart(FileTransfer e) {
        dispatch(0, e);
    }

    @Override
    public void onProgress(FileTransfer e) {
        dispatch(1, e);
    }

    @Override
    public void onFinish(FileTransfer e) {
        dispatch(2, e);
    }

    @Override
    public void onError(FileTransfer e) {
        dispatch(3, e);
    }

    @Override
    public void onStop(FileTransfer e) {
        dispatch(4, e);
    }
}
