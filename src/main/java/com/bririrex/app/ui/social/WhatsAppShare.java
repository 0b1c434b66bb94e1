/*
 * Builds a plain-text message from a title, content and link and sends it straight to WhatsApp
 * through an ACTION_SEND intent. shareText assembles the text, and shareToWhatsApp finds the
 * WhatsApp activity and starts it. The listener gets code 2 when no WhatsApp activity matches and
 * code 0 when the launch throws ActivityNotFoundException.
 */
package com.bririrex.app.ui.social;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.handlerview.ShareListener;

import java.util.List;

/**
 * WhatsApp分享
 */
public class WhatsAppShare {

    /**
     * Example: title "A" with content "A" gives "A", a line break, then the url; title "A" with
     * 150 characters of content gives "A", its first 100 characters, each followed by a line
     * break, then the url; both empty leave only the url.
     */
    public static void shareText(String title, String content, final String url, String imgUrl, final ShareListener listener) {
        String shareContent = "";
        if (StringUtils.isEmpty(title) || StringUtils.isEmpty(content)) {//防空处理
            if (!StringUtils.isEmpty(title)) {
                shareContent = title + "\n";
            } else if (!StringUtils.isEmpty(content)) {
                if (content.length() > 100) {//超过100个字符，只取前100个字符
                    content = content.substring(0, 100);
                }
                shareContent = content + "\n";
            }
        } else {
            shareContent = title + "\n";
            if (!title.equals(content)) {
                if (content.length() > 100) {////超过100个字符，只取前100个字符
                    content = content.substring(0, 100);
                }
                shareContent = shareContent + content + "\n";
            }
        }
        shareToWhatsApp(shareContent + url, listener);
    }

    public static void shareToWhatsApp(String shareText, ShareListener listener) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.setPackage("com.whatsapp");
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            List<ResolveInfo> resInfo = VApplication.getInstance().getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            boolean hasWhatsApp = false;
            for (ResolveInfo info : resInfo) {
                if (info.activityInfo.packageName.startsWith("com.whatsapp")) {
                    // Naming the resolved component makes the intent open that one activity
                    // directly.
                    intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    hasWhatsApp = true;
                    break;
                }
            }
            if (hasWhatsApp) {
                // Starting an activity from the application context needs the
                // FLAG_ACTIVITY_NEW_TASK set above.
                VApplication.getAppContext().startActivity(intent);
            } else {
                if (listener != null) {
                    listener.onFailure(2, null);
                }
            }
        } catch (ActivityNotFoundException exc) {
            if (listener != null) {
                listener.onFailure(0, exc);
            }
        }
    }
}
