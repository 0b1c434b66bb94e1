/*
 * Clears the SDK cache off the UI thread and then shows a success or failure toast on the UI
 * thread. doInBackground and onPostExecute only forward to the typed helpers runClear and
 * showResult.
 */
package com.bririrex.app.ui.activity.car;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.ui.helper.ToastUtils;

class ClearCacheTask extends AsyncTask{
    final ClearCacheClickListener listener;

    ClearCacheTask(ClearCacheClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return runClear(params);
    }

    @Override
    protected void onPostExecute(Object obj) {
        // The Boolean from clearCache is cast back here and unboxed in showResult.
        showResult((Boolean)obj);
    }

    protected Boolean runClear(Object... params) {
        // Runs on the background thread; the cache manager is reached through the SdkManager
        // singleton.
        return SdkManager.getInstance().taskManager.cacheManager.clearCache();
    }

    protected void showResult(Boolean result) {
        if (result) {
            ToastUtils.show(R.string.clear_cache_success);
        } else {
            ToastUtils.show(R.string.clear_cache_failed);
        }
    }
}
