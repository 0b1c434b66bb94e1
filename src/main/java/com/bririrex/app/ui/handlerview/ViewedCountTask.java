/*
 * Calls addViewCount for the card in the background and, on the UI thread, stores the returned
 * count on the card.
 */
package com.bririrex.app.ui.handlerview;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;

/**
 * 异步任务:获取观看人数
 */
class ViewedCountTask extends AsyncTask<Object, Void, Long> {

    final OnRoadCategoryView categoryView;
    final Resfrag resfrag;
    final ItemViewHolder holder;
    final int position;

    ViewedCountTask(OnRoadCategoryView outer, Resfrag resfrag, ItemViewHolder holder, int i) {
        this.categoryView = outer;
        this.resfrag = resfrag;
        this.holder = holder;
        this.position = i;
    }

    @Override
    protected Long doInBackground(Object... arg0) {
        return queryViewedCount(arg0);
    }

    protected Long queryViewedCount(Object... arg0) {
        return SdkManager.getInstance().userManager.paiyouqManager.resfragApi.addViewCount(resfrag.id);
    }

    @Override
    protected void onPostExecute(Long result) {
        updateViewedCount(result);
    }

    protected void updateViewedCount(Long count) {
        // A result of -1 changes nothing; otherwise the text is updated only when the holder still
        // has the position captured when the task was made, since the holder may have been reused.
        if (count != -1) {
            // 更新观看计数
            resfrag.showViewedCount = count.longValue();
            if (holder.position == position) {
                holder.viewCountText.setText("" + resfrag.showViewedCount);
            }
        }
    }
}
