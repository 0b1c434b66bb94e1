/*
 * Lists SIM rate plans and marks the fragment's current ratePlan as selected. The adapter owns the
 * list, while the selection lives in the fragment. updateRatePlans replaces the list and moves the
 * selection to its first plan. Every row's container shares the fragment's planClickListener and
 * is tagged with its holder, which keeps the bound plan.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.vod.model.SimRatePlan;

import java.util.ArrayList;
import java.util.List;

/**
 * 套餐列表适配器
 */
class SimRatePlanAdapter extends BaseAdapter{
    private List<SimRatePlan> ratePlans;
    final AbsSimFlowHandleFragment fragment;

    public SimRatePlanAdapter(AbsSimFlowHandleFragment fragment, List data) {
        this.fragment = fragment;
        // A null list becomes an empty one, so getCount returns 0.
        if (data == null) {
            ratePlans = new ArrayList<SimRatePlan>();
        } else {
            ratePlans = data;
        }
    }

    public void updateRatePlans(List<SimRatePlan> d) {
        // Null or empty input is ignored: the old plans and selection stay and nothing is redrawn.
        if (d != null && d.size() != 0) {
            fragment.ratePlan = d.get(0);
            ratePlans = d;
        }else
            return;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ratePlans.size();
    }

    @Override
    public Object getItem(int position) {
        return ratePlans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the plan's getId, not from the position.
        return ratePlans.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimRatePlanHolder holder;
        if(convertView == null) {
            convertView = View.inflate(fragment.getContext(), R.layout.sim_rate_plan_item, null);
            holder = new SimRatePlanHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.sim_flow_rate_plan_name);
            holder.valueView = (TextView) convertView.findViewById(R.id.sim_flow_rate_plan_value);
            holder.container = (RelativeLayout)convertView.findViewById(R.id.rate_plan_container);
            convertView.setTag(holder);
        }else
            holder = (SimRatePlanHolder)convertView.getTag();
        SimRatePlan plan = ratePlans.get(position);
        // The name shows the plan's flow formatted by fragment.formatFlow. The value shows the
        // price followed by the sim_flow_rate_plan_ten_thousand string.
        holder.nameView.setText(fragment.formatFlow(plan.getRatePlanFlow().doubleValue()));
        holder.valueView.setText(plan.getRatePlanPrice() + fragment.getStringRes(R.string.sim_flow_rate_plan_ten_thousand));
        // The selected row is found by equals against fragment.ratePlan. Both branches set the
        // background and text colors because rows are recycled.
        if(plan.equals(fragment.ratePlan)) {
            holder.container.setBackgroundResource(R.drawable.sim_rate_plan_selected);
            holder.nameView.setTextColor(fragment.getResources().getColor(R.color.white));
            holder.valueView.setTextColor(fragment.getResources().getColor(R.color.white));
        } else {
            holder.container.setBackgroundResource(R.drawable.sim_rate_plan_unselected);
            holder.nameView.setTextColor(fragment.getResources().getColor(R.color.gray_font));
            holder.valueView.setTextColor(fragment.getResources().getColor(R.color.gray_font));
        }
        // Tagging the container with its holder, and storing the plan on the holder, makes the
        // plan reachable from the clicked view.
        holder.container.setOnClickListener(fragment.planClickListener);
        holder.container.setTag(holder);
        holder.ratePlan = plan;
        return convertView;
    }
}
