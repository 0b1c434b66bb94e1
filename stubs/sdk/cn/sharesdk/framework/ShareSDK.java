// Stand-in for the ShareSDK share framework (cn.sharesdk.framework.ShareSDK): remembers that it
// was initialised with the application context; it talks to no share service.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    private static Context appContext;

    public static synchronized void initSDK(Context context) {
        appContext = context.getApplicationContext();
    }
}
