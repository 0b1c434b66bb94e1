/*
 * Gets the current location off the UI thread, then opens Baidu Map navigation from there to the
 * chosen shop. doInBackground fetches the LocationInfo. onPostExecute runs on the UI thread, hides
 * the progress view and builds the route, or shows a toast when no location came back.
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
 * 简述:开启导航
 */
class NaviLaunchTask extends AsyncTask{
	final OnRoadNearbyHandlerView nearbyView;
	final View progressView;
	final VShopLocation shopLocation;
	final String startName;
	final Context context;
	NaviLaunchTask(OnRoadNearbyHandlerView nearbyView, View progressView, VShopLocation shopLocation,
					String startName, Context context) {
		super();
		this.nearbyView = nearbyView;
		this.progressView = progressView;
		this.shopLocation = shopLocation;
		this.startName = startName;
		this.context = context;
	}
	
	@Override
	protected Object doInBackground(Object[] objects) {
		return queryLocation(objects);
	}
	
	@Override
	protected void onPostExecute(Object o) {
		startNavigation((LocationInfo) o);
	}
	
	protected LocationInfo queryLocation(Object... objects) {
		return SdkManager.getInstance().mediaSyncManager.getLocation(3);
	}
	
	protected void startNavigation(LocationInfo location) {
		// If the view is no longer shown, the progress view is left as it is and nothing opens.
		if (!nearbyView.isShown()) {
			return;
		}
		if (null != progressView) {
			progressView.setVisibility(View.GONE);
		}
		if (null != location) {
			// startName labels the start point, and the shop's own name and coordinates fill the
			// end point.
			NaviParaOption para = new NaviParaOption();
			para.startPoint(new LatLng(location.latitude, location.longitude));
			para.endPoint(new LatLng(shopLocation.latitude, shopLocation.longitude));
			para.startName(startName);
			para.endName(shopLocation.name);
			try {
				// A BaiduMapAppNotSupportNaviException means navigation could not be opened, and
				// the user sees the install_error message instead.
				BaiduMapNavigation.openBaiduMapNavi(para, context);
			} catch (BaiduMapAppNotSupportNaviException e) {
				ToastUtils.show(R.string.install_error);
			}
		} else {
			ToastUtils.show(R.string.location_failed);
		}
	}
}
