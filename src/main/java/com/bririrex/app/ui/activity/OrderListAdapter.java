/*
 * For each order it shows only the first entry of goldItem. The holder's field names do not match
 * what goes into them. statusText shows the order code, subtitleText the prize, sizeText the
 * creation date and detailText the date range. dateText shows the address and countText the ems
 * value. Completed and pending orders get a different action label and color.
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
import com.bririrex.app.sdk.bz.goodsmgr.model.ReceiverAddr;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.beltetix.filecache.widget.VNetworkImageView;

/**
 * Order list rows. It reads activity.orderList on each call and reports zero rows while that list is
 * null.
 */
public class OrderListAdapter extends BaseAdapter {
    final OrderListActivity activity;
    private Context context;

    @Override
    public Object getItem(int position) {
        return getOrderInfo(position);
    }

    public OrderListAdapter(OrderListActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public int getCount() {
        return activity.orderList == null ? 0 : activity.orderList.size();
    }

    public OrderInfo getOrderInfo(int index) {
        // No bounds or null check; only positions below getCount are expected.
        return activity.orderList.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConfigItemHolder holder;
        View rootView;
        if (convertView == null) {
            holder = new ConfigItemHolder();
            rootView = View.inflate(context, R.layout.list_item_order_info, null);
            holder.avatarView = (VNetworkImageView) rootView.findViewById(R.id.order_avatar);
            holder.titleText = (TextView) rootView.findViewById(R.id.goods_title);
            holder.subtitleText = (TextView) rootView.findViewById(R.id.order_subtitle);
            holder.detailText = (TextView) rootView.findViewById(R.id.order_detail);
            holder.iconView = (ImageView) rootView.findViewById(R.id.order_icon);
            holder.statusText = (TextView) rootView.findViewById(R.id.order_status);
            holder.sizeText = (TextView) rootView.findViewById(R.id.order_size);
            holder.dateText = (TextView) rootView.findViewById(R.id.order_date);
            holder.countText = (TextView) rootView.findViewById(R.id.order_count);
            holder.actionText = (TextView) rootView.findViewById(R.id.order_action);
            rootView.setTag(holder);
        } else {
            holder = (ConfigItemHolder) convertView.getTag();
            rootView = convertView;
        }

        OrderInfo info = getOrderInfo(position);
        // A row is filled only when the order has at least one goods item. Otherwise every text
        // and the avatar are cleared so a recycled row shows nothing stale, while iconView keeps
        // its previous visibility.
        if (info != null && info.goldItem != null && info.goldItem.size() > 0) {
            GoodsInfo goods = info.goldItem.get(0);
            bindOrderAndGoods(holder, info, goods);
            bindPrize(holder, goods);
            bindDateRange(holder, info);
            bindTypeIcon(holder, info);
            bindAddress(holder, info);
            bindStatus(holder, info);
        } else {
            holder.avatarView.setImageBitmap(null);
            holder.titleText.setText("");
            holder.subtitleText.setText("");
            holder.detailText.setText("");
            holder.statusText.setText("");
            holder.sizeText.setText("");
            holder.dateText.setText("");
            holder.countText.setText("");
            holder.actionText.setText("");
        }
        return rootView;
    }

    private void bindPrize(ConfigItemHolder holder, GoodsInfo goods) {
        // Only element 0 of getPrize() is shown, converted to text by concatenation.
        String prizeText = goods.getPrize()[0] + "";
        holder.subtitleText.setText(prizeText);
    }

    private void bindOrderAndGoods(ConfigItemHolder holder, OrderInfo info, GoodsInfo goods) {
        // An empty code shows an empty string rather than leaving the previous row's text.
        holder.statusText.setText(StringUtils.isEmpty(info.code) ? "" : info.code);
        holder.avatarView.setImageUrl(goods.coverPath);
        holder.sizeText.setText(TimeUtils.formatDate(info.createTime, false));
        holder.titleText.setText(StringUtils.isEmpty(goods.name) ? "" : goods.name);
    }

    private void bindStatus(ConfigItemHolder holder, OrderInfo info) {
        // Completed orders show the view-detail label in gray and pending ones the wait-complete
        // label in red. This matches OrderItemClickListener, which opens only orders that are not
        // complete.
        if (info.isOrderComplete()) {
            holder.actionText.setText(R.string.order_view_detail);
            holder.actionText.setTextColor(activity.getResources().getColor(R.color.gray));
        } else {
            holder.actionText.setText(R.string.order_wait_complete);
            holder.actionText.setTextColor(activity.getResources().getColor(R.color.red_press2));
        }
    }

    private void bindTypeIcon(ConfigItemHolder holder, OrderInfo info) {
        // Type 0 is the only type that shows this icon and, in bindDateRange, the date range.
        holder.iconView.setVisibility(info.type == 0 ? View.VISIBLE : View.GONE);
    }

    private void bindDateRange(ConfigItemHolder holder, OrderInfo info) {
        // The range runs from createTime to endTime. OrderGoodsAdapter instead uses startTime as
        // the first date.
        if (info.type == 0) {
            String startDate = TimeUtils.formatDate(info.createTime, false);
            String endDate = TimeUtils.formatDate(info.endTime, false);
            String dateText = String.format(activity.getString(R.string.order_date_range), startDate, endDate);
            holder.detailText.setText(dateText);
            holder.detailText.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the text's space, so rows of both types keep the same layout height.
            holder.detailText.setVisibility(View.INVISIBLE);
        }
    }

    private void bindAddress(ConfigItemHolder holder, OrderInfo info) {
        ReceiverAddr addr = info.receiverAddr;
        if (addr != null) {
            if (!StringUtils.isEmpty(addr.location)) {
                // replaceAll takes a regular expression; "-" matches a literal hyphen, so "A-B-C"
                // becomes "ABC".
                holder.dateText.setText(addr.location.replaceAll("-", ""));
            } else {
                holder.dateText.setText("");
            }
        } else {
            holder.dateText.setText("");
        }
        // countText is written on every bind, so a missing ems value clears text left over from a
        // recycled row.
        holder.countText.setText(StringUtils.isEmpty(info.ems) ? "" : info.ems);
    }
}
