/*
 * Shows the goods of the current order as list rows, reading activity.goodsList live and reporting
 * zero rows while it is null. getView inflates a list_item_goods_info row once and caches its
 * views in a GoodsViewHolder tag. It then binds title and cover, price and prize badge from the
 * goods item, and a date range taken from the activity's orderInfo. That date is the same on every
 * row.
 */
package com.bririrex.app.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.goodsmgr.model.GoodsInfo;
import com.bririrex.app.sdk.bz.goodsmgr.model.OrderInfo;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.beltetix.filecache.widget.VNetworkImageView;
import com.bririrex.app.ui.widget.emojicon.EmojiconEditText;

class OrderGoodsAdapter extends BaseAdapter {
    final OrderActivity activity;
    /**
     * Used only to inflate rows; string and resource lookups go through activity instead.
     */
    private Context context;

    @Override
    public Object getItem(int position) {
        return getGoodsInfo(position);
    }

    public OrderGoodsAdapter(OrderActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public int getCount() {
        return activity.goodsList == null ? 0 : activity.goodsList.size();
    }

    public GoodsInfo getGoodsInfo(int index) {
        // No bounds or null check; callers pass only positions below getCount.
        return activity.goodsList.get(index);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids change whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsViewHolder holder;
        View rootView;
        if (convertView == null) {
            holder = new GoodsViewHolder();
            rootView = View.inflate(context, R.layout.list_item_goods_info, null);
            holder.cover = (VNetworkImageView) rootView.findViewById(R.id.goods_cover);
            holder.title = (TextView) rootView.findViewById(R.id.goods_title);
            holder.price = (TextView) rootView.findViewById(R.id.goods_price);
            holder.date = (TextView) rootView.findViewById(R.id.goods_date);
            holder.prizeIcon = (ImageView) rootView.findViewById(R.id.goods_prize);
            holder.description = (EmojiconEditText) rootView.findViewById(R.id.goods_description);
            rootView.setTag(holder);
        } else {
            holder = (GoodsViewHolder) convertView.getTag();
            rootView = convertView;
        }

        GoodsInfo info = getGoodsInfo(position);
        bindTitleAndCover(holder, info);
        bindPrice(holder, info);
        bindPrizeBadge(holder, info);
        // bindDate takes no goods item: the range comes from the order, not from each row's goods.
        bindDate(holder);
        return rootView;
    }

    private void bindTitleAndCover(GoodsViewHolder holder, GoodsInfo info) {
        holder.title.setText(info.name);
        if (!StringUtils.isEmpty(info.coverPath)) {
            holder.cover.setImageUrl(info.coverPath);
        }
    }

    private void bindDate(GoodsViewHolder holder) {
        OrderInfo order = activity.orderInfo;
        if (order != null) {
            // Both times must be positive. If either is zero or negative, the date is hidden with
            // INVISIBLE, which keeps its space so rows stay the same height.
            if (order.startTime > 0 && order.endTime > 0) {
                holder.date.setVisibility(View.VISIBLE);
                String dateText = String.format(activity.getString(R.string.order_date_range),
                        TimeUtils.formatDate(order.startTime, false), TimeUtils.formatDate(order.endTime, false));
                holder.date.setText(dateText);
            } else {
                holder.date.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.date.setVisibility(View.INVISIBLE);
        }
    }

    private void bindPrizeBadge(GoodsViewHolder holder, GoodsInfo info) {
        if (info.isPrize()) {
            holder.prizeIcon.setVisibility(View.VISIBLE);
        } else {
            holder.prizeIcon.setVisibility(View.INVISIBLE);
        }
    }

    private void bindPrice(GoodsViewHolder holder, GoodsInfo info) {
        // Only the first element of getPrize() is shown. It is turned into text by concatenation,
        // so a value of 25 becomes "25" before it is placed into order_price_format.
        String priceText = info.getPrize()[0] + "";
        holder.price.setText(String.format(activity.getString(R.string.order_price_format), priceText));
    }
}
