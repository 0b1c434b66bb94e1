/*
 * Submits the activity's order in the background and reacts on the main thread. A returned order
 * triggers applyGoldDeduction on the activity and opens OrderCompleteActivity with that order.
 * With no order, code 0 shows the completion prompt and any other code shows the failure toast.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Parcelable;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.goodsmgr.model.OrderInfo;
import com.bririrex.app.sdk.bz.usermgr.ValueHolder;
import com.bririrex.app.ui.helper.ToastUtils;

class OrderSubmitTask extends AsyncTask {
    final OrderActivity activity;

    OrderSubmitTask(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchOrder(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((ValueHolder) result);
    }

    protected void handleResult(ValueHolder<OrderInfo> vh) {
        // A non-null value takes priority; code is checked only when no order came back.
        if (vh.value != null) {
            activity.applyGoldDeduction(vh.value);
            Intent intent = new Intent(activity, OrderCompleteActivity.class);
            intent.putExtra("extra_order", (Parcelable) vh.value);
            // SINGLE_TOP reuses an OrderCompleteActivity that is already on top instead of
            // stacking a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        } else if (vh.code == 0) {
            ToastUtils.show(R.string.order_complete_prompt);
        } else {
            ToastUtils.show(R.string.date_create_order_fail);
        }
    }

    protected ValueHolder<OrderInfo> fetchOrder(Object[] params) {
        // applyRemark runs before submitOrder so the request sees the latest order. Both run on
        // the background thread.
        activity.applyRemark();
        // The result holder may carry no order, so handleResult must look at both value and code.
        return SdkManager.getInstance().goodsManager.submitOrder(activity.orderInfo);
    }
}
