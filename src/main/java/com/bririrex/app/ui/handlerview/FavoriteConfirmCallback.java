/*
 * Login callback that starts a FavoriteTask for the stored card whatever the logon flag, keeping
 * the holder and its click-time position so the task can tell whether that row still shows this
 * card.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.LoginCallback;

class FavoriteConfirmCallback extends LoginCallback {
    final OnRoadCategoryView categoryView;
    final Resfrag resfrag;
    final ItemViewHolder holder;
    final int position;

    FavoriteConfirmCallback(OnRoadCategoryView outer, Resfrag outerresfrag, ItemViewHolder outerholder, int outerposition) {
        categoryView = outer;
        resfrag = outerresfrag;
        holder = outerholder;
        position = outerposition;
    }

    @Override
    public void onResult(boolean logon) {
        TaskExecutor.execute(new FavoriteTask(this));
    }
}
