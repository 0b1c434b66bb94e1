/*
 * Flips the favourite state of the callback's Resfrag. doInBackground sends an add or remove
 * request for the fragment id, and onPostExecute, on the UI thread, applies the outcome to the
 * fragment, the count text and the icon. Local state changes only when the result is 0, so on
 * failure the count and enshrineByMe stay as they were and a toast is shown instead.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.ResEnshrine;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * 描述：收藏或取消收藏
 */
class EnshrineToggleTask extends AsyncTask {
    final EnshrineCallback callback;

    EnshrineToggleTask(EnshrineCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return toggleEnshrine(params);
    }

    @Override
    protected void onPostExecute(Object object) {
        onEnshrineResult((Integer)object);
    }

    protected Integer toggleEnshrine(Object... params) {
        // Starts at 0, so when resfragApi does not know the fragment id no request is sent, and
        // onEnshrineResult still flips the local state as on success.
        Integer result = 0;
        if (!SdkManager.getInstance().userManager.paiyouqManager.resfragApi.isExist(callback.resFrag.id))
            return result;

        // The request is keyed by callback.resFrag's id, matching the state read here and changed
        // later.
        if (callback.resFrag.enshrineByMe) {
            result = SdkManager.getInstance().userManager.paiyouqManager.enshrine((ResEnshrine) null, false, callback.resFrag.id);
        } else {
            // Removing passes no ResEnshrine, while adding builds one whose fragId is the fragment
            // id.
            ResEnshrine resEnshrine = new ResEnshrine();
            resEnshrine.fragId = callback.resFrag.id;
            result = SdkManager.getInstance().userManager.paiyouqManager.enshrine(resEnshrine, true, callback.resFrag.id);
        }
        return result;
    }

    protected void onEnshrineResult(Integer result) {
        // The count moves opposite to the old enshrineByMe before the flag is flipped; e.g. true
        // with count 5 becomes false with count 4.
        if (result == 0) {
            if (callback.resFrag.enshrineByMe) {
                callback.resFrag.enshrineCount--;
            } else {
                callback.resFrag.enshrineCount++;
            }
            callback.resFrag.enshrineByMe = !callback.resFrag.enshrineByMe;
            callback.activity.enshrineCountText.setText(String.valueOf(callback.resFrag.enshrineCount));
            // The pressed icon also shows for a local fragment whose isEnshrine() holds, even when
            // the toggle has just cleared enshrineByMe.
            if (callback.resFrag.enshrineByMe || (callback.resFrag.isLocalResFrag() && callback.resFrag.isEnshrine())) {
                callback.activity.enshrineIcon.setImageResource(R.drawable.img_favor_press);
            } else {
                callback.activity.enshrineIcon.setImageResource(R.drawable.img_favor);
            }
        } else {
            ToastUtils.show(R.string.str_publish_fail);
        }
    }
}
