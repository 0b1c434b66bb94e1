/*
 * Deletes one share on the server through resfragApi.delete off the main thread, then updates the
 * list on the main thread. A result of 0 counts as success and removes the item locally; any other
 * code only shows the failure toast.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.ui.helper.ToastUtils;

class MineShareDeleteTask extends AsyncTask<Object, Object, Integer>{
    final MineShareDeleteClickListener owner;
    MineShareDeleteTask(MineShareDeleteClickListener owner){
        this.owner = owner;
    }
    @Override
    protected Integer doInBackground(Object... args) {
        return deleteInBackground(args);
    }

    protected void onPostExecute(Integer result) {
        onDeleteResult(result);
    }
    
    protected Integer deleteInBackground(Object... args) {
        return SdkManager.getInstance().userManager.paiyouqManager.resfragApi.delete(owner.resfrag.id);
    }
    protected void onDeleteResult(Integer result) {
        if(result == 0){
            // The item is removed from the shared list by object equality, between an invalidate
            // and a change notification, so the adapter re-sorts and redraws.
            owner.activity.listAdapter.notifyDataSetInvalidated();
            owner.activity.resfrags.remove(owner.resfrag);
            owner.activity.listAdapter.notifyDataSetChanged();
            ToastUtils.showLong(R.string.share_delete_success);
            // Once the last item is gone, the list view is put into its refreshing state.
            if(owner.activity.resfrags.size() == 0)
                owner.activity.listView.setRefreshing();
        }else{
            ToastUtils.showLong(R.string.share_delete_faild);
        }
    }
}
