package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * 删除用户收货地址的异步任务
 */
class DeleteReceiverAddrTask extends AsyncTask<Object, Void, Integer> {
    /**
     * Stores the list position, not the address, so the list is read by index both before and
     * after the delete.
     */
    final ReceiverLocAdapter owner;
    final int position;

    DeleteReceiverAddrTask(ReceiverLocAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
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
            owner.addresses.remove(position);
            owner.notifyDataSetChanged();
        }else{
            ToastUtils.show(R.string.delete_receiver_addr_failed);
        }
    }

    protected Integer deleteInBackground(Object... params) {
        // Looks up the id by position on the background thread.
        return SdkManager.getInstance().goodsManager.deleteReceiverAddr(owner.addresses.get(position).id);
    }
}
