/*
 * Drives one status row of the update screen: its visibility, progress text and a status code from
 * 0 to 3. The code picks the background, the title colour and which extra views show. The progress
 * bar and subtitle may be absent and are null-checked. rootView, titleView, retryView and
 * statusView must be set before setStatus is called.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.widget.VLoadStatusView;

class UpdateStatusViewHelper {
    View rootView;
    ProgressBar progressBar;
    TextView titleView;
    TextView subtitleView;
    View retryView;
    VLoadStatusView statusView;
    final UpdateActivity activity;

    UpdateStatusViewHelper(UpdateActivity activity) {
        this.activity = activity;
    }

    void setVisible(boolean visible) {
        rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * An empty title or subtitle leaves the current text in place, so callers can update just the
     * progress value.
     */
    void setProgress(int value, String title, String subtitle) {
        if (progressBar != null) {
            progressBar.setProgress(value);
        }
        if (!StringUtils.isEmpty(title)){
            titleView.setText(title);
        }
        if (subtitleView != null) {
            if (!StringUtils.isEmpty(subtitle)){
                subtitleView.setText(subtitle);
            }
        }
    }

    void setStatus(int status) {
        // Everything is first reset to the idle look, so each branch only turns on what its status
        // shows.
        rootView.setBackgroundResource(activity.iconIdle);
        statusView.setStatus(status);
        retryView.setVisibility(View.GONE);
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        if (subtitleView != null) {
            subtitleView.setVisibility(View.INVISIBLE);
        }

        // Only status 1 reveals progress and subtitle, and only status 2 shows retry with the
        // iconDone background. Other values keep the idle look with the title colour unchanged.
        if (status == 0) {
            titleView.setTextColor(activity.colorNormal);
        } else if (status == 1) {
            titleView.setTextColor(activity.colorActive);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (subtitleView != null) {
                subtitleView.setVisibility(View.VISIBLE);
            }
        } else if (status == 2) {
            rootView.setBackgroundResource(activity.iconDone);
            titleView.setTextColor(activity.colorWarning);
            retryView.setVisibility(View.VISIBLE);
        } else if (status == 3) {
            titleView.setTextColor(activity.colorActiveDefault);
        }
    }
}
