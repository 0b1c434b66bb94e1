/*
 * Login callback that starts an EnshrineTask for the stored card when its result arrives, ignoring
 * the logon flag; holder and position are kept so the task can check the row still shows this
 * card.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.LoginCallback;

class EnshrineConfirmCallback extends LoginCallback {
    final OnRoadCategoryView categoryView;
    final Resfrag resfrag;
    final ItemViewHolder holder;
    final int position;

    EnshrineConfirmCallback(OnRoadCategoryView outer, Resfrag resfrag, ItemViewHolder holder, int position) {
        this.categoryView = outer;
        this.resfrag = resfrag;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onResult(boolean logon) {
        TaskExecutor.execute(new EnshrineTask(this));
    }
}
