// Stand-in for ShareSDK's WeChat platform (cn.sharesdk.wechat.friends.Wechat): see cn.sharesdk.framework.Platform.
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat(Context context) {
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
