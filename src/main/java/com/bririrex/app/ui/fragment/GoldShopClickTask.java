/*
 * Opens the gold shop page in GoldWebActivity for the current user, passing the page address, a
 * title and the user's id, level, gold and coupon count as intent extras.
 */
package com.bririrex.app.ui.fragment;

import android.content.Intent;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.UserApiUrls;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.ui.activity.GoldWebActivity;
import com.bririrex.app.ui.helper.LoginCallback;

class GoldShopClickTask extends LoginCallback {
    final MineFragment fragment;

    GoldShopClickTask(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(boolean success) {
        // Runs whatever the value of success. Returns early without a current user or its grade.
        User user = SdkManager.getInstance().userManager.getCurrentUser();
        if (user == null || user.grade == null) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), GoldWebActivity.class);
        // The address is the shared web base URL plus the shop path, so it moves with whatever
        // webBaseUrl holds.
        intent.putExtra("web_url", UserApiUrls.webBaseUrl + "/appweb/shopping/index.html");
        intent.putExtra("title", fragment.getStringRes(R.string.preview_gold_shop));
        intent.putExtra("isCanGoBack", true);
        intent.putExtra("userId", user.id);
        intent.putExtra("level", user.grade.level);
        intent.putExtra("gold", user.grade.gold);
        intent.putExtra("coupon", user.couponNum);
        // CLEAR_TOP closes activities above an existing GoldWebActivity in the task and brings
        // that one forward instead of adding another.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fragment.startActivity(intent);
    }
}
