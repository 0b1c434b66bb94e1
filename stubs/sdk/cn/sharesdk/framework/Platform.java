// Stand-in for ShareSDK's share platform (cn.sharesdk.framework.Platform): no platform client is
// installed on this phone, so every share ends in onError with a Throwable saying so.
package cn.sharesdk.framework;

import android.content.Context;

public abstract class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    protected final Context context;
    private PlatformActionListener listener;

    protected Platform(Context context) {
        this.context = context;
    }

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        if (listener != null) {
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
