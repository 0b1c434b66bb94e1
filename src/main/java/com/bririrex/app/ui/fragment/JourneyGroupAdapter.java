/*
 * Feeds MineFragment's expandable SIM list with one fixed group whose children are the devices in
 * childList. The group row shows an alarm icon when any device in it has a flow alarm; each child
 * row shows the device's name, its SIM status and an alarm icon for flow or daily-flow alarms.
 * Views are recycled through holders stored as view tags, group holders are also put in
 * fragment.groupHolders for the expand and collapse listeners, and every child row sends clicks to
 * fragment.itemClickListener with its device as the container's tag.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.consts.DevModelRules;

import java.util.ArrayList;

class JourneyGroupAdapter extends BaseExpandableListAdapter {
    final MineFragment fragment;
    /**
     * Always holds one name, so getGroupCount returns 1 and only the first inner list of childList
     * is ever read.
     */
    private ArrayList<String> groupNames = new ArrayList<>();
    /**
     * Outer index is the group, inner list its devices; it needs at least one inner list, since
     * the expand listener calls getChildrenCount(0).
     */
    private ArrayList<ArrayList<DeviceInfo>> childList;

    public JourneyGroupAdapter(MineFragment fragment, ArrayList list) {
        this.fragment = fragment;
        groupNames.add("group");
        childList = list;
    }

    public void setChildList(ArrayList<ArrayList<DeviceInfo>> list) {
        childList = list;
        // Makes the list ask again for counts and row views, so a new list shows at once.
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groupNames.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupNames.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups; hasStableIds returns false, so the list does not rely on
        // them across data changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder(fragment);
            convertView = View.inflate(fragment.getContext(), R.layout.fragment_preview_group_item,
                    null);
            holder.alarmIcon = (ImageView) convertView.findViewById(R.id.preview_item_alarm);
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.preview_item_arrow);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // Stored on every bind so the expand and collapse listeners can reach this row's arrow; a
        // recycled view is stored again under its new position.
        fragment.groupHolders.put(groupPosition, holder);
        boolean valid = false;
        // Stops at the first device with a flow alarm; only isFlowAlarm counts here, not the daily
        // flag the child rows also check.
        for (DeviceInfo device : childList.get(groupPosition)) {
            if (device.simCardParamInfo.isFlowAlarm()) {
                valid = true;
                break;
            }
        }

        if (valid) {
            holder.alarmIcon.setVisibility(View.VISIBLE);
        } else {
            holder.alarmIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder(this);
            convertView = View.inflate(fragment.getContext(), R.layout.fragment_preview_child_item,
                    null);
            holder.container = (LinearLayout) convertView.findViewById(R.id.preview_child_item);
            holder.nameView = (TextView) convertView.findViewById(R.id.system_item_title);
            holder.alarmIcon = (ImageView) convertView.findViewById(R.id.preview_item_alarm);
            holder.infoView = (TextView) convertView.findViewById(R.id.preview_item_info);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        DeviceInfo device = childList.get(groupPosition).get(childPosition);
        holder.nameView.setText(DevModelRules.stripCustomPrefix(device.model, device));
        fragment.setSimStatus(device, holder.infoView);
        // The icon hides only when both the flow and the daily-flow alarm are off.
        if (!device.simCardParamInfo.isFlowAlarm() && !device.simCardParamInfo.isDayFlowAlarm()) {
            holder.alarmIcon.setVisibility(View.GONE);
        } else {
            holder.alarmIcon.setVisibility(View.VISIBLE);
        }
        // The device rides on the container's tag so the shared click listener can tell which
        // device was tapped.
        holder.container.setTag(device);
        holder.container.setOnClickListener(fragment.itemClickListener);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Taps go through the container's own click listener rather than list child selection.
        return false;
    }
}
