package com.bririrex.app.sdk.bz.uuid.service;

import android.os.AsyncTask;

import com.bririrex.app.sdk.bz.phone.LevelHolder;

/**
 * Fetches a free UUID off the UI thread and reports the result to the callback on it.
 */
class UuidFetchTask extends AsyncTask<Object, Object, Boolean> {
    final UuidManager owner;
    final LevelHolder callback;

    UuidFetchTask(UuidManager owner, LevelHolder callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        return owner.fetchFreeUuid();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        callback.updateState(result, result);
    }
}
