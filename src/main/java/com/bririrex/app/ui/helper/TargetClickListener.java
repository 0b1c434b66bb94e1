/*
 * Handles a tap on a multi-item tile from ShareUtils.shareMultipleOneKey. It sends the list to the
 * target, stores the target as last used so the next panel lists it first, and records a usage
 * function for WeChat or Weibo packages.
 */
package com.bririrex.app.ui.helper;

import android.view.View;

import com.bririrex.app.sdk.SdkManager;

import java.util.ArrayList;

class TargetClickListener implements View.OnClickListener {
    final ShareUtils outer;
    final ShareTarget target;
    final int type;
    final ArrayList list;
    final String text;

    TargetClickListener(ShareUtils outer, ShareTarget target, int type, ArrayList list, String text) {
        this.outer = outer;
        this.target = target;
        this.type = type;
        this.list = list;
        this.text = text;
    }

    @Override
    public void onClick(View view) {
        outer.sendMultiple(target, type, list, text);
        // Every type other than TYPE_IMAGE is stored as the last video target.
        if (type == ShareUtils.TYPE_IMAGE) {
            outer.lastImageTarget = target;
        } else {
            outer.lastVideoTarget = target;
        }
        if (target.packageName.startsWith("com.tencent.mm")) {
            SdkManager.getInstance().messageManager.recordFunction("weixinVideo");
        } else if (target.packageName.startsWith("com.sina.weibo")) {
            SdkManager.getInstance().messageManager.recordFunction("weiboVideo");
        }
    }
}
