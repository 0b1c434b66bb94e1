/*
 * Builds a list binder for each TimeRank item: view type 0 gets the full TimeRankAdapter, and any
 * other type gets the compact one. Each call creates a new binder and loads the item into it
 * before returning it.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.bz.trackRank.model.TimeRank;
import com.bririrex.app.ui.widget.adapter.ItemConverter;
import com.bririrex.app.ui.widget.adapter.recycler.ItemBinder;
import com.bririrex.app.ui.widget.ranking.adapter.TimeRankAdapter;
import com.bririrex.app.ui.widget.ranking.adapter.TimeRankCompactAdapter;

/**
 *
 * 时间排行榜适配器工厂
 */
class TimeRankItemFactory implements ItemConverter<TimeRank, ItemBinder> {
    final TimeRankTabFragment fragment;
    TimeRankItemFactory(TimeRankTabFragment timeRankTabFragment) {
        this.fragment = timeRankTabFragment;
    }

    @Override
    public ItemBinder convert(TimeRank item, int type) {
        ItemBinder binder = null;
        // Any type other than 0, including unknown ones, falls through to the compact binder.
        if (type == 0) {
            binder = new TimeRankAdapter();
            binder.onDataLoaded(item);
        } else {
            binder = new TimeRankCompactAdapter();
            binder.onDataLoaded(item);
        }
        return binder;
    }
}
