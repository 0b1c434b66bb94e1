package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.goodsmgr.model.ReceiverAddr;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * 删除用户收货地址的异步任务
 */
class DeleteReceiverAddrTask extends AsyncTask<Object, Void, Integer> {
    /**
     * Stores the list position and the entry found there when the task is created; the entry,
     * not the position, is removed after the delete.
     */
    final ReceiverLocAdapter owner;
    final int position;
    private final ReceiverAddr entry;

    DeleteReceiverAddrTask(ReceiverLocAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
        this.entry = owner.addresses.get(position);
    }

    @Override
    protected Integer doInBackground(Object[] params) {
        return deleteInBackground(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        handleDeleteResult(result);
    }

    /**
     * 处理删除地址操作的结果
     */
    protected void handleDeleteResult(Integer result) {
        // 0 means the delete succeeded. Only then is the entry removed; any other code keeps it
        // and shows a message.
        if(result == 0){
            owner.addresses.remove(entry);
            owner.notifyDataSetChanged();
        }else{
            ToastUtils.show(R.string.delete_receiver_addr_failed);
        }
    }

    protected Integer deleteInBackground(Object... params) {
        // Deletes the entry found at the position when the task was created.
        return SdkManager.getInstance().goodsManager.deleteReceiverAddr(entry.id);
    }
}
