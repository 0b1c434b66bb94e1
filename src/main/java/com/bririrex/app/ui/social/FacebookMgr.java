/*
 * Wraps the Facebook SDK in a lazily created singleton that owns one CallbackManager shared by
 * login and sharing. Construction initialises the SDK, creates the login and share callbacks and
 * registers them with LoginManager and a ShareDialog. login and shareLink set in-progress flags
 * that onActivityResult checks, and the callbacks clear those flags. Share capability is probed
 * once, at construction.
 */
package com.bririrex.app.ui.social;

import android.content.Intent;
import android.net.Uri;

import com.bririrex.app.R;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.handlerview.ShareListener;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;

import java.util.Arrays;
import java.util.List;

/**
 * Facebook 服务类
 */
public class FacebookMgr {

	/**
	 * Log tag shared with the callback and task classes in this package.
	 */
	static String TAG = "VFacebookMgr";

	private CallbackManager callbackManager;
	private ShareDialog shareDialog;
	private FacebookCallback<LoginResult> loginCallback;
	private FacebookCallback<Sharer.Result> shareCallback;

	private boolean canShareLink;
	private boolean canSharePhoto;

	private static FacebookMgr instance;
	/**
	 * Set when a flow starts and cleared by the callbacks; while both flags are false,
	 * onActivityResult drops results.
	 */
	boolean loginInProgress = false;
	boolean shareInProgress = false;

	/**
	 * Package-visible so the callbacks and tasks can reach them; shareListener holds the listener
	 * last passed to shareLink.
	 */
	LoadingDialog loadingDialog;
	ShareListener shareListener;

	private FacebookMgr() {
		FacebookSdk.sdkInitialize(VApplication.getAppContext());
		callbackManager = CallbackManager.Factory.create();

		// initCallbacks must run first because the next lines register the fields it assigns.
		initCallbacks();

		LoginManager.getInstance().registerCallback(callbackManager, loginCallback);

		// This dialog binds to the activity current at construction; shareLink builds a fresh one
		// for each share.
		shareDialog = new ShareDialog(VApplication.getInstance().currentActivity);
		shareDialog.registerCallback(callbackManager, shareCallback);

		// Computed only here, so these flags reflect the device state at the first getInstance
		// call.
		canShareLink = ShareDialog.canShow(ShareLinkContent.class);
		canSharePhoto = ShareDialog.canShow(SharePhotoContent.class);
	}

	/**
	 * Creates the manager on the first call, which also initialises the SDK; later calls return
	 * the same object.
	 */
	public static FacebookMgr getInstance() {
		if (instance == null) {
			synchronized (FacebookMgr.class) {
				if (instance == null) {
					instance = new FacebookMgr();
				}
			}
		}

		return instance;
	}

	/**
	 * Results are forwarded to the SDK only while a login or share is pending, so results from
	 * unrelated requests are ignored.
	 */
	public void onActivityResult(int arg0, int arg1, Intent arg2) {
		if (loginInProgress || shareInProgress) {
			callbackManager.onActivityResult(arg0, arg1, arg2);
		}
	}

	public void login() {
		loginInProgress = true;
		// Only the public_profile read permission is requested, which covers the name, id and
		// picture the callback reads.
		List<String> permissions = Arrays.asList("public_profile");
		LoginManager.getInstance().logInWithReadPermissions(VApplication.getInstance().currentActivity, permissions);
	}

	public void shareLink(String title, String description, String featureLink, String featureImage, ShareListener shareListener) {

		shareInProgress = true;
		this.shareListener = shareListener;

		ShareLinkContent.Builder lb = new ShareLinkContent.Builder();
		lb.setContentTitle(title);
		lb.setContentDescription(description);
		// An empty link or image leaves that field unset instead of parsing an empty URI.
		if (!StringUtils.isEmpty(featureLink))
			lb.setContentUrl(Uri.parse(featureLink));
		if (!StringUtils.isEmpty(featureImage))
			lb.setImageUrl(Uri.parse(featureImage));
		ShareLinkContent link = lb.build();

		// With the dialog available, a new one is built for the current activity and registered on
		// the shared callback manager. Otherwise the API share is used only when a profile exists
		// and the token holds publish_actions.
		if (canShareLink) {
			shareDialog = new ShareDialog(VApplication.getInstance().currentActivity);
			shareDialog.registerCallback(callbackManager, shareCallback);
			shareDialog.show(link);
		} else {
			if (Profile.getCurrentProfile() != null && hasPublishPermission()) {
				ShareApi.share(link, shareCallback);
			} else {
				// No share route is available: the flag is reset here because no callback will
				// fire, and the listener is not called.
				shareInProgress = false;
				ToastUtils.show(R.string.facebook_share_unavailable);
			}
		}
	}

	private void initCallbacks() {
		loginCallback = new FacebookLoginCallback(this);
		shareCallback = new FacebookShareCallback(this);
	}

	final boolean isValidAvatarUrl(String current, String latest) {
		return !StringUtils.isEmpty(current) && !StringUtils.isEmpty(latest) && !current.equalsIgnoreCase(latest) && latest.startsWith("https://graph.facebook.com/");
	}

	private boolean hasPublishPermission() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		// A missing access token counts as lacking the permission.
		return accessToken != null && accessToken.getPermissions().contains("publish_actions");
	}

}
