/*
 * Deletes one saved record in the background and then updates the list on the UI thread. A local
 * record is removed through TrackManager and counted as success. Any other record is removed
 * through the enshrine call, whose return value is the error code. On code 0 the record leaves
 * resfrags or cachedResfrags, whichever list it came from, and the adapter is refreshed.
 */
package com.bririrex.app.ui.fragment;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.ResEnshrine;
import com.bririrex.app.sdk.bz.paiyouq.tracks.TrackManager;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * 异步删除回放记录
 */
class DeleteResfragTask extends AsyncTask {
    final DeleteClickListener holder;

    DeleteResfragTask(DeleteClickListener holder) {
        super();
        this.holder = holder;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return deleteResfrag(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showDeleteResult((Integer) result);
    }

    /**
     * Returns 0 for success. showDeleteResult treats any other value as failure.
     */
    protected Integer deleteResfrag(Object... params) {
        Integer errcode;
        if(holder.item.isLocalResFrag()) {
            TrackManager.getDefault().onResfragUpdate(holder.item, false);
            errcode = 0;
        }else {
            errcode = SdkManager.getInstance().userManager.paiyouqManager.enshrine((ResEnshrine) null, false, holder.item.id);
        }
        
        return errcode;
    }

    protected void showDeleteResult(Integer errcode) {
        // Skips all UI work if the activity is gone, not resumed or finishing, because the task
        // can end after the user has left the screen.
        if (holder.fragment.activity3 == null 
                || !((AbsActionbarActivity)holder.fragment.activity3).isResumed()
                || holder.fragment.activity3.isFinishing()) {
            return;
        }
        
        if (errcode == 0) {
            if(holder.item.isLocalResFrag()) {
                holder.fragment.resfrags.remove(holder.item);
            }else {
                holder.fragment.cachedResfrags.remove(holder.item);
            }
            // The argument true is passed only on this delete path. The load tasks pass false.
            holder.fragment.listAdapter.refreshData(true);
            ToastUtils.show(R.string.enshrine_delete_success);
        } else {
            ToastUtils.show(R.string.enshrine_delete_fail_withreason);
        }
    }
}
