/*
 * Turns each MileageRank into a binder for MileageRankTabFragment's list, choosing the layout by
 * position; each binder gets its rank before it is returned.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.bz.trackRank.model.MileageRank;
import com.bririrex.app.ui.widget.adapter.ItemConverter;
import com.bririrex.app.ui.widget.ranking.adapter.MileageRankAdapter;
import com.bririrex.app.ui.widget.ranking.adapter.MileageRankCompactAdapter;
import com.bririrex.app.ui.widget.adapter.recycler.ItemBinder;

class MileageRankItemFactory implements ItemConverter<MileageRank, ItemBinder> {
    final MileageRankTabFragment tabFragment;

    MileageRankItemFactory(MileageRankTabFragment tabFragment) {
        this.tabFragment = tabFragment;
    }

    @Override
    public ItemBinder convert(MileageRank rank, int position) {
        ItemBinder binder;
        // Position 0, the top of the list, gets the full MileageRankAdapter; position 1 and every
        // later one get the compact layout.
        if (position == 0) {
            binder = new MileageRankAdapter();
            binder.onDataLoaded(rank);
        } else {
            binder = new MileageRankCompactAdapter();
            binder.onDataLoaded(rank);
        }
        return binder;
    }
}
