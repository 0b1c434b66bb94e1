/*
 * Watches the Instagram authorization page inside WebActivity. When a loaded URL carries a code,
 * it stops and hides the web view, replaces the bottom bar with the instagram_login_bar layout,
 * and wires that layout's imageView1 to a close listener holding the code. reset clears the
 * manager's loginInProgress flag.
 */
package com.bririrex.app.ui.social;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.bririrex.app.R;
import com.bririrex.app.ui.activity.WebActivity;
import com.bririrex.app.ui.activity.WebViewLifecycle;

class InstagramWebListener implements WebViewLifecycle {

    final InstagramMgr owner;

    InstagramWebListener(InstagramMgr owner) {
        this.owner = owner;
    }

    @Override
    public void attachWebView(WebActivity activity, WebView wv, RelativeLayout bottomBarBar, String url) {

    }

    @Override
    public void detachWebView(WebActivity activity, WebView wv, RelativeLayout bottomBarBar, String url) {

        // The redirect carries the authorization code; stop loading and show the confirm view instead
        if (url.contains("/?code=")) {
            wv.stopLoading();
            wv.setVisibility(View.GONE);
            bottomBarBar.removeAllViews();

            String code = url.substring(url.indexOf("/?code=") + "/?code=".length());

            View loginView = View.inflate(activity, R.layout.instagram_login_bar, null);
            bottomBarBar.addView(loginView);
            loginView.findViewById(R.id.imageView1).setOnClickListener(new InstagramCloseClickListener(this, activity, code));
        }
    }

    @Override
    public void reset() {
        // Clearing the flag here makes a later onAuthCodeReceived ignore any code for this
        // session.
        this.owner.loginInProgress = false;
    }
}
