// Stand-in for ShareSDK's WeChat callback screen (cn.sharesdk.wechat.utils.WechatHandlerActivity):
// a plain activity that WeChat would open with a message; with no WeChat on this phone nothing
// calls the two message hooks but the app itself.
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {

    /** WeChat asks the app for content to send. */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** WeChat shows a message the app had sent. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
