/*
 * Binds one MileageRank into the compact ranking row. The rank goes through
 * UserWidgetHelper.setRankBadge instead of a formatted text, and there is no label view. Mileage
 * uses the same kilometre format as the full row. onDataLoaded must run before bind, because bind
 * reads the stored rank.
 */
package com.bririrex.app.ui.widget.ranking.adapter;

import android.content.Context;

import com.bririrex.app.sdk.bz.trackRank.model.MileageRank;
import com.bririrex.app.ui.widget.adapter.recycler.ItemBinder;
import com.bririrex.app.ui.widget.adapter.recycler.MultiTypeAdapter;
import com.bririrex.app.ui.widget.user.UserWidgetHelper;
import com.bririrex.app.ui.widget.ranking.holder.RankCompactViewHolder;

import java.text.DecimalFormat;

public class MileageRankCompactAdapter implements ItemBinder<RankCompactViewHolder, MileageRank> {

    MileageRank rank;

    @Override
    public void bind(Context context, RankCompactViewHolder holder, int position, MultiTypeAdapter adapter) {
        // The raw rank number, including 0, is passed unchanged; UserWidgetHelper decides how the
        // badge shows it.
        UserWidgetHelper.setRankBadge(context, holder.rankText, rank.rank);
        holder.nameText.setString(rank.user.getShowNickName());
        UserWidgetHelper.loadCover(holder.avatar, rank.user);

        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        // The mileage is divided by 1000 with one decimal place, for example 500 becomes 0.5 and
        // is shown as "0.5".
        holder.valueText.setText(decimalFormat.format(rank.mileage / 1000D));
        holder.getRootView().setOnClickListener(new MileageRankCompactClickListener(this, context));
    }

    @Override
    public void onDataLoaded(MileageRank data) {
        rank = data;
    }
}
