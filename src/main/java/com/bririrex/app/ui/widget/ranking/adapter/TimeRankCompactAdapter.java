/*
 * Binds one TimeRank into the compact ranking row. The rank goes through
 * UserWidgetHelper.setRankBadge, then the nickname, avatar and time in hours are set. There is no
 * label view. onDataLoaded must run before bind, because bind reads the stored rank.
 */
package com.bririrex.app.ui.widget.ranking.adapter;

import android.content.Context;

import com.bririrex.app.sdk.bz.trackRank.model.TimeRank;
import com.bririrex.app.ui.widget.adapter.recycler.ItemBinder;
import com.bririrex.app.ui.widget.adapter.recycler.MultiTypeAdapter;
import com.bririrex.app.ui.widget.user.UserWidgetHelper;
import com.bririrex.app.ui.widget.ranking.holder.RankCompactViewHolder;

import java.text.DecimalFormat;

public class TimeRankCompactAdapter implements ItemBinder<RankCompactViewHolder, TimeRank> {

    TimeRank rank;

    @Override
    public void bind(Context context, RankCompactViewHolder holder, int position, MultiTypeAdapter adapter) {
        UserWidgetHelper.setRankBadge(context, holder.rankText, rank.rank);
        holder.nameText.setString(rank.user.getShowNickName());
        UserWidgetHelper.loadCover(holder.avatar, rank.user);

        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        // Seconds are turned into hours with one decimal place, the same as the full row, for
        // example 7200 gives 2.0 and is shown as "2.0".
        holder.valueText.setText(decimalFormat.format(rank.time / 60 / 60.0));
        holder.getRootView().setOnClickListener(new TimeRankCompactClickListener(this, context));
    }

    @Override
    public void onDataLoaded(TimeRank data) {
        rank = data;
    }
}
