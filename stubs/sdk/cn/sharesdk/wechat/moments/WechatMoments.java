// Stand-in for ShareSDK's WeChat Moments platform (cn.sharesdk.wechat.moments.WechatMoments): see cn.sharesdk.framework.Platform.
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    public WechatMoments(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /** WeChat is there when the WeChat SDK finds its app. */
    @Override
    public boolean isClientValid() {
        return WXAPIFactory.createWXAPI(context, null, false).isWXAppInstalled();
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
