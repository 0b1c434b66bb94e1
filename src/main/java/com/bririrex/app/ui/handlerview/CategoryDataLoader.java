package com.bririrex.app.ui.handlerview;

import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.utils.task.SimpleTask;
import com.bririrex.app.ui.helper.CacheUtils;

import java.util.List;

/**
 * 分类列表缓存加载：先显示缓存的故事，再按需从网络刷新
 */
class CategoryDataLoader extends SimpleTask<String, List<Resfrag>> {
    final OnRoadCategoryView categoryView;

    /**
     * The task starts in the super constructor, so the background part gets the cache key as its
     * parameter rather than through categoryView.
     */
    CategoryDataLoader(OnRoadCategoryView outer) {
        super(outer.cacheKey);
        categoryView = outer;
    }

    @Override
    protected List<Resfrag> doInBackground(String cacheKey) {
        return CacheUtils.objCache.getList(cacheKey, Resfrag.class);
    }

    @Override
    protected void onPostExecute(List<Resfrag> cached) {
        // The pinned entries stay in front of the cached ones.
        categoryView.adapter.notifyDataSetInvalidated();
        categoryView.fragList.clear();
        categoryView.fragList.addAll(categoryView.initialList);
        for (Resfrag resfrag : cached) {
            if (!categoryView.fragList.contains(resfrag))
                categoryView.fragList.add(resfrag);
        }
        categoryView.adapter.notifyDataSetChanged();
        // Nothing has come from the network yet, so an empty list refreshes on forceRefresh.
        categoryView.hasLoaded = false;
        categoryView.forceRefresh();
    }
}
