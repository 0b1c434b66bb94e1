/*
 * Sends the reverse request for a followed-user row after its dialog is confirmed. Afterwards it
 * either drops the row or redraws its follow state.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.ui.helper.ToastUtils;

class FollowUpdateTask extends AsyncTask {

    final FollowConfirmClickListener clickListener;

    FollowUpdateTask(FollowConfirmClickListener l) {
        super();
        clickListener = l;
    }

    protected Integer requestUpdate(Object... aobj) {
        // Both flags are false here, unlike FollowRefreshTask's true.
        Integer integer = SdkManager.getInstance().userManager.doAttention(clickListener.holder.attention, false, false);
        return integer;
    }

    protected void onUpdateDone(Integer integer) {
        if (integer.intValue() != 0) {
            ToastUtils.showLong(R.string.request_failed);
        }
        // On the viewer's own list the attention is removed from the adapter; on someone else's
        // list only the row's follow state is updated. Both happen even when the request failed.
        if (clickListener.activity.isSelf) {
            clickListener.activity.adapter.removeItem(clickListener.holder.attention);
        } else {
            clickListener.activity.adapter.updateFollowState(clickListener.holder);
        }
    }

    @Override
    protected Object doInBackground(Object[] aobj) {
        Integer integer = requestUpdate(aobj);
        return integer;
    }

    @Override
    protected void onPostExecute(Object obj) {
        Integer integer = (Integer) obj;
        onUpdateDone(integer);
    }
}
