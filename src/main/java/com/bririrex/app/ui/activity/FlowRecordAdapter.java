/*
 * Binds historical monthly flow records to list rows for the history activity. getView inflates a
 * row only once and caches its child views in a holder on the tag. It then fills in the month,
 * total flow, used flow, date range and a usage progress bar, plus one box for each rate plan
 * present in the record. The main, increment and free boxes go through bindRatePlan. The extra
 * active plan goes into one of two boxes, depending on whether all three of those plans exist.
 */
package com.bririrex.app.ui.activity;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.vod.model.SimHisFlowRecordPlan;
import com.bririrex.app.sdk.bz.vod.model.SimRatePlan;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.helper.DisplayUtil;

import java.text.DecimalFormat;
import java.util.List;

class FlowRecordAdapter extends BaseAdapter {

    final SimFlowHisRecordUsedActivity activity;

    private Context context;
    private List<SimHisFlowRecordPlan> records;


    /**
     * The list is stored by reference, so the adapter reads the caller's list object directly.
     */
    public FlowRecordAdapter(SimFlowHisRecordUsedActivity activity, Context context, List list) {
        super();
        this.activity = activity;
        this.context = context;
        records = list;
    }

    /**
     * A null list keeps the current records but still triggers a redraw.
     */
    public void updateRecords(List<SimHisFlowRecordPlan> list) {
        if (list != null) {
            records = list;
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FlowRecordViewHolder holder;
        // Rows are recycled, so a fresh view is inflated only when convertView is null; otherwise
        // the cached holder is reused. Every field below must therefore be set on each call, or it
        // keeps the previous record's value.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.sim_record_item, null);
            holder = new FlowRecordViewHolder();
            holder.monthText = (TextView) convertView.findViewById(R.id.rp_month_tv);
            holder.flowText = (TextView) convertView.findViewById(R.id.rp_flow_tv);
            holder.usedFlowText = (TextView) convertView.findViewById(R.id.rp_used_flow_tv);
            holder.dateRangeText = (TextView) convertView.findViewById(R.id.rp_act_date_tv);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.rp_progress);
            holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.rp_main_item);
            holder.incrementLayout = (LinearLayout) convertView.findViewById(R.id.rp_increment_item);
            holder.freeLayout = (LinearLayout) convertView.findViewById(R.id.rp_free_item);
            holder.activeLayout = (LinearLayout) convertView.findViewById(R.id.rp_active_item);
            holder.mainFlowText = (TextView) convertView.findViewById(R.id.rp_main_flow);
            holder.incrementFlowText = (TextView) convertView.findViewById(R.id.rp_increment_flow);
            holder.freeFlowText = (TextView) convertView.findViewById(R.id.rp_free_flow);
            holder.activeFlowText = (TextView) convertView.findViewById(R.id.rp_active_flow);
            holder.vipLayout = (LinearLayout) convertView.findViewById(R.id.rp_vip_lv);
            holder.vipFlowText = (TextView) convertView.findViewById(R.id.rp_vip_active_flow);
            convertView.setTag(holder);
        } else {
            holder = (FlowRecordViewHolder) convertView.getTag();
        }

        SimHisFlowRecordPlan record = records.get(position);
        // Every hyphen in the month string becomes a slash.
        holder.monthText.setText(record.month.replace("-", "/"));

        double totalFlow = record.totalFlow;
        // A total of zero or less shows "0.00". Otherwise "#.00" keeps two decimals and drops a
        // leading zero: 12.5 shows "12.50" and 0.5 shows ".50".
        holder.flowText.setText(totalFlow <= 0 ? "0.00"
                : new DecimalFormat("#.00").format(totalFlow));
        holder.usedFlowText.setText(activity.getString(R.string.sim_used) + StringUtils.formatME(record.usedFlow));
        holder.dateRangeText.setText(activity.getString(R.string.sim_activate_date) + record.dateRange);

        // The percentage is truncated toward zero: 3.7 used of 10 gives 37, and 0.999 used of 1
        // gives 99.
        int progress = Double.valueOf(record.usedFlow / record.totalFlow * 100).intValue();
        holder.progressBar.setProgress(progress);

        bindRatePlan(holder.mainLayout, holder.mainFlowText, record.mainRateplan);

        bindRatePlan(holder.incrementLayout, holder.incrementFlowText, record.incrementRateplan);

        bindRatePlan(holder.freeLayout, holder.freeFlowText, record.freeRateplan);

        // If any of the three plans is missing, the active plan is shown in vipLayout and
        // activeLayout is hidden. With all three present, it is shown in activeLayout, placed
        // below rp_increment_layout with RelativeLayout params, and vipLayout is hidden. Both
        // branches set both boxes' visibility, so a recycled row cannot keep the other state.
        if (record.mainRateplan == null || record.incrementRateplan == null || record.freeRateplan == null) {
            holder.activeLayout.setVisibility(View.GONE);
            if (record.activiRateplan != null) {
                holder.vipLayout.setVisibility(View.VISIBLE);

                DisplayMetrics metrics = DisplayUtil.getDisplayMetrics(activity.context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(metrics.widthPixels / 3,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                holder.vipLayout.setLayoutParams(lp);
                holder.vipFlowText.setText(StringUtils.formatME(record.activiRateplan.getRatePlanFlow().doubleValue()));
            } else {
                holder.vipLayout.setVisibility(View.GONE);
            }
        } else {
            holder.vipLayout.setVisibility(View.GONE);
            if (record.activiRateplan != null) {
                holder.activeLayout.setVisibility(View.VISIBLE);
                DisplayMetrics metrics = DisplayUtil.getDisplayMetrics(activity.context);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(metrics.widthPixels / 3,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.BELOW, R.id.rp_increment_layout);
                holder.activeLayout.setLayoutParams(lp);
                holder.activeFlowText.setText(StringUtils.formatME(record.activiRateplan.getRatePlanFlow().doubleValue()));
            } else {
                holder.activeLayout.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Shows the box at a third of the screen width (360 px on a 1080 px screen), with the plan's
     * flow formatted by formatME. A null plan hides the box instead; the visibility is set both
     * ways because rows are recycled.
     */
    private void bindRatePlan(LinearLayout layout, TextView tv, SimRatePlan ratePlan) {
        if (ratePlan != null) {
            layout.setVisibility(View.VISIBLE);
            DisplayMetrics metrics = DisplayUtil.getDisplayMetrics(activity.context);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(metrics.widthPixels / 3,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(lp);

            tv.setText(StringUtils.formatME(ratePlan.getRatePlanFlow().doubleValue()));
        } else {
            layout.setVisibility(View.GONE);
        }
    }


}
