// Stand-in for ShareSDK's Sina Weibo platform (cn.sharesdk.sina.weibo.SinaWeibo): see cn.sharesdk.framework.Platform.
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    public SinaWeibo(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /** The phone's Weibo app, signed in, as the Weibo SDK stand-in (SsoHandler) has it. */
    @Override
    public boolean isClientValid() {
        return true;
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
