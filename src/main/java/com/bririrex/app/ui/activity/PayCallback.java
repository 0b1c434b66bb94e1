package com.bririrex.app.ui.activity;

import android.os.Message;

import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;

import com.bririrex.app.sdk.utils.Logger;

/**
 * Turns the BeeCloud pay result into a handler message: SUCCESS gives 7, CANCEL gives 6, FAIL
 * gives 8, and anything else gives 5.
 */
class PayCallback implements BCCallback {

    final SimFlowBusinessActivity activity;


    PayCallback(SimFlowBusinessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(BCResult bcResult) {
        Logger.log("SimFlowBusinessActivity", "-----BCCallback()---");
        // Cleared on every result, before the outcome is examined.
        activity.hasCalledPay = false;
        Logger.log("SimFlowBusinessActivity", "-----BCCallback()---isHasCalledPay:" + activity.hasCalledPay);
        BCPayResult bcPayResult = (BCPayResult) bcResult;
        activity.progressDialog.dismiss();
        String result = bcPayResult.getResult();
        // The UI reaction is posted through handler instead of being run inside this callback.
        Message msg = activity.handler.obtainMessage();
        if (result.equals("SUCCESS")) {
            // 支付成功
            msg.what = 7;
        } else if (result.equals("CANCEL")) {
            // 支付取消
            msg.what = 6;
        } else if (result.equals("FAIL")) {
            // 支付失败，可以通过bcPayResult.getErrCode(), bcPayResult.getErrMsg()获取相关错误信息
            String failTips = "failed reason"
                    + bcPayResult.getErrCode() + " # "
                    + bcPayResult.getErrMsg() + " # "
                    + bcPayResult.getDetailInfo();

            // Failure details are only logged. The user sees the same generic offline toast as for
            // an unknown result.
            Logger.log("SimFlowBusinessActivity", "BCPayResult.RESULT_FAIL:" + failTips);
            msg.what = 8;
        } else if (result.equals("UNKNOWN")) {
            msg.what = 5;
        } else {
            msg.what = 5;
        }

        activity.handler.sendMessage(msg);
    }

}
