/*
 * Builds a score leaderboard tab: when the view is created, it reads an AllTrackRank from the
 * fragment arguments under the key "All_Rank" and takes its scoreRank list. RankListUtils turns
 * that list into item binders through a DriverRankItemFactory, and they are handed to a
 * MultiTypeAdapter on a vertical RecyclerView. A separate placeholder view is shown or hidden from
 * the record's isNoFriend flag.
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
import com.bririrex.app.sdk.bz.trackRank.model.ScoreRank;
import com.bririrex.app.ui.widget.adapter.RankListUtils;
import com.bririrex.app.ui.widget.adapter.recycler.ItemBinder;
import com.bririrex.app.ui.widget.adapter.recycler.MultiTypeAdapter;

import java.util.List;

/**
 * 车主评分排行榜
 */
public class DriverScoreRankTabFragment extends AbsFragment {
    private static final String    TAG = DriverScoreRankTabFragment.class.getName();
    /**
     * Stays null when the arguments carry no AllTrackRank, and is then passed to buildItems as
     * null.
     */
    private List<ScoreRank>        scoreRanks;
    private AllTrackRank           allTrackRank;
    private MultiTypeAdapter       adapter;
    private RelativeLayout         noFriendView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_rank_list_tab, container, false);

        final RecyclerView list = (RecyclerView)root.findViewById(R.id.recycler_list);
        noFriendView = (RelativeLayout) root.findViewById(R.id.unreal_friend);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setHasFixedSize(true);
        // Rank data is read from the arguments once per view creation, and nothing here reloads
        // it, so showing new ranks takes a new argument bundle and a new view.
        allTrackRank = getArguments().getParcelable("All_Rank");

        if (allTrackRank != null) {
            scoreRanks = allTrackRank.scoreRank;
        }

        adapter = new MultiTypeAdapter(getContext());
        list.setAdapter(adapter);
        adapter.setItems(buildItems(scoreRanks));

        list.setItemAnimator(new DefaultItemAnimator());

        // The placeholder follows only the isNoFriend flag, not whether scoreRanks is empty, so
        // with the flag set it is shown even when the list has entries.
        if (hasNoFriends()) {
            noFriendView.setVisibility(View.VISIBLE);
        } else {
            noFriendView.setVisibility(View.GONE);
        }

        return root;
    }

    /**
     * True only when the record exists and its isNoFriend flag is set; a missing record leaves the
     * placeholder hidden.
     */
    private boolean hasNoFriends() {
        if (allTrackRank != null && allTrackRank.isNoFriend) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean needsLiveData() {
        return false;
    }

    @Override
    public String getTitle() {
        return null;
    }

    /**
     * RankListUtils maps each ScoreRank to a row, and the factory is given this fragment.
     */
    private List<ItemBinder> buildItems(List<ScoreRank> ranks) {
        return RankListUtils.toItems(ranks, new DriverRankItemFactory(this));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
