/*
 * Looks up the parent story of a card's story on a background thread, then on the UI thread shows
 * the parent's title in the card's enshrine layout, or hides that layout when the lookup fails or
 * the title is empty. The holder's position is captured when the task is built and compared again
 * on completion, so a row that has since been recycled is left untouched.
 */
package com.bririrex.app.ui.handlerview;

import android.os.AsyncTask;
import android.view.View;

import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.common.exception.SdkException;
import com.bririrex.app.sdk.utils.StringUtils;

/**
 * 子故事所属的游记：取回父故事并在卡片上显示其标题
 */
class FetchParentStoryTask extends AsyncTask<Object, Void, Resfrag> {
    final OnRoadCategoryView categoryView;
    final Resfrag resfrag;
    final ItemViewHolder holder;
    final int position;

    FetchParentStoryTask(OnRoadCategoryView outer, Resfrag resfrag, ItemViewHolder holder) {
        categoryView = outer;
        this.resfrag = resfrag;
        this.holder = holder;
        this.position = holder.position;
    }

    @Override
    protected Resfrag doInBackground(Object... arg0) {
        try {
            return categoryView.paiyouqManager.resfragApi.queryTravelInfo(resfrag.parentStoryId);
        } catch (SdkException e) {
            // A failed query is treated like a missing parent, so onPostExecute hides the layout.
            return null;
        }
    }

    @Override
    protected void onPostExecute(Resfrag parent) {
        // The row may show another story by now.
        if (holder.position != position) {
            return;
        }
        if (parent == null || StringUtils.isEmpty(parent.title)) {
            holder.enshrineLayout.setVisibility(View.GONE);
        } else {
            holder.enshrineLayout.setVisibility(View.VISIBLE);
            holder.titleText.setText(parent.title);
        }
    }
}
