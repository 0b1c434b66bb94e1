package com.bririrex.app.ui.handlerview;

import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.ui.helper.CacheUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes the list shown now under the view's cache key, where CategoryDataLoader reads it back.
 */
class CategoryFetchTask extends VRunnable {
    final OnRoadCategoryView categoryView;
    final List<Resfrag> frags;

    CategoryFetchTask(OnRoadCategoryView outer, String name) {
        super(name);
        categoryView = outer;
        // Copied on the UI thread, so later list changes do not race the write.
        frags = new ArrayList<Resfrag>(outer.fragList);
    }

    @Override
    public void work() {
        CacheUtils.objCache.put(categoryView.cacheKey, frags);
    }
}
