/*
 * Binds one TimeRank into the full ranking row: nickname, avatar, time in hours, rank line and
 * hour label. It also attaches a listener that opens the user's personal home. onDataLoaded must
 * run before bind, because bind reads the rank field it stores.
 */
package com.bririrex.app.ui.widget.ranking.adapter;

import android.content.Context;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.trackRank.model.TimeRank;
import com.bririrex.app.ui.widget.adapter.recycler.ItemBinder;
import com.bririrex.app.ui.widget.adapter.recycler.MultiTypeAdapter;
import com.bririrex.app.ui.widget.user.UserWidgetHelper;
import com.bririrex.app.ui.widget.ranking.holder.RankItemViewHolder;

import java.text.DecimalFormat;

public class TimeRankAdapter implements ItemBinder<RankItemViewHolder, TimeRank> {

    /**
     * Holds the last record passed to onDataLoaded; it stays null until then.
     */
    TimeRank rank;

    @Override
    public void bind(Context context, RankItemViewHolder holder, int position, MultiTypeAdapter adapter) {
        holder.nameText.setString(rank.user.getShowNickName());
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        // time is treated as seconds and divided by 60 twice to get hours, the second time by 60.0
        // so the result keeps a fraction; for example 5430 gives about 1.5 and is shown as "1.5".
        holder.valueText.setText(decimalFormat.format(rank.time / 60 / 60.0));
        UserWidgetHelper.loadCover(holder.avatar, rank.user);

        // A rank of 0 shows the ranking_noauto text inside the ranking_item format instead of a
        // position number.
        if (rank.rank == 0) {
            holder.rankText.setText(context.getString(R.string.ranking_item, context.getString(R.string.ranking_noauto)));
        } else {
            holder.rankText.setText(context.getString(R.string.ranking_item, rank.rank));
        }
        holder.labelText.setText(context.getString(R.string.ranking_time_hour));
        holder.getRootView().setOnClickListener(new TimeRankClickListener(this, context));
    }

    @Override
    public void onDataLoaded(TimeRank data) {
        rank = data;
    }
}
