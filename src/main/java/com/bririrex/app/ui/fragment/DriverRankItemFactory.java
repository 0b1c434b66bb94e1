/*
 * Turns each ScoreRank into a binder for DriverScoreRankTabFragment's list, choosing the layout by
 * position; each binder gets its rank before it is returned.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.bz.trackRank.model.ScoreRank;
import com.bririrex.app.ui.widget.adapter.ItemConverter;
import com.bririrex.app.ui.widget.ranking.adapter.ScoreRankAdapter;
import com.bririrex.app.ui.widget.ranking.adapter.ScoreRankCompactAdapter;
import com.bririrex.app.ui.widget.adapter.recycler.ItemBinder;

class DriverRankItemFactory implements ItemConverter<ScoreRank, ItemBinder> {
    final DriverScoreRankTabFragment tabFragment;

    DriverRankItemFactory(DriverScoreRankTabFragment tabFragment) {
        this.tabFragment = tabFragment;
    }

    @Override
    public ItemBinder convert(ScoreRank rank, int position) {
        ItemBinder binder;
        // Position 0, the top of the list, gets the full ScoreRankAdapter; position 1 and every
        // later one get the compact layout.
        if (position == 0) {
            binder = new ScoreRankAdapter();
            binder.onDataLoaded(rank);
        } else {
            binder = new ScoreRankCompactAdapter();
            binder.onDataLoaded(rank);
        }
        return binder;
    }
}
