/*
 * Loads the next page of orders in the background and merges it into activity.orderList without
 * duplicates. On the main thread it then ends the pull-to-refresh, installs the merged list and
 * notifies the adapter.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.goodsmgr.model.OrderInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class OrderListLoadTask extends AsyncTask {
    final OrderListActivity activity;

    OrderListLoadTask(OrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadOrders(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        applyOrders((List) result);
    }

    protected void applyOrders(List<OrderInfo> orders) {
        activity.listView.onRefreshComplete();
        // The invalidate comes before the new list is assigned, and notifyDataSetChanged follows,
        // so the adapter redraws from the new list.
        activity.adapter.notifyDataSetInvalidated();
        activity.orderList = orders;
        activity.adapter.notifyDataSetChanged();
    }

    protected List<OrderInfo> loadOrders(Object[] params) {
        // The page size is 10. An empty list asks for page 1 and 10 orders ask for page 2. 15
        // orders also ask for page 2 because of integer division, and the contains check drops the
        // five already held. activity.orderList must be non-null here.
        int pageIndex = 1 + activity.orderList.size() / 10;
        List<OrderInfo> list = SdkManager.getInstance().goodsManager.queryOrders(pageIndex, 10, -1);
        // An empty page returns the current list, so applyOrders only ends the refresh without
        // changing the rows.
        if (list.isEmpty()) {
            return activity.orderList;
        }
        ArrayList merged = new ArrayList();
        merged.addAll(activity.orderList);
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            OrderInfo item = (OrderInfo) iterator.next();
            // contains relies on OrderInfo equality to skip orders already in the list.
            if (!merged.contains(item)) {
                merged.add(item);
            }
        }
        return merged;
    }
}
