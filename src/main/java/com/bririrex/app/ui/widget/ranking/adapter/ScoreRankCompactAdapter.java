/*
 * Binds one ScoreRank into the compact ranking row. It sets the rank badge through
 * UserWidgetHelper, the nickname and avatar, and the raw score text. The click listener opens the
 * user's home. onDataLoaded must run before bind, because bind reads the stored rank.
 */
package com.bririrex.app.ui.widget.ranking.adapter;

import android.content.Context;

import com.bririrex.app.sdk.bz.trackRank.model.ScoreRank;
import com.bririrex.app.ui.widget.adapter.recycler.ItemBinder;
import com.bririrex.app.ui.widget.adapter.recycler.MultiTypeAdapter;
import com.bririrex.app.ui.widget.user.UserWidgetHelper;
import com.bririrex.app.ui.widget.ranking.holder.RankCompactViewHolder;

public class ScoreRankCompactAdapter implements ItemBinder<RankCompactViewHolder, ScoreRank> {

    ScoreRank rank;

    @Override
    public void bind(Context context, RankCompactViewHolder holder, int position, MultiTypeAdapter adapter) {
        // The rank number is handed to setRankBadge unchanged, so any special look for 0 or for
        // top places comes from that helper.
        UserWidgetHelper.setRankBadge(context, holder.rankText, rank.rank);
        holder.nameText.setString(rank.user.getShowNickName());
        UserWidgetHelper.loadCover(holder.avatar, rank.user);
        holder.valueText.setText(String.valueOf(rank.score));
        holder.getRootView().setOnClickListener(new ScoreRankCompactClickListener(this, context));
    }

    @Override
    public void onDataLoaded(ScoreRank data) {
        rank = data;
    }
}
