/*
 * Copies a user's new nickname onto each Resfrag in the category view's fragList whose user id
 * matches that user's id, then has the view's adapter redraw its cards.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;

/**
 * A user's new nickname is shown on every card of that user.
 */
class UpdateUserRunnable implements Runnable {
    final OnRoadCategoryView categoryView;
    final Object data;

    UpdateUserRunnable(OnRoadCategoryView outer, Object data) {
        categoryView = outer;
        this.data = data;
    }

    @Override
    public void run() {
        User user = (User) data;
        // A null user leaves the list and the adapter untouched, and entries without a user are
        // skipped.
        if (user == null) {
            return;
        }
        for (Resfrag resfrag : categoryView.fragList) {
            if (resfrag.user != null && resfrag.user.id == user.id) {
                resfrag.user.nickName = user.nickName;
            }
        }
        categoryView.adapter.notifyDataSetChanged();
    }
}
