// Stand-in for the Baidu map SDK's BaiduMapNavigation (com.baidu.mapapi.navi): hands a route to
// a map app. The Baidu map app is not installed on this phone, so app navigation is refused; web
// navigation asks any app that shows places (a geo: link) to open the destination.
package com.baidu.mapapi.navi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapNavigation {
    public static boolean openBaiduMapNavi(NaviParaOption para, Context context) throws BaiduMapAppNotSupportNaviException {
        throw new BaiduMapAppNotSupportNaviException("BaiduMap app is not installed");
    }

    public static void openWebBaiduMapNavi(NaviParaOption para, Context context) throws BaiduMapAppNotSupportNaviException {
        if (para == null || para.endPoint == null) {
            throw new BaiduMapAppNotSupportNaviException("no destination");
        }
        Uri uri = Uri.parse("geo:" + para.endPoint.latitude + "," + para.endPoint.longitude + "?q="
                + para.endPoint.latitude + "," + para.endPoint.longitude
                + (para.endName == null ? "" : "(" + Uri.encode(para.endName) + ")"));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            throw new BaiduMapAppNotSupportNaviException("no app shows places");
        }
    }
}
