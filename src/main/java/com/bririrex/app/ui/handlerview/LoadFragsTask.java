/*
 * Reloads the first page of a category view's list and rebuilds it as initialList followed by the
 * fetched items. Category -1 queries the hot list, -2 the attention list, and any other value its
 * own category list. Only that last case filters out items that are already pinned. On completion
 * it ends the pull-to-refresh state, replaces fragList, marks the view as loaded, starts its stat
 * task and notifies the refresh listener.
 */
package com.bririrex.app.ui.handlerview;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.common.exception.SdkException;
import com.bririrex.app.ui.helper.ToastUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 下拉刷新：重新加载第一页
 */
class LoadFragsTask extends AsyncTask<Object, Void, List<Resfrag>> {
    final OnRoadCategoryView categoryView;
    private boolean filterPinned;

    LoadFragsTask(OnRoadCategoryView outer) {
        categoryView = outer;
    }

    /**
     * Same queries as LoadMoreTask from the first page; null when the request failed.
     */
    @Override
    protected List<Resfrag> doInBackground(Object... arg0) {
        try {
            if (categoryView.category == -1) {
                return categoryView.paiyouqManager.resfragApi.queryHotList(-1L, 1, 10);
            } else if (categoryView.category == -2) {
                // -1 is passed when nobody is logged on, and this list asks for 50 items where the
                // other two ask for 10.
                long userId = -1;
                if (SdkManager.getInstance().userManager.isLogon()) {
                    userId = SdkManager.getInstance().userManager.getCurrentUser().id;
                }
                return categoryView.paiyouqManager.resfragApi.queryAttentionList(-1L, 1, 50, userId);
            }
            List<Resfrag> results = categoryView.paiyouqManager.resfragApi.queryCategoryList(categoryView.category,
                    -1L, 1, 10);
            filterPinned = true;
            return results;
        } catch (SdkException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<Resfrag> results) {
        categoryView.listView.onRefreshComplete();
        if (results == null) {
            ToastUtils.show(R.string.navi_request_fail);
            return;
        }
        if (filterPinned) {
            // 过滤掉已在置顶列表中的条目
            Iterator<Resfrag> it = results.iterator();
            while (it.hasNext()) {
                Resfrag frag = it.next();
                int index = categoryView.initialList.indexOf(frag);
                if (index >= 0) {
                    // copyToOther is called with the pinned entry, which keeps its place in the
                    // list while the fetched duplicate is removed through the iterator.
                    frag.copyToOther(categoryView.initialList.get(index));
                    it.remove();
                }
            }
        }
        categoryView.adapter.notifyDataSetInvalidated();
        categoryView.fragList.clear();
        // Only the fetched items are sorted, so the initial items stay first and in their own
        // order.
        Collections.sort(results);
        categoryView.fragList.addAll(categoryView.initialList);
        categoryView.fragList.addAll(results);
        categoryView.adapter.notifyDataSetChanged();
        categoryView.hasLoaded = true;
        categoryView.startStatTask();
        if (categoryView.refreshListener != null) {
            categoryView.refreshListener.onDataChanged();
        }
    }
}
