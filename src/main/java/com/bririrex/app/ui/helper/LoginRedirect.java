/*
 * Gates actions behind login. checkLogin either answers at once or opens LogonActivity and parks
 * the callback in a static map under a key built from the activity's class name and hashCode. The
 * key travels in the intent, and runCallback or removeCallback later takes it out.
 */
package com.bririrex.app.ui.helper;

import android.app.Activity;
import android.content.Intent;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.ui.activity.LogonActivity;

import java.util.HashMap;

/**
 * 功能描述:跳到登录页面
 */
public class LoginRedirect {
	private static final HashMap<String, LoginCallback> pendingCallbacks = new HashMap<String, LoginCallback>();

	/**
	 * 跳转登录
	 * @param activity
	 * @param callback
	 * @return true - logined, false - to login
	 */
	public static boolean checkLogin(Activity activity, LoginCallback callback) {
		// A null activity returns false and leaves parked callbacks untouched; otherwise all
		// parked callbacks are dropped first, so only the latest request can still be answered.
		if (null == activity) {
			return false;
		}
        // 清空历史
		pendingCallbacks.clear();
		int res = 0;
		if (SdkManager.getInstance().userManager.isLogon()) {
			// If the user is already logged in, the callback gets false at once; true is delivered
			// only from runCallback after a login.
			if (null != callback)
				callback.onResult(false);
			res = 1;
		} else {
			ToastUtils.show(R.string.app_hint);
			res = 0;
			final Intent it = new Intent(activity, LogonActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			if (null != callback) {
				final String key = buildCallbackKey(activity);
				pendingCallbacks.put(key, callback);
				it.putExtra("extras_login_call_back_key", key);
			}
			activity.startActivity(it);
		}
		return res == 1;
	}
	
	public static void runCallback(String callbackKey){
		 if (null != callbackKey) {
             // key就是class name和hashCode的拼凑
             final LoginCallback call = pendingCallbacks.remove(callbackKey);
             if (null != call) {
                 // Removing before calling makes this one-shot; an unknown or already used key
                 // does nothing.
                 call.onResult(true);
        	 }
         }
	}
	
	public static void removeCallback(String callbackKey){
		 if (null != callbackKey) {
			 pendingCallbacks.remove(callbackKey);
       	 }
	}
	
	public static void clearCallback(Activity activity){
		removeCallback(buildCallbackKey(activity));
	}

	private static String buildCallbackKey(Activity activity) {
		return activity.getClass().getName() + "_" + activity.hashCode();
	}
}
