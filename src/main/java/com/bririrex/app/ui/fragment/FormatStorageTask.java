/*
 * Same format flow as FormatStorageNewTask, but started from StorageConfirmClickListener and
 * reporting into SettingDeviceStorageFragment. The worker thread asks deviceSettings to format the
 * device's storage and returns its error code, then the UI thread updates the fragment.
 */
package com.bririrex.app.ui.fragment;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

class FormatStorageTask extends AsyncTask<Object, Void, Integer> {
    final StorageConfirmClickListener listener;
    FormatStorageTask(StorageConfirmClickListener listener) {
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
        // Blocking device call; the response's errorCode becomes the task's result.
        return listener.fragment.deviceSettings.formatStorage(listener.fragment.deviceInfo).errorCode;
    }

    protected void onFormatResult(Integer result) {
        // A hidden fragment gets no update and no toast.
        if (listener.fragment.isVisible()) {
            // On 0, the cached storage info is flagged formatted before updateFormatButton redraws
            // from it.
            if (result == 0) {
                listener.fragment.storageInfo.isFormatted = true;
                listener.fragment.updateFormatButton();

                ToastUtils.show(R.string.set_format_success);
            } else {
                ToastUtils.show(R.string.set_format_failed);
            }
        }
    }
}
