/*
 * Handles a choice in the card's title menu: each click first passes through
 * LoginRedirect.checkLogin, and the DialogChoiceCallback it receives calls onItemChosen back with
 * the same dialog and index. Index 0 goes to shareResfragToTimeline, 1 opens the report screen for
 * the card id, and 2 asks the card view to show its delete dialog.
 */
package com.bririrex.app.ui.handlerview;

import android.content.DialogInterface;
import android.content.Intent;

import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.ui.activity.OnRoadReportActivity;
import com.bririrex.app.ui.helper.LoginCallback;
import com.bririrex.app.ui.helper.LoginRedirect;

class MenuItemListener implements DialogInterface.OnClickListener {
    final CardClickListener parent;
    final Resfrag resfrag;
    final ItemViewHolder holder;

    MenuItemListener(CardClickListener outer, Resfrag resfragmore, ItemViewHolder holder10) {parent = outer;resfrag = resfragmore;holder = holder10;}

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // 判断是否登录
        LoginCallback loginCallback8 = new DialogChoiceCallback(this,dialog, which);
        LoginRedirect.checkLogin(parent.categoryView.getActivity(), loginCallback8);
    }

    public void onItemChosen(DialogInterface dialog, int which) {
        // Indexes follow the item order built in CardClickListener; index 2 exists only in the
        // owner or admin menu.
        switch (which) {
        case 0: {
            parent.categoryView.shareResfragToTimeline(resfrag, holder, holder.position);
            break;
        }
        // 曝光
        case 1: {

            Intent intent4 = new Intent(parent.categoryView.getActivity(), OnRoadReportActivity.class);
            intent4.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent4.putExtra("key_story_id", resfrag.id);
            parent.categoryView.getActivity().startActivity(intent4);
            break;
        }
        // 删除
        case 2: {
            parent.categoryView.showDeleteDialog(resfrag);
        }
        break;
        }

    }
}
