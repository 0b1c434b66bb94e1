/*
 * Caches the views of one list_item_goods_info row; OrderGoodsAdapter fills it once and stores it
 * as the row tag.
 */
package com.bririrex.app.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.beltetix.filecache.widget.VNetworkImageView;
import com.bririrex.app.ui.widget.emojicon.EmojiconEditText;

class GoodsViewHolder {
    VNetworkImageView cover;
    TextView title;
    TextView price;
    TextView date;
    ImageView prizeIcon;
    EmojiconEditText description;
}
