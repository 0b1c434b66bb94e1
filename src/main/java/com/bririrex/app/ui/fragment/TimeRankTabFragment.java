/*
 * Shows the time ranking from an AllTrackRank, passed in the fragment arguments, as a vertical
 * RecyclerView list. Rows are built by RankListUtils.toItems with a TimeRankItemFactory bound to
 * this fragment. A separate empty layout is shown only when the rank data reports that the user
 * has no friends.
 */
package com.bririrex.app.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.trackRank.model.AllTrackRank;
import com.bririrex.app.sdk.bz.trackRank.model.TimeRank;
import com.bririrex.app.ui.widget.adapter.RankListUtils;
import com.bririrex.app.ui.widget.adapter.recycler.ItemBinder;
import com.bririrex.app.ui.widget.adapter.recycler.MultiTypeAdapter;

import java.util.List;

public class TimeRankTabFragment extends AbsFragment {

    private static final String TAG = MileageRankTabFragment.class.getName();
    private List<TimeRank> timeRanks;
    private MultiTypeAdapter rankAdapter;
    private AllTrackRank rankData;
    private RelativeLayout emptyLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_time_rank_tab, container, false);
        RecyclerView rcHeroList = (RecyclerView) view.findViewById(R.id.rc_hero_list);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.empty_layout);
        rcHeroList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // re-measuring itself on updates.
        rcHeroList.setHasFixedSize(true);

        // Requires an arguments bundle; without an All_Rank entry timeRanks stays null and is
        // still passed to buildItems.
        rankData = getArguments().getParcelable("All_Rank");
        if (rankData != null) {
            timeRanks = rankData.timeRank;
        }

        rankAdapter = new MultiTypeAdapter<>(getContext());
        rcHeroList.setAdapter(rankAdapter);
        rankAdapter.setItems(buildItems(timeRanks));

        rcHeroList.setItemAnimator(new DefaultItemAnimator());

        // The list is filled first and the empty layout is toggled on top of it.
        if (hasNoFriends()) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Missing rank data counts as having friends, so the empty layout stays hidden; only
     * isNoFriend set to true shows it.
     */
    private boolean hasNoFriends() {
        if (rankData == null) {
            return false;
        } else {
            if (rankData.isNoFriend) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    protected boolean needsLiveData() {
        return false;
    }

    @Override
    public String getTitle() {
        return null;
    }

    private List<ItemBinder> buildItems(List<TimeRank> ranks) {
        return RankListUtils.toItems(ranks, new TimeRankItemFactory(this));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
