/*
 * Background task that clears the cache. Before it starts, it shows the fragment's loading view.
 * Afterwards, while the fragment is visible, it sets the summary to a formatted size of zero and
 * hides the loading view.
 */
package com.bririrex.app.ui.fragment;

import android.os.AsyncTask;
import android.view.View;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.utils.FileUtils;

class ClearCacheTask extends AsyncTask<Object, Object, Long> {
    final ClearCacheClickListener listener;

    ClearCacheTask(ClearCacheClickListener clearCacheClickListener) {
        listener = clearCacheClickListener;
    }

    @Override
    protected Long doInBackground(Object... params) {
        return runTask(params);
    }

    @Override
    protected void onPostExecute(Long result) {
        handleResult(result);
    }

    @Override
    protected void onPreExecute() {
        listener.fragment.loadingView.setVisibility(View.VISIBLE);
    }

    protected Long runTask(Object... param) {
        SdkManager.getInstance().taskManager.cacheManager.clearCache();
        // The returned value is ignored: handleResult always displays a size of 0, whatever this
        // returns.
        return 0L;
    }

    protected void handleResult(Long result) {
        // When the fragment is not visible, neither view is touched.
        if(listener.fragment.isVisible()) {
            listener.fragment.summaryText.setText(FileUtils.formatSize(0L));
            listener.fragment.loadingView.setVisibility(View.GONE);
        }
    }
}
