/*
 * Feeds an expandable list in which each AddRule is one group and every group has exactly one
 * child. The group row shows the rule's description, its maxNumber through the user_task_integral
 * format, a progress text from the matching TaskProgress, an icon chosen by rule code, and an up
 * or down arrow from the expanded state. The child row splits detailDes into title and detail,
 * shows a per-code status line, and carries a TaskClickListener whose view tag is the row holder
 * with its current rule. setProgresses swaps the progress list and redraws.
 */
package com.bririrex.app.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.usermgr.model.grade.AddRule;
import com.bririrex.app.sdk.bz.usermgr.model.task.TaskProgress;
import com.bririrex.app.sdk.utils.StringUtils;

import java.util.List;

/**
 * Adapter
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
class UserTaskAdapter extends BaseExpandableListAdapter {
    // activity supplies strings, colors and the click listener's target; context is used only to
    // inflate rows.
    final UserTaskActivity activity;
    private Context	context;
    private List<AddRule> rules;
    // Searched linearly by rule code on each group bind, so it must be non-null whenever a group
    // row is drawn.
    private List<TaskProgress> progresses;
    // Every group has exactly one child, the reward row; getChild still returns null, so that
    // row's data comes from getRule.
    private final int childCount = 1;

    public UserTaskAdapter(UserTaskActivity activity, Context context, List<AddRule> rules, List<TaskProgress> progresses){
        this.activity = activity;
        this.context = context;
        this.rules = rules;
        this.progresses = progresses;
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getGroupCount()
     */
    @Override
    public int getGroupCount() {
        // A null rule list shows no groups; getRule itself does not check for null.
        return rules == null?0:rules.size();
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getChildrenCount(int)
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return childCount;
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getGroup(int)
     */
    @Override
    public Object getGroup(int groupPosition) {
        return getRule(groupPosition);
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getChild(int, int)
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    // position must be in 0..size-1, otherwise rules.get throws.
    public AddRule getRule(int position){
        return rules.get(position);
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getGroupId(int)
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getChildId(int, int)
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#hasStableIds()
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getGroupView(int, boolean, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        TaskItemHolder holder = null;
        // Rows are inflated once and then recycled; the holder stored as the view tag saves
        // repeated findViewById calls.
        if(convertView == null) {
            holder = new TaskItemHolder();
            convertView = View.inflate(context, R.layout.list_user_task_item, null);
            holder.detailView = (TextView) convertView.findViewById(R.id.task_item_detail);
            holder.iconView = (ImageView) convertView.findViewById(R.id.task_item_icon);
            holder.integralView = (TextView) convertView.findViewById(R.id.task_item_integral);
            holder.progressView = (TextView) convertView.findViewById(R.id.task_item_progress);
            holder.stateView = (ImageView) convertView.findViewById(R.id.task_item_state);
            convertView.setTag(holder);
        } else{
            holder = (TaskItemHolder)convertView.getTag();
        }
        // Both branches set the image because a recycled view would otherwise keep the arrow of
        // its previous group.
        if(isExpanded){
            holder.stateView.setImageResource(R.drawable.task_list_up);
        } else {
            holder.stateView.setImageResource(R.drawable.task_list_below);
        }
        AddRule rule = getRule(groupPosition);
        holder.detailView.setText(rule.des);
        // user_task_integral is filled with maxNumber as its single format argument.
        holder.integralView.setText(String.format(activity.getString(R.string.user_task_integral), rule.maxNumber));
        updateProgress(holder, rule);
        updateIcon(holder, rule);
        return convertView;
    }

    private void updateProgress(TaskItemHolder holder, AddRule rule) {
        if (rule == null) {
            return;
        }
        int code = rule.code;
        // max and cur are both integer-divided by rule.rule to count whole steps. For example,
        // maxNumber 50 with rule 10 gives max 5, and progress 37 gives cur 3, shown as 3 of 5 in
        // gray_title. A rule.rule of 0 throws ArithmeticException.
        int max = rule.maxNumber/rule.rule;
        TaskProgress progress = null;
        // The first progress entry with the same code wins; later duplicates are ignored.
        for (TaskProgress item : progresses) {
            if(code == item.code){
                progress = item;
                break;
            }
        }
        // With no TaskProgress for this code, the progress text is cleared.
        if(progress != null){
            int cur = progress.progress/rule.rule;
            // A cur equal to or above max, such as progress 50 with rule 10 and max 5, shows the
            // completed text in skin_gray_aaa instead of a count.
            if(cur < max){
                holder.progressView.setText(String.format(activity.getString(R.string.user_task_progress), cur, max));
                holder.progressView.setTextColor(activity.getResources().getColor(R.color.gray_title));
            } else {
                holder.progressView.setText(activity.getString(R.string.user_task_completed));
                holder.progressView.setTextColor(activity.getResources().getColor(R.color.skin_gray_aaa));
            }
        } else {
            holder.progressView.setText("");
        }
    }

    // icon by task rule code
    private void updateIcon(TaskItemHolder holder, AddRule rule) {
        if(rule == null){
            return;
        }
        // Codes other than the nine listed set no image, leaving whatever the icon view already
        // shows.
        switch (rule.code) {
        case 1028:
            holder.iconView.setImageResource(R.drawable.user_task_icon_1028);
            break;
        case 1029:
            holder.iconView.setImageResource(R.drawable.user_task_icon_1029);
            break;
        case 1035:
            holder.iconView.setImageResource(R.drawable.user_task_icon_1035);
            break;
        case 1036:
            holder.iconView.setImageResource(R.drawable.user_task_icon_1036);
            break;
        case 1037:
            holder.iconView.setImageResource(R.drawable.user_task_icon_1037);
            break;
        case 2024:
            holder.iconView.setImageResource(R.drawable.user_task_icon_2024);
            break;
        case 2025:
            holder.iconView.setImageResource(R.drawable.user_task_icon_2025);
            break;
        case 2026:
            holder.iconView.setImageResource(R.drawable.user_task_icon_2026);
            break;
        case 2027:
            holder.iconView.setImageResource(R.drawable.user_task_icon_2027);
            break;
        default:
            break;
        }
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getChildView(int, int, boolean, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        TaskRewardHolder holder = null;
        // The options layout's tag is the holder, so the clicked view's tag leads back to the
        // holder and the rule it currently holds.
        if(convertView == null) {
            holder = new TaskRewardHolder();
            convertView = View.inflate(context, R.layout.list_user_task_reward, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.task_reward_title);
            holder.detailView = (TextView) convertView.findViewById(R.id.task_reward_detail);
            holder.optionsLayout = (LinearLayout) convertView.findViewById(R.id.task_reward_options);
            holder.optionsLayout.setOnClickListener(new TaskClickListener(activity));
            holder.statusView = (TextView) convertView.findViewById(R.id.task_reward_status);
            convertView.setTag(holder);
            holder.optionsLayout.setTag(holder);
        } else{
            holder = (TaskRewardHolder)convertView.getTag();
        }
        AddRule rule = getRule(groupPosition);
        // Set on every bind, so a recycled row's holder always refers to the rule it currently
        // displays.
        holder.rule = rule;
        updateDescription(holder, rule.detailDes);
        updateStatus(holder, rule);
        return convertView;
    }

    private void updateStatus(TaskRewardHolder holder, AddRule rule) {
        if(rule == null){
            return;
        }
        String status = null;
        // Only six codes have a status string; any other code, or an empty string, hides the
        // status view while keeping its space.
        switch (rule.code) {
        case 1028:
            status = activity.getString(R.string.user_task_status_1028);
            break;
        case 1037:
            status = activity.getString(R.string.user_task_status_1037);
            break;
        case 2024:
            status = activity.getString(R.string.user_task_status_2024);
            break;
        case 2025:
            status = activity.getString(R.string.user_task_status_2025);
            break;
        case 2026:
            status = activity.getString(R.string.user_task_status_2026);
            break;
        case 2027:
            status = activity.getString(R.string.user_task_status_2027);
            break;
        default:
            break;
        }
        if(!StringUtils.isEmpty(status)){
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setText(String.format(activity.getString(R.string.user_task_mystatus), status));
        }else {
            holder.statusView.setVisibility(View.INVISIBLE);
        }
    }

    private void updateDescription(TaskRewardHolder holder, String description) {
        if(description == null){
            return;
        }
        // Text with a slash is split at every slash, keeping empty pieces. The part before the
        // first slash becomes the title and the next part the detail, so "Share/Earn 5 points"
        // gives title "Share" and detail "Earn 5 points"; anything after a second slash is not
        // shown.
        if(description.contains("/")){
            String[] strs = description.split("/", -1);
            if(strs[0] != null){
                holder.titleView.setText(strs[0]);
            }
            if(strs[1] != null){
                holder.detailView.setText(strs[1]);
            }
        }else {
            // Without a slash only the title is set, and the detail view keeps its earlier text.
            holder.titleView.setText(description);
        }
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#isChildSelectable(int, int)
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    // Replacing the list and calling notifyDataSetChanged rebinds the visible groups against the
    // new progress entries.
    public void setProgresses(List<TaskProgress> progresses) {
        this.progresses = progresses;

        notifyDataSetChanged();
    }
}
