/*
 * Wraps Twitter login and sharing in a lazily created singleton. Construction builds the auth
 * config from string resources and starts Fabric with TwitterCore. login clicks a
 * TwitterLoginButton in code, and its result returns through onActivityResult to
 * TwitterLoginCallback. verifyAndFetchProfile turns a session into a signed verify-credentials
 * request and passes a 200 response to handleProfileJson, which signs in through SdkManager's user
 * manager and syncs the account. Sharing is static and sends plain text to the Twitter app.
 */
package com.bririrex.app.ui.social;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.bririrex.app.R;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.OAuthSigning;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.ThridAuthInfo;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.config.Constants;
import com.bririrex.app.sdk.net.http.request.MonitoredHttpRequest;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.handlerview.ShareListener;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;
import com.bririrex.app.ui.widget.emojicon.EmojiconHelper;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class TwitterMgr {

	private static TwitterMgr instance;
	/**
	 * Set by login and cleared by the callback; onActivityResult forwards results only while it is
	 * true and a button exists.
	 */
	boolean loginInProgress = false;

	/**
	 * One callback instance reused by every button that login creates.
	 */
	private Callback<TwitterSession> callback = new TwitterLoginCallback(this);
	TwitterLoginButton loginButton;
	TwitterAuthConfig authConfig;
	LoadingDialog loadingDialog;

	private TwitterMgr() {
		String TWITTER_KEY = VApplication.getInstance().getString(R.string.twitter_key);
		String TWITTER_SECRET = VApplication.getInstance().getString(R.string.twitter_secret);

		authConfig = new TwitterAuthConfig(TWITTER_KEY, TWITTER_SECRET);
		Fabric.with(VApplication.getInstance(), new TwitterCore(authConfig));
	}

	public static TwitterMgr getInstance() {
		if (instance == null) {
			synchronized (TwitterMgr.class) {
				if (instance == null) {
					instance = new TwitterMgr();
				}
			}
		}

		return instance;
	}

	public void login() {
		loginInProgress = true;
		// A fresh button bound to the current activity is built and clicked in code on each call,
		// so no on-screen button is needed.
		loginButton = new TwitterLoginButton(VApplication.getInstance().currentActivity);
		loginButton.setCallback(callback);
		loginButton.performClick();
	}
	
	/**
	 * Builds the title, then the description cut to its first 100 characters when it differs from
	 * the title, each followed by a newline, then the link. E.g. title "Hi", description "Hi" and
	 * link "L" give "Hi\nL"; a lone 150-character description contributes only its first 100
	 * characters.
	 */
	public static void shareText(String title, String description, String featureLink, String featureImage, ShareListener shareListener) {
		String msg = "";
		if (!StringUtils.isEmpty(title) && !StringUtils.isEmpty(description)) {
			msg = title + "\n";
			if (!title.equals(description))
				msg += (description.length() > 100 ? description.substring(0, 100) : description) + "\n";
		} else if (!StringUtils.isEmpty(title)) {
			msg = title + "\n";
		} else if (!StringUtils.isEmpty(description)) {
			msg = (description.length() > 100 ? description.substring(0, 100) : description) + "\n";
		}
		msg+=featureLink;
		sendToTwitterApp(msg, shareListener);
	}

	/**
	 * Sends an ACTION_SEND text intent pinned to the first resolved activity whose package name
	 * starts with com.twitter.android.
	 */
	public static void sendToTwitterApp(String msg, ShareListener shareListener) {
		try {
			Intent tweetIntent = new Intent(Intent.ACTION_SEND);
			tweetIntent.putExtra(Intent.EXTRA_TEXT, msg);
			tweetIntent.setType("text/plain");

			PackageManager packManager = VApplication.getInstance().getPackageManager();
			List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);

			boolean resolved = false;
			for (ResolveInfo resolveInfo : resolvedInfoList) {
				if (resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")) {
					tweetIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
					resolved = true;
					break;
				}
			}

			if (resolved) {
				VApplication.getInstance().currentActivity.startActivity(tweetIntent);
			} else {
				// With no matching app the listener gets code 2 and no exception; an
				// ActivityNotFoundException from startActivity reports code 0 instead.
				if (shareListener != null) {
					shareListener.onFailure(2, null);
				}
			}
		} catch (ActivityNotFoundException e) {
			if (shareListener != null) {
				shareListener.onFailure(0, e);
			}
		}
	}

	void verifyAndFetchProfile(Result<TwitterSession> result) {

		// The OAuth echo headers for the verify-credentials call are derived from the session's
		// token and the app's auth config.
		final Map<String, String> urlAndHeaders = new OAuthSigning(authConfig, result.data.getAuthToken()).getOAuthEchoHeadersForVerifyCredentials();
		String url = Constants.twitterApiPre + "/1.1/account/verify_credentials.json";
		HashMap<String, String> treeMap = new HashMap<String, String>();

		// Turn the OAuth echo authorization header into query parameters of the verify URL
		for (Map.Entry<String, String> e : urlAndHeaders.entrySet()) {

			// The provider header gives the URL to call, replacing the default built above.
			if ("X-Auth-Service-Provider".equals(e.getKey())) {
				url = e.getValue();
			} else if ("X-Verify-Credentials-Authorization".equals(e.getKey())) {
				// Commas and quotes are stripped and the header is split on spaces, so a part such
				// as oauth_token=abc becomes the pair oauth_token and abc; the leading scheme word
				// has no '=' and is skipped.
				String[] strings = (e.getValue().replace(",", "").replace("\"", "")).split(" ");

				for (String k : strings) {
					if (k.contains("=")) {
						treeMap.put(k.split("=")[0], k.split("=")[1]);
					}
				}
			}
		}

		String request = "";
		StringBuilder sb = new StringBuilder();
		// Pairs are appended in HashMap order, each followed by '&', so the URL ends with a
		// trailing '&'; values go in exactly as they appeared in the header.
		sb.append(url).append("?");
		Set<Map.Entry<String, String>> set = treeMap.entrySet();
		for (Map.Entry<String, String> e : set) {
			sb.append(e.getKey()).append("=").append(e.getValue()).append("&");
		}
		request = sb.toString();

		MonitoredHttpRequest req = MonitoredHttpRequest.get(request);
		int rcode = req.code();
		String resp = req.body();

		Logger.info("VTwitterMgr", "Twitter LoginResult Callback signTwitter " + rcode);
		// Only status 200 goes on to parse the profile; any other status calls onLoginFailed.
		if (rcode == 200) {
			handleProfileJson(resp);
		} else {
			onLoginFailed();
		}

	}

	final void onLoginFailed() {
	}

	private void handleProfileJson(String resp) {
		try {
			JSONObject obj = new JSONObject(resp);

			ThridAuthInfo info = new ThridAuthInfo();
			// The string id_str is used as the uid, alongside name and profile_image_url.
			info.nickName = obj.optString("name");
			info.sex = 0;
			info.headImgUrl = obj.optString("profile_image_url");
			info.uid = obj.optString("id_str");

			User user = new User();
			user.authType = 5;
			user.uid = info.uid;
			user.nickName = EmojiconHelper.convertToString(VApplication.getAppContext(), info.nickName);

			Logger.info("VTwitterMgr", "Twitter LoginResult Callback onLoginSuccess " + info);

			// A login result of 0 counts as success. An incomplete account gets all fields copied,
			// saved and broadcast; a complete one gets a new avatar only when isValidAvatarUrl
			// agrees. A failure shows a toast.
			if (SdkManager.getInstance().userManager.login(user) == 0) {
				User signUser = SdkManager.getInstance().userManager.getCurrentUser();
				Logger.info("VTwitterMgr", "third logon success.");

				if (StringUtils.isEmpty(signUser.nickName) || StringUtils.isEmpty(signUser.coverPath)) {
					signUser.authType = 5;
					signUser.uid = info.uid;
					signUser.nickName = EmojiconHelper.convertToString(VApplication.getAppContext(), info.nickName);
					signUser.sex = info.sex;
					signUser.coverPath = info.headImgUrl;
					SdkManager.getInstance().userManager.updateUserInfo(signUser);
					SdkManager.getInstance().userManager.userDao.update(signUser);
					SdkManager.getInstance().userManager.notifyMessage(655363, signUser);
				} else {
					if (isValidAvatarUrl(info.headImgUrl, signUser.coverPath)) {
						signUser.coverPath = info.headImgUrl;
						SdkManager.getInstance().userManager.downloadCover(signUser, true);
						SdkManager.getInstance().userManager.updateUserInfo(signUser);
						SdkManager.getInstance().userManager.notifyMessage(655363, signUser);
					}
				}
			} else {
				Logger.info("VTwitterMgr", "third logon failed.");

				ToastUtils.show(R.string.third_party_login_failed);
			}
		} catch (Exception e) {
			Logger.logException("VTwitterMgr", e);
		}
	}

	/**
	 * Accepts latest only under the pbs.twimg.com profile_images path, over http or https, and
	 * only when both URLs are non-empty and differ ignoring case.
	 */
	private boolean isValidAvatarUrl(String current, String latest) {
		return !StringUtils.isEmpty(current) && !StringUtils.isEmpty(latest) && !current.equalsIgnoreCase(latest)
				&& (latest.startsWith("http://pbs.twimg.com/profile_images/") || latest.startsWith("https://pbs.twimg.com/profile_images/"));
	}

	public void onActivityResult(int arg0, int arg1, Intent arg2) {
		// Results reach the button only during a login that created one.
		if (loginInProgress && loginButton != null)
			loginButton.onActivityResult(arg0, arg1, arg2);
	}

}
