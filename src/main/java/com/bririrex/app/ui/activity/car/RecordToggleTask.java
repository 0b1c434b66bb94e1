/*
 * Toggles recording on the current device: the UI first shows the opposite of the current state,
 * the worker thread asks mediaManager for that state, and afterwards the UI shows the device's
 * recordState again.
 */
package com.bririrex.app.ui.activity.car;

import android.os.AsyncTask;

/**
 * Task for toggling recording on/off asynchronously.
 */
class RecordToggleTask extends AsyncTask<Object, Void, Integer> {
    final CarLivePlayerControl owner;

    RecordToggleTask(CarLivePlayerControl owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return runToggle(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        refreshAfterToggle(result);
    }

    @Override
    protected void onPreExecute() {
        owner.showRecordState(!owner.item.getCurOprDev().recordState.recording);
    }

    protected Integer runToggle(Object... params) {
        // Target 0 stops and 1 starts, e.g. recording true sends 0.
        int targetState = owner.item.getCurOprDev().recordState.recording ? 0 : 1;
        return owner.mediaManager.setRecordState(
                owner.item.getCurOprDev(), targetState).errorCode;
    }

    protected void refreshAfterToggle(Integer result) {
        // The result code is not checked; the icon follows the device's recording flag, so it
        // returns to the old state if that flag did not change.
        owner.showRecordState(owner.item.getCurOprDev().recordState.recording);
    }
}
