/*
 * Feeds SimRatePlanDetailActivity's plan list from two lists: current-month plans first, then one
 * separator row, then bought plans. getCount, getItem and getView share the same position mapping,
 * so a change to the separator rule must be made in all three. Rows are recycled with a
 * SimRatePlanViewHolder stored in the view tag. Each bind sets the visibility of both layouts and
 * of the expiry view, so a reused row never keeps the other kind's state.
 */
package com.bririrex.app.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.vod.model.BoughtRatePlan;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;

import java.util.List;

class SimRatePlanAdapter extends BaseAdapter {
    final SimRatePlanDetailActivity activity;
    private Context context;
    /**
     * Both lists are read with size and get without null checks, so neither may be null while the
     * adapter is in use; bought plans are listed after the separator.
     */
    private List<BoughtRatePlan> boughtPlans;
    private List<BoughtRatePlan> curMonthPlans;

    public SimRatePlanAdapter(SimRatePlanDetailActivity owner, Context context1, List curPlans, List bought) {
        super();
        activity = owner;
        context = context1;
        curMonthPlans = curPlans;
        boughtPlans = bought;
    }

    public void setPlans(List<BoughtRatePlan> curPlans, List<BoughtRatePlan> bought) {
        // Nothing changes when both lists are null; otherwise both are replaced and the list is
        // redrawn.
        if (curPlans != null || bought != null) {
            curMonthPlans = curPlans;
            boughtPlans = bought;
            notifyDataSetChanged();
        }
    }

    // A separator row sits between current-month plans and bought plans when both are shown
    @Override
    public int getCount() {
        // Examples: 2 current and 3 bought plans give 6 rows (2 + separator + 3); 0 current and 3
        // bought give 3 rows with no separator; 2 current and 0 bought give 3, the last row being
        // the separator.
        int count;
        if (curMonthPlans.size() + boughtPlans.size() == 0)
            count = 0;
        else if (curMonthPlans.size() == 0 && boughtPlans.size() != 0)
            count = boughtPlans.size();
        else
            count = 1 + (curMonthPlans.size() + boughtPlans.size());
        return count;
    }

