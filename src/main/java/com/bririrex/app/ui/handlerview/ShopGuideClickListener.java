/*
 * On tap, opens a guide dialog for one shop, passing the owner view, its context, the current map
 * type and the shop.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;

import com.bririrex.app.sdk.map.coord.MapUtils;
import com.bririrex.app.sdk.bz.paiyouq.model.VShopLocation;
import com.bririrex.app.sdk.utils.Logger;

/**
 * 车主导航点击监听
 */
class ShopGuideClickListener implements View.OnClickListener {
    final OnRoadNearbyHandlerView owner;
    final VShopLocation shopLocation;

    ShopGuideClickListener(OnRoadNearbyHandlerView owner, VShopLocation shopLocation) {
        this.owner = owner;
        this.shopLocation = shopLocation;
    }

    @Override
    public void onClick(View v) {
        Logger.verbose("OnRoadNearbyHandlerView", "guideLsn onclick");
        // A new dialog is built on each tap and replaces the earlier reference held in
        // owner.dialog.
        owner.dialog = new NearbyShopGuideDialog(owner, owner.getContext(), MapUtils.getMapType(), shopLocation);
        // The cancel options are set after show(); the dialog can then be dismissed with back or
        // by a touch outside it.
        owner.dialog.show();
        owner.dialog.setCanceledOnTouchOutside(true);
        owner.dialog.setCancelable(true);
    }

}
