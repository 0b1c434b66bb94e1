/*
 * Looks up the four views of the compact ranking row layout and exposes them as public fields. The
 * compact rank adapters fill these fields in bind.
 */
package com.bririrex.app.ui.widget.ranking.holder;

import android.view.View;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.ui.widget.CircleNetworkImageView;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;
import com.bririrex.app.ui.widget.adapter.recycler.RecyclerItemDelegate;

public class RankCompactViewHolder extends RecyclerItemDelegate {
    public TextView rankText;
    public CircleNetworkImageView avatar;
    public EmojiconTextView nameText;
    public TextView valueText;

    @Override
    protected void bindViews(View view) {
        // Each lookup is cast to the expected view type, so a view of a different type under one
        // of these ids in the layout fails here with a ClassCastException.
        rankText = (TextView) view.findViewById(R.id.rank_text);
        avatar = (CircleNetworkImageView) view.findViewById(R.id.user_cover);
        nameText = (EmojiconTextView) view.findViewById(R.id.user_nick);
        valueText = (TextView) view.findViewById(R.id.rank_value_text);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.youth_ranking_item_compact_layout;
    }
}
