// Stand-in for ShareSDK's share platform (cn.sharesdk.framework.Platform): a share to a platform
// whose app the phone has (WeChat and Weibo, as their SDK stand-ins have it) completes, as once the
// user has sent it there; one to a platform whose app is missing (QQ) ends in onError saying so.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    protected final Context context;
    private PlatformActionListener listener;

    protected Platform(Context context) {
        this.context = context;
    }

    public abstract String getName();

    /** Whether the platform's app is on the phone. */
    public boolean isClientValid() {
        return false;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        if (listener == null) {
            return;
        }
        if (isClientValid()) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        } else {
            listener.onError(this, ACTION_SHARE, new Throwable(getName() + " client is not installed"));
        }
    }

    @Override
    public String toString() {
        return getName();
    }

    public static class ShareParams {
        public String title;
        public String text;
        public String titleUrl;
        public String url;
        public String imageUrl;
        public String imagePath;
        public int shareType;
        public float latitude;
        public float longitude;
    }
}
