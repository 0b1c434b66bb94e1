package com.bririrex.app.ui.helper;

import android.net.Uri;
import android.view.View;

import com.bririrex.app.sdk.SdkManager;

/**
 * Click handler for a custom target in a one-file share sheet.
 */
class SingleTargetClickListener implements View.OnClickListener {
    final ShareUtils outer;
    final ShareTarget target;
    final int type;
    final Uri uri;
    final String text;

    SingleTargetClickListener(ShareUtils outer, ShareTarget target, int type, Uri uri, String text) {
        this.outer = outer;
        this.target = target;
        this.type = type;
        this.uri = uri;
        this.text = text;
    }

    @Override
    public void onClick(View view) {
        // Remembers the target so the next share of the same type lists it first.
        outer.sendSingle(target, type, uri, text);
        if (type == ShareUtils.TYPE_IMAGE) {
            outer.lastImageTarget = target;
        } else {
            outer.lastVideoTarget = target;
        }
        if (target.packageName.startsWith("com.tencent.mm")) {
            SdkManager.getInstance().messageManager.recordFunction(type == ShareUtils.TYPE_IMAGE ? "weixinImg" : "weixinVideo");
        } else if (target.packageName.startsWith("com.sina.weibo")) {
            SdkManager.getInstance().messageManager.recordFunction(type == ShareUtils.TYPE_IMAGE ? "weiboImg" : "weiboVideo");
        }
    }
}
