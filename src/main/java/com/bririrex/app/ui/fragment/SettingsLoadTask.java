/*
 * Task that shows the fragment's loading view and reads the cache size in the background.
 * Afterwards, while the fragment is visible, it puts the formatted size into the summary text and
 * hides the loading view.
 */
package com.bririrex.app.ui.fragment;

import android.os.AsyncTask;
import android.view.View;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.utils.FileUtils;

class SettingsLoadTask extends AsyncTask<Object, Object, Long> {
    final SettingAppAdvancedFragment fragment;

    SettingsLoadTask(SettingAppAdvancedFragment settingAppAdvancedFragment1) {
        fragment = settingAppAdvancedFragment1;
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
        fragment.loadingView.setVisibility(View.VISIBLE);
    }

    protected Long runTask(Object... param) {
        // Runs off the main thread, so the size can be computed without touching any views.
        return SdkManager.getInstance().taskManager.cacheManager.getCacheSize();
    }

    protected void handleResult(Long result) {
        // When the fragment is not visible, the views are left as they are, including the loading
        // view.
        if(fragment.isVisible()) {
            fragment.summaryText.setText(FileUtils.formatSize(result));
            fragment.loadingView.setVisibility(View.GONE);
        }
    }
}
