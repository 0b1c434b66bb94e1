/*
 * Asks the activity's vodManager for the device's cover URL off the UI thread. On the UI thread, a
 * status of 0 makes the cover image load vodDevice.coverUrl, which is read only after the call has
 * returned.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

class CoverFetchTask extends AsyncTask<Object, Void, Integer> {
    final RemoteLocationActivity activity;

    CoverFetchTask(RemoteLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return fetchCover(params);
    }

    @Override
    protected void onPostExecute(Integer rst) {
        onCoverFetched(rst);
    }

    /**
     * Runs on the AsyncTask worker thread and ignores params.
     */
    protected Integer fetchCover(Object... params) {
        return this.activity.vodManager.fetchCoverUrl(this.activity.vodDevice);
    }

    protected void onCoverFetched(Integer rst) {
        // Only a result of 0 shows vodDevice.coverUrl; any other result keeps the current image.
        if (rst.intValue() == 0) {
            this.activity.coverImage.setImageUrl(this.activity.vodDevice.coverUrl);
        }
    }
}
