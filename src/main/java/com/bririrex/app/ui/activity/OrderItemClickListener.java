/*
 * Opens OrderActivity for a tapped order that is not complete. The order travels as a Parcelable
 * extra, together with flag 103. Taps on completed orders do nothing.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bririrex.app.sdk.bz.goodsmgr.model.OrderInfo;

class OrderItemClickListener implements AdapterView.OnItemClickListener {
    final OrderListActivity activity;

    OrderItemClickListener(OrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the refreshable list's own adapter, using the tapped position as
        // given.
        OrderInfo info = (OrderInfo) activity.listView.getRefreshableView().getAdapter().getItem(position);
        if (info != null && !info.isOrderComplete()) {
            Intent intent = new Intent(activity, OrderActivity.class);
            intent.putExtra("extra_flag", 103);
            intent.putExtra("extra_order", (Parcelable) info);
            activity.startActivity(intent);
        }
    }
}
