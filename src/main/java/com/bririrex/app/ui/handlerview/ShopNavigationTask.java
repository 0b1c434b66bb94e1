/*
 * Gets the current location in the background and, if the owner view is still shown, opens Baidu
 * web navigation from there to the shop. The optional view passed in is hidden first. A missing
 * location or a failure to open navigation is reported by a toast. startName labels the start
 * point and the shop's name labels the end.
 */
package com.bririrex.app.ui.handlerview;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.i.location.LocationInfo;
import com.bririrex.app.sdk.bz.paiyouq.model.VShopLocation;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * 
 * 道路雷达导航任务
 * 
 */
class ShopNavigationTask extends AsyncTask<Object, Object, LocationInfo> {
    final OnRoadNearbyHandlerView owner;
    final View view;
    final VShopLocation shop;
    final String startName;
    final Context context;

    ShopNavigationTask(OnRoadNearbyHandlerView owner, View view, VShopLocation shop, String startName, Context context) {
        this.owner = owner;
        this.view = view;
        this.shop = shop;
        this.startName = startName;
        this.context = context;
    }

    @Override
    protected LocationInfo doInBackground(Object... params) {
        LocationInfo locationInfo = SdkManager.getInstance().mediaSyncManager.getLocation(3);
        return locationInfo;
    }

    @Override
    protected void onPostExecute(LocationInfo locationInfo) {
        // If the owner view is no longer shown when the lookup ends, nothing happens: the view
        // stays visible and no navigation or toast appears.
        if (owner.isShown()) {
            if (view != null)
                view.setVisibility(View.GONE);
            if (locationInfo != null) {
                // Both points are built as Baidu LatLng straight from the raw latitude and
                // longitude, without conversion.
                NaviParaOption para = new NaviParaOption().startPoint(new LatLng(locationInfo.latitude, locationInfo.longitude)).endPoint(new LatLng(shop.latitude, shop.longitude))
                        .startName(startName).endName(shop.name);
                try {
                    // If navigation cannot be opened, a short message is shown after the view
                    // is hidden.
                    BaiduMapNavigation.openWebBaiduMapNavi(para, context);
                } catch (BaiduMapAppNotSupportNaviException e) {
                    // 提示无法打开导航
                    ToastUtils.show(R.string.install_error);
                }
            } else {
                // Shown when the location lookup returned null.
                ToastUtils.show(R.string.map_no_location);
            }
        }
    }

}
