/*
 * Runs the Instagram OAuth code flow as a lazily created singleton. startLogin opens WebActivity
 * on the authorize URL with InstagramWebListener installed as its page listener. The code taken
 * from the redirect comes back through onAuthCodeReceived, which starts an InstagramLoginTask only
 * while a login is pending and clears the flag first, so a repeated code starts no second task.
 */
package com.bririrex.app.ui.social;

import android.content.Intent;

import com.bririrex.app.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.config.Constants;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.activity.WebActivity;
import com.bririrex.app.ui.activity.WebViewLifecycle;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;

/**
 * Instagram 服务类
 */
public class InstagramMgr {
  private static InstagramMgr instance;
  /**
   * Set by startLogin and cleared by onAuthCodeReceived or the web listener's reset; a code
   * arriving while it is false is ignored.
   */
  boolean loginInProgress = false;

  LoadingDialog loadingDialog;
  private WebViewLifecycle webListener = new InstagramWebListener(this);

  /**
   * Read from string resources when the singleton is created; the redirect URI is shared by the
   * authorize URL and the token request.
   */
  final String clientId = VApplication.getAppContext().getString(R.string.instagram_client_id);
  final String clientSecret = VApplication.getAppContext().getString(R.string.instagram_client_secret);
  final String redirectUri = VApplication.getAppContext().getString(R.string.instagram_redirect_uri);

  private InstagramMgr() {

  }

	public static InstagramMgr getInstance() {
		if (instance == null) {
			synchronized (InstagramMgr.class) {
				if (instance == null) {
				  instance = new InstagramMgr();
				}
			}
		}
		return instance;
	}

	public void startLogin() {
    loginInProgress = true;
    // The three placeholders are replaced by plain string substitution, with no URL encoding of
    // the values.
    String AUTHURL = Constants.instagramApiPre + "/oauth/authorize/?client_id=CLIENT_ID&redirect_uri=REDIRECT_URI&response_type=RESPONSE_TYPE";
    AUTHURL = AUTHURL.replace("CLIENT_ID", clientId);
    AUTHURL = AUTHURL.replace("REDIRECT_URI", redirectUri);
    AUTHURL = AUTHURL.replace("RESPONSE_TYPE", "code");
    // A static hook on WebActivity, so this listener serves the WebActivity opened next.
    WebActivity.pageListener = webListener;

    Intent newIntent = new Intent(VApplication.getInstance().currentActivity, WebActivity.class);
    newIntent.putExtra("web_url", AUTHURL);
    newIntent.putExtra("title", "Instagram Login");

    newIntent.putExtra("hasRefeshBtn", false);
    newIntent.putExtra("isCanGoBack", false);
    VApplication.getInstance().currentActivity.startActivity(newIntent);
	}

  /**
   * Called with the code from the redirect; clearing the flag before starting the task makes later
   * calls for the same login do nothing.
   */
  public void onAuthCodeReceived(String code) {

    if (loginInProgress) {
      loginInProgress = false;
      TaskExecutor.execute(new InstagramLoginTask(this, code));
    }
  }

  /**
   * The same rule as the other managers, except that latest must start with the Instagram CDN
   * prefix.
   */
  final boolean isValidAvatarUrl(String current, String latest) {
    return !StringUtils.isEmpty(current) && !StringUtils.isEmpty(latest) && !current.equalsIgnoreCase(latest) && latest.startsWith("https://scontent.cdninstagram.com/");
  }

}
