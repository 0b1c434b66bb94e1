// Stand-in for the ShareSDK share framework (cn.sharesdk.framework.ShareSDK): remembers that it
// was initialised with the application context and hands out its four platforms (WeChat,
// WeChat Moments, Sina Weibo, QQ); it talks to no share service.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    private static Context appContext;

    public static synchronized void initSDK(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Platform[] getPlatformList(Context context) {
        return new Platform[]{getPlatform(context, Wechat.NAME), getPlatform(context, WechatMoments.NAME),
                getPlatform(context, SinaWeibo.NAME), getPlatform(context, QQ.NAME)};
    }

    /**
     * A new platform object for the name, or null for a name the SDK does not know.
     */
    public static Platform getPlatform(Context context, String name) {
        if (Wechat.NAME.equals(name)) {
            return new Wechat(context);
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments(context);
        } else if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo(context);
        } else if (QQ.NAME.equals(name)) {
            return new QQ(context);
        }
        return null;
    }
}
