/*
 * Deletes a card's Resfrag by id on the server in the background, then on the UI thread drops it
 * from the card view's lists and shows a toast; only a result of 0 counts as success.
 */
package com.bririrex.app.ui.handlerview;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.ui.helper.ToastUtils;

class DeleteTask extends AsyncTask<Object, Void, Integer> {
    final DeleteClickListener parent;
    DeleteTask(DeleteClickListener outer) { this.parent = outer; }

    @Override
    protected Integer doInBackground(Object... arg0) {
        return deleteResfrag(arg0);
    }

    protected Integer deleteResfrag(Object... arg0) {
        return SdkManager.getInstance().userManager.paiyouqManager.resfragApi.delete(parent.resfrag.id);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onDeleteResult(result);
    }

    protected void onDeleteResult(Integer result) {
        if(result == 0){
            // Invalidating before the removals and notifying after brackets the list changes;
            // initialList can be null, hence its check.
            parent.categoryView.adapter.notifyDataSetInvalidated();
            parent.categoryView.fragList.remove(parent.resfrag);
            if(parent.categoryView.initialList != null) parent.categoryView.initialList.remove(parent.resfrag);
            parent.categoryView.removeFromEnshrine(parent.resfrag);
            parent.categoryView.removeFromShareActivity(parent.resfrag);
            parent.categoryView.adapter.notifyDataSetChanged();
            ToastUtils.show(R.string.del_fragment_success);
        }else {
            ToastUtils.show(R.string.del_fragment_error);
        }
    }
}
