/*
 * Routes clicks from the receiver address list by the id of the clicked view. It adds, edits,
 * deletes or picks an address, or toggles the default flag. Add and edit open LocEditActivity with
 * request codes 0 and 1 so the activity can tell their results apart.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.goodsmgr.model.ReceiverAddr;
import com.bririrex.app.sdk.utils.TaskExecutor;

class ReceiverLocItemActionListener implements ItemClickListener {
    final  ReceiverLocListActivity activity;
    ReceiverLocItemActionListener(ReceiverLocListActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemClick(View v, int pos) {
        switch (v.getId()) {
            case R.id.add_address: { // 添加地址
                Intent intent = new Intent(activity, LocEditActivity.class);
                activity.startActivityForResult(intent, 0);
            }
            break;
            case R.id.edit_layout: { // 修改地址
                Intent intent = new Intent(activity, LocEditActivity.class);
                // addr_mode 1 with the current address as a Parcelable tells the editor to edit,
                // not add.
                intent.putExtra("addr_mode", 1);
                intent.putExtra("addr_info",
                        (Parcelable) activity.addrAdapter.getAddress(pos));
                activity.startActivityForResult(intent, 1);
            }
            break;
            case R.id.container: // 删除地址
                activity.addrAdapter.removeAddress(pos);
                break;
            case R.id.item_layout: // 选择
                // selectedAddr is set before returnResult, so the activity keeps the chosen
                // address as well.
                activity.selectedAddr = activity.addrAdapter.getAddress(pos);
                activity.returnResult(activity.selectedAddr);
                break;

            case R.id.set_default_layout: {// 设置默认地址
                ReceiverAddr addr = activity.addrAdapter.getAddress(pos);
                // Toggles the flag: 1 becomes 0, and any other value becomes 1. The change is made
                // on the adapter's object before the task runs.
                if (addr.isDefaultLoc == 1)
                    addr.isDefaultLoc = 0;
                else
                    addr.isDefaultLoc = 1;
                TaskExecutor.execute(new ReceiverAddrLoadTask(this,addr));
            }
            break;
            default:
                break;
        }

    }
}
