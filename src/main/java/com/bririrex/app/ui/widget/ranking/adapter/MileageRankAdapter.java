/*
 * Binds one MileageRank into the full ranking row: nickname, avatar, mileage in kilometres, rank
 * line and kilometre label. It also attaches a listener that opens the user's personal home.
 * onDataLoaded must run before bind, because bind reads the rank field it stores.
 */
package com.bririrex.app.ui.widget.ranking.adapter;

import android.content.Context;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.trackRank.model.MileageRank;
import com.bririrex.app.ui.widget.adapter.recycler.ItemBinder;
import com.bririrex.app.ui.widget.adapter.recycler.MultiTypeAdapter;
import com.bririrex.app.ui.widget.user.UserWidgetHelper;
import com.bririrex.app.ui.widget.ranking.holder.RankItemViewHolder;

import java.text.DecimalFormat;

public class MileageRankAdapter implements ItemBinder<RankItemViewHolder, MileageRank> {

    /**
     * Holds the last record passed to onDataLoaded; it stays null until then.
     */
    MileageRank rank;

    @Override
    public void bind(Context context, RankItemViewHolder holder, int position, MultiTypeAdapter adapter) {
        holder.nameText.setString(rank.user.getShowNickName());
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        // The mileage is divided by 1000 and shown to one decimal place, for example 12360 becomes
        // 12.36 and is shown as "12.4", and 0 is shown as "0.0".
        holder.valueText.setText(decimalFormat.format(rank.mileage / 1000D));
        UserWidgetHelper.loadCover(holder.avatar, rank.user);

        // A rank of 0 means the user has no position: the ranking_noauto text replaces the number
        // in the ranking_item format.
        if (rank.rank == 0) {
            holder.rankText.setText(context.getString(R.string.ranking_item, context.getString(R.string.ranking_noauto)));
        } else {
            holder.rankText.setText(context.getString(R.string.ranking_item, rank.rank));
        }
        holder.labelText.setText(context.getString(R.string.ranking_mileage_km));
        // A new listener is created on every bind; it holds this adapter and reads its rank at
        // click time.
        holder.getRootView().setOnClickListener(new MileageRankClickListener(this, context));
    }

    @Override
    public void onDataLoaded(MileageRank data) {
        rank = data;
    }
}
