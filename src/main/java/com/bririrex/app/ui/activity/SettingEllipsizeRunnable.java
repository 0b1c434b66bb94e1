/*
 * Works on a TextView in SlideSettingActivity: once the text has been laid out over more than one
 * line, it cuts the text to one line with an ellipsis.
 */
package com.bririrex.app.ui.activity;

import android.os.Build;
import android.text.Layout;
import android.text.TextUtils;
import android.widget.TextView;

import com.bririrex.app.sdk.utils.CommonUtil;
import com.bririrex.app.sdk.utils.Logger;

class SettingEllipsizeRunnable implements Runnable {
    final SlideSettingActivity activity;
    final TextView textView;

    SettingEllipsizeRunnable(SlideSettingActivity owner, TextView view) {
        activity = owner;
        textView = view;
    }

    @Override
    public void run() {
        Layout layout = textView.getLayout();
        // getLayout returns null until the view has been measured and laid out, so in that case
        // the runnable only logs and changes nothing.
        if (layout != null) {
            // Text that already fits on one line is left as it is.
            if (layout.getLineCount() > 1) {
                Logger.debug("SlideSettingActivity", "Text lines > 1");
                textView.setMaxLines(1);
                // Middle ellipsizing is not used on xiaomi devices up to Android 4.4.4
                if ("xiaomi".equals(Build.BRAND.toLowerCase()) && CommonUtil.compareVersion(Build.VERSION.RELEASE, "4.4.4") < 1)
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                else
                    textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            }
        } else {
            Logger.debug("SlideSettingActivity", "Layout is null");
        }
    }
}
