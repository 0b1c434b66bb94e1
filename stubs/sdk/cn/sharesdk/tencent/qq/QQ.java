// Stand-in for ShareSDK's QQ platform (cn.sharesdk.tencent.qq.QQ): see cn.sharesdk.framework.Platform.
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * Keeps the base isClientValid, so always false; ShareSDK's QQ checks for the installed app.
 */
public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
