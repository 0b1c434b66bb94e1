/*
 * Looks up the five views of the full ranking row layout, including the label text that the
 * compact holder lacks, and exposes them as public fields for the full rank adapters.
 */
package com.bririrex.app.ui.widget.ranking.holder;

import android.view.View;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.ui.widget.CircleNetworkImageView;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;
import com.bririrex.app.ui.widget.adapter.recycler.RecyclerItemDelegate;

public class RankItemViewHolder extends RecyclerItemDelegate {
    public CircleNetworkImageView avatar;
    public TextView rankText;
    public EmojiconTextView nameText;
    public TextView valueText;
    public TextView labelText;

    @Override
    protected void bindViews(View view) {
        avatar = (CircleNetworkImageView) view.findViewById(R.id.user_cover);
        nameText = (EmojiconTextView) view.findViewById(R.id.user_nick);
        // The rank text is found under rank_item_text, while the compact layout uses rank_text;
        // the avatar, nickname and value ids are the same in both layouts.
        rankText = (TextView) view.findViewById(R.id.rank_item_text);
        labelText = (TextView) view.findViewById(R.id.rank_label_text);
        valueText = (TextView) view.findViewById(R.id.rank_value_text);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.youth_ranking_item_layout;
    }
}
