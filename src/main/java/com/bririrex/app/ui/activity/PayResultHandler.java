/*
 * Receives the payment outcome codes that PayCallback posts and reacts on the handler's thread. 7
 * calls onPaySuccess and 6 shows the cancelled toast. Both 5 (unknown) and 8 (failed) show the
 * service-offline toast. Any other code is ignored.
 */
package com.bririrex.app.ui.activity;

import android.os.Message;

import com.bririrex.app.R;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.ui.helper.ToastUtils;

class PayResultHandler extends WeakHandler<SimFlowBusinessActivity> {

    final SimFlowBusinessActivity activity;


    PayResultHandler(SimFlowBusinessActivity activity, SimFlowBusinessActivity owner) {
        super(owner);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 7: // pay success
                activity.onPaySuccess();
                break;
            case 6: // pay canceled
                ToastUtils.show(R.string.sim_pay_canceled);
                break;
            case 5: // pay result unknown
                ToastUtils.show(R.string.sim_service_offline);
                break;
            case 8: // pay failed
                ToastUtils.show(R.string.sim_service_offline);
                break;
        }
    }
}
