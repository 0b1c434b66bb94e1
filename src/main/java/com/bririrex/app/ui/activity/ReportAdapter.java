package com.bririrex.app.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;

/**
 * Shows the report reasons of OnRoadReportActivity as rows with a check mark, drawing from
 * activity.reasons. Each row's holder keeps the TrafficReport it shows.
 * ReportTypeItemClickListener reads that report to set the selected reason.
 */
class ReportAdapter extends BaseAdapter {
    final OnRoadReportActivity activity;

    ReportAdapter(OnRoadReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.reasons.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.reasons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReportViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ReportViewHolder();
            // The holder is stored as the tag when the row is created and reused for recycled
            // rows, so the lookups run once per row.
            convertView = View.inflate(activity.getSafeContext(), R.layout.list_item_on_road_report, null);
            convertView.setTag(viewHolder);
            viewHolder.descView = (TextView) convertView.findViewById(R.id.report_tv_desc);
            viewHolder.checkView = (ImageView) convertView.findViewById(R.id.item_iv_check);
            viewHolder.extraLayout = convertView.findViewById(R.id.extra);
            viewHolder.extraView = (TextView) convertView.findViewById(R.id.report_tv_extra);
        } else {
            viewHolder = (ReportViewHolder) convertView.getTag();
        }
        // Reset on every bind, since a recycled row may have shown another reason.
        viewHolder.rule = activity.reasons.get(position);

        viewHolder.descView.setText(activity.reasons.get(position).desc);
        // TrafficReport does not override equals, so only the same object as selectedReason gets
        // the check. This redraws the mark correctly on recycled rows.
        if (viewHolder.rule.equals(activity.selectedReason)) {
            viewHolder.checkView.setImageResource(R.drawable.setting_on);
        } else {
            viewHolder.checkView.setImageResource(R.drawable.setting_off);
        }

        // 显示额外奖励信息
        if (activity.cityCode == 340 && viewHolder.rule.rewardValue > 0) {
            // Example: rewardValue 5 and rewardNum 2 fill the format string's two arguments in
            // that order.
            viewHolder.extraLayout.setVisibility(View.VISIBLE);
            viewHolder.extraView.setText(String.format(activity.getString(R.string.report_reward_tip2), viewHolder.rule.rewardValue, viewHolder.rule.rewardNum));
        } else {
            viewHolder.extraLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

}
