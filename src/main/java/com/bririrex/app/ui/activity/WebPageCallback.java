/*
 * Page state callback for WebActivity. Only updateState acts: off finishes the page with an error
 * toast, and on loads the current URL.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.phone.LevelHolder;
import com.bririrex.app.ui.helper.ToastUtils;

class WebPageCallback extends LevelHolder {
    final WebActivity activity;

    WebPageCallback(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLevelChanged(int level) {
    }

    @Override
    public boolean isActive() {
        // isActive and checkState always return false, and level changes are ignored.
        return false;
    }

    @Override
    public boolean checkState(boolean interrupt, boolean showTips) {
        return false;
    }

    @Override
    public void updateState(boolean isOn, boolean force) {
        if (!isOn) {
            activity.finish();
            ToastUtils.showLong(R.string.page_rule_error);
        } else {
            activity.loadUrl(activity.curUrl);
        }
    }
}
