/*
 * Binds one ScoreRank into the full ranking row: nickname, avatar, raw score, rank line and score
 * label. It also attaches a listener that opens the user's personal home. onDataLoaded must run
 * before bind, because bind reads the rank field it stores.
 */
package com.bririrex.app.ui.widget.ranking.adapter;

import android.content.Context;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.trackRank.model.ScoreRank;
import com.bririrex.app.ui.widget.adapter.recycler.ItemBinder;
import com.bririrex.app.ui.widget.adapter.recycler.MultiTypeAdapter;
import com.bririrex.app.ui.widget.user.UserWidgetHelper;
import com.bririrex.app.ui.widget.ranking.holder.RankItemViewHolder;

public class ScoreRankAdapter implements ItemBinder<RankItemViewHolder, ScoreRank> {

    /**
     * Holds the last record passed to onDataLoaded; it stays null until then.
     */
    ScoreRank rank;

    @Override
    public void bind(Context context, RankItemViewHolder holder, int position, MultiTypeAdapter adapter) {
        holder.nameText.setString(rank.user.getShowNickName());
        // The score is shown as String.valueOf gives it, with no unit conversion or rounding,
        // unlike the mileage and time rows.
        holder.valueText.setText(String.valueOf(rank.score));
        UserWidgetHelper.loadCover(holder.avatar, rank.user);

        // A rank of 0 shows the ranking_noauto text inside the ranking_item format instead of a
        // position number.
        if (rank.rank == 0) {
            holder.rankText.setText(context.getString(R.string.ranking_item, context.getString(R.string.ranking_noauto)));
        } else {
            holder.rankText.setText(context.getString(R.string.ranking_item, rank.rank));
        }
        holder.labelText.setText(context.getString(R.string.ranking_score));
        holder.getRootView().setOnClickListener(new ScoreRankClickListener(this, context));
    }

    @Override
    public void onDataLoaded(ScoreRank data) {
        rank = data;
    }
}