    @Override
    public Object getItem(int i) {
        Object item;
        // Example with 2 current plans: positions 0 and 1 return current plans, 2 returns null for
        // the separator, and 4 returns bought plan 4 - 2 - 1 = 1; with no current plans, positions
        // map straight onto bought plans.
        if (i < curMonthPlans.size())
            item = curMonthPlans.get(i);
        else if (curMonthPlans.size() == 0)
            item = boughtPlans.get(i);
        else if (i == curMonthPlans.size())
            item = null;
        else
            item = boughtPlans.get(i - curMonthPlans.size() - 1);
        return item;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        // Used below for the plan icon.
        int gone = View.GONE;
        Logger.debug("SimRatePlanDetailActivity", (new StringBuilder()).append("position:").append(i).toString());
        SimRatePlanViewHolder holder;
        // A fresh row is inflated and its child views looked up once, then cached in the tag; a
        // recycled row reuses that holder.
        if (view == null) {
            view = View.inflate(context, R.layout.sim_plan_row, null);
            holder = new SimRatePlanViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.plan_icon);
            holder.title = (TextView) view.findViewById(R.id.plan_title);
            holder.price = (TextView) view.findViewById(R.id.plan_price);
            holder.flow = (TextView) view.findViewById(R.id.plan_flow);
            holder.duration = (TextView) view.findViewById(R.id.plan_duration);
            holder.expiry = (TextView) view.findViewById(R.id.plan_expiry);
            holder.planLayout = (RelativeLayout) view.findViewById(R.id.plan_layout);
            holder.separatorLayout = (RelativeLayout) view.findViewById(R.id.separator_layout);
            view.setTag(holder);
        } else {
            holder = (SimRatePlanViewHolder) view.getTag();
        }
        // The i != 0 check keeps row 0 a plan when there are no current plans, matching getCount,
        // which adds no separator in that case.
        if (i == curMonthPlans.size() && i != 0) {
            holder.separatorLayout.setVisibility(View.VISIBLE);
            holder.planLayout.setVisibility(View.GONE);
        } else {
            holder.separatorLayout.setVisibility(View.GONE);
            holder.planLayout.setVisibility(View.VISIBLE);
            BoughtRatePlan plan;
            // Current plans get the current background, a visible expiry line, and month and
            // duration text from the current-month getters.
            if (i < curMonthPlans.size()) {
                plan = curMonthPlans.get(i);
                holder.planLayout.setBackgroundResource(R.drawable.plan_current_bg);
                holder.expiry.setVisibility(View.VISIBLE);
                Object formatArgs[] = new Object[1];
                formatArgs[0] = Long.valueOf(plan.toExpiryDays());
                String expiryText = String.format(activity.getString(R.string.plan_expiry_days_format), formatArgs);
                holder.expiry.setText(expiryText);
                holder.title.setText((new StringBuilder()).append(plan.getCurMonthStr()).append(activity.getString(R.string.unit_month)).toString());
                holder.duration.setText(plan.getCurMonDurationStr());
            } else {
                int index = i;
                // This is the same mapping as getItem: the separator takes up one slot only when
                // current plans exist.
                if (curMonthPlans.size() != 0)
                    index = i - curMonthPlans.size() - 1;
                plan = boughtPlans.get(index);
                holder.planLayout.setBackgroundResource(R.drawable.plan_past_bg);
                // Expiry is hidden for bought plans, so a row recycled from a current plan does
                // not keep it.
                holder.expiry.setVisibility(View.GONE);
                holder.title.setText((new StringBuilder()).append(plan.getMonthStr()).append(activity.getString(R.string.unit_month)).toString());
                holder.duration.setText(plan.getDurationStr());
            }
            ImageView imageview = holder.icon;
            int visibility = gone;
            // The icon shows only for plan type 0.
            if (plan.getSimRatePlan().getRatePlanType() == 0)
                visibility = View.VISIBLE;
            imageview.setVisibility(visibility);
            holder.flow.setText(StringUtils.formatME(plan.getSimRatePlan().getRatePlanFlow().doubleValue()));
            // Price text is chosen by plan type: types 1, 2 and 3 each format the plan price with
            // their own string, while type 0 shows the prefixed flow instead of a price.
            if (plan.getSimRatePlan().getRatePlanType() == 1) {
                Object formatArgs1[] = new Object[1];
                formatArgs1[0] = Double.valueOf(plan.getSimRatePlan().getRatePlanPrice());
                String priceText = activity.getString(R.string.plan_price_monthly_format, formatArgs1);
                holder.price.setText(priceText);
            } else if (plan.getSimRatePlan().getRatePlanType() == 2) {
                Object formatArgs2[] = new Object[1];
                formatArgs2[0] = Double.valueOf(plan.getSimRatePlan().getRatePlanPrice());
                String priceText = activity.getString(R.string.plan_price_package_format, formatArgs2);
                holder.price.setText(priceText);
            } else if (plan.getSimRatePlan().getRatePlanType() == 0) {
                String priceText = (new StringBuilder()).append(activity.getString(R.string.plan_flow_prefix)).append(StringUtils.formatME(plan.getSimRatePlan().getRatePlanFlow().doubleValue())).toString();
                holder.price.setText(priceText);
            } else if (plan.getSimRatePlan().getRatePlanType() == 3) {
                Object formatArgs3[] = new Object[1];
                formatArgs3[0] = Double.valueOf(plan.getSimRatePlan().getRatePlanPrice());
                String priceText = activity.getString(R.string.plan_price_type3_format, formatArgs3);
                holder.price.setText(priceText);
            }

        }
        return view;
    }
}
