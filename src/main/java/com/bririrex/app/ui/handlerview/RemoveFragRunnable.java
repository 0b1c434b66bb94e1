/*
 * Removes the first card whose id matches the Long in data from both fragList and initialList,
 * then refreshes the adapter. The loop breaks right after the removal, so the for-each iterator
 * never runs on over a changed list. An id that is not found leaves the list unchanged.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;

/**
 * A story deleted elsewhere (data is its id) leaves this list too.
 */
class RemoveFragRunnable implements Runnable {
    final OnRoadCategoryView categoryView;
    final Object data;

    RemoveFragRunnable(OnRoadCategoryView outer, Object data) {
        categoryView = outer;
        this.data = data;
    }

    @Override
    public void run() {
        long id = (Long) data;
        for (Resfrag resfrag : categoryView.fragList) {
            if (resfrag.id == id) {
                categoryView.adapter.notifyDataSetInvalidated();
                categoryView.fragList.remove(resfrag);
                categoryView.initialList.remove(resfrag);
                categoryView.adapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
