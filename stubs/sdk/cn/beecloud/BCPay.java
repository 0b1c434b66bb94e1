// Stand-in for the BeeCloud payment SDK's pay entry (cn.beecloud.BCPay). No money can move here:
// an Alipay request always ends CANCEL (the user left the pay page) and a WeChat request FAIL,
// WeChat pay being reported as not installed and not supported. Nothing in the app can change
// that; only code among the tests may make a payment end paid.
package cn.beecloud;

import android.content.Context;

import java.util.Map;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;

public class BCPay {
    public static final String CHANNEL_ALI_APP = "ALI_APP";
    public static final String CHANNEL_WX_APP = "WX_APP";

    private static BCPay instance;
    private static String wechatAppId;

    private BCPay() {
    }

    public static synchronized BCPay getInstance(Context context) {
        if (instance == null) {
            instance = new BCPay();
        }
        return instance;
    }

    public static void initWechatPay(Context context, String appId) {
        wechatAppId = appId;
    }

    public static boolean isWXAppInstalledAndSupported() {
        return false;
    }

    public static boolean isWXPaySupported() {
        return false;
    }

    public void reqAliPaymentAsync(String billTitle, Integer billTotalFee, String billNum,
                                   Map<String, String> optional, BCCallback callback) {
        request(CHANNEL_ALI_APP, billTitle, billTotalFee, billNum, optional, callback);
    }

    public void reqWXPaymentAsync(String billTitle, Integer billTotalFee, String billNum,
                                  Map<String, String> optional, BCCallback callback) {
        request(CHANNEL_WX_APP, billTitle, billTotalFee, billNum, optional, callback);
    }

    /**
     * Answers on a thread of its own, as the SDK does once its pay page closes.
     */
    private void request(final String channel, final String billTitle, final Integer billTotalFee,
                         final String billNum, final Map<String, String> optional,
                         final BCCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.done(payResult(channel, billTitle, billTotalFee, billNum, optional));
            }
        }, "BCPay-" + channel).start();
    }

    private BCPayResult payResult(String channel, String billTitle, Integer billTotalFee,
                                  String billNum, Map<String, String> optional) {
        if (CHANNEL_WX_APP.equals(channel)) {
            return new BCPayResult(BCPayResult.RESULT_FAIL, -12, "WeChat pay is not supported",
                    "no WeChat app for " + wechatAppId);
        }
        return new BCPayResult(BCPayResult.RESULT_CANCEL, -1, "pay page closed without paying",
                "bill " + billNum);
    }
}
