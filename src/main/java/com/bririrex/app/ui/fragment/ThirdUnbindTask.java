/*
 * Unbinds one third-party account in the background, then updates the UI with the result.
 * doInBackground calls thirdSupport.unbindThirdAccount with the stored type. onPostExecute runs on
 * the main thread, where it shows a toast and, on success, updates local state and redraws the
 * list.
 */
package com.bririrex.app.ui.fragment;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

class ThirdUnbindTask extends AsyncTask<Object, Boolean, Boolean> {
    final int type;
    final ThirdBindClickListener listener;

    ThirdUnbindTask(ThirdBindClickListener listener, int type) {
        this.listener = listener;
        this.type = type;
    }

    protected Boolean doUnbind(Object... params) {
        return this.listener.fragment.thirdSupport.unbindThirdAccount(this.type);
    }

    protected void onUnbindResult(Boolean success) {
        // On success the type's entry is removed from the user's thirdAuthInfos. refreshTypes then
        // runs before notifyDataSetChanged, so the redrawn rows read whatever refreshTypes
        // recomputes.
        if(success.booleanValue()) {
            ToastUtils.show(R.string.unbind_success);
            this.listener.fragment.user.thirdAuthInfos.remove(Integer.valueOf(this.type));
            this.listener.fragment.refreshTypes();
            this.listener.fragment.adapter.notifyDataSetChanged();
        } else {
            ToastUtils.show(R.string.unbind_failed);
        }

    }

    protected Boolean doInBackground(Object[] params) {
        return this.doUnbind(params);
    }

    protected void onPostExecute(Boolean success) {
        this.onUnbindResult(success);
    }
}
