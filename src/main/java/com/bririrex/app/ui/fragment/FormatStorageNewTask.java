/*
 * Sends a storage format request for the fragment's device on a worker thread and reports the
 * outcome on the UI thread. doInBackground returns the device's error code, and onPostExecute
 * hands it to onFormatResult.
 */
package com.bririrex.app.ui.fragment;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

class FormatStorageNewTask extends AsyncTask<Object, Void, Integer> {
    final DismissAndFormatClickListener listener;
    FormatStorageNewTask(DismissAndFormatClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        // 格式化
        return formatStorage(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onFormatResult(result);
    }

    protected Integer formatStorage(Object... params) {
        // Blocks on the worker thread; only the response's errorCode is kept.
        return listener.fragment.deviceSettings.formatStorage(listener.fragment.deviceInfo).errorCode;
    }

    protected void onFormatResult(Integer result) {
        // Results that arrive after the fragment is hidden are dropped with no toast.
        if (listener.fragment.isVisible()) {
            // 0 means success: isFormatted is set, so StorageActionClickListener later shows a
            // toast instead of reopening the dialog.
            if (result == 0) {
                listener.fragment.storageInfo.isFormatted = true;
                listener.fragment.updateFormatState();
                ToastUtils.show(R.string.set_format_success);
            } else {
                ToastUtils.show(R.string.set_format_failed);
            }
        }
    }
}
