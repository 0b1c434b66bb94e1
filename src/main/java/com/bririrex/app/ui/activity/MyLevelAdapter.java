package com.bririrex.app.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.usermgr.model.grade.PrivilegeInfo;

/**
 * Lists the privileges of the current level for MyLevelActivity. Each row gets its title,
 * description and icon here. The activity's bindPrivilegeLevel and updatePrivilegeLock then finish
 * the row through the shared holder.
 */
class MyLevelAdapter extends BaseAdapter {
    final MyLevelActivity activity;

    MyLevelAdapter(MyLevelActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        return activity.privileges == null ? 0 : activity.privileges.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.privileges.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyLevelViewHolder holder;
        if (convertView == null) {
            holder = new MyLevelViewHolder();
            convertView = View.inflate(activity, R.layout.list_item_my_privilege, null);
            holder.iconView = convertView.findViewById(R.id.item_iv_icon);
            holder.descView = convertView.findViewById(R.id.item_tv_desc);
            holder.extraView = convertView.findViewById(R.id.item_tv_extra);
            holder.titleView = convertView.findViewById(R.id.item_tv_title);
            holder.arrowView = convertView.findViewById(R.id.item_iv_arrow);
            convertView.setTag(holder);
        } else {
            holder = (MyLevelViewHolder) convertView.getTag();
        }

        final PrivilegeInfo privilege = activity.privileges.get(position);
        holder.titleView.setText(privilege.title);
        holder.descView.setText(privilege.des);
        // Icons are looked up by the same position, so privilegeIcons must hold at least as many
        // entries as privileges, in matching order.
        holder.iconView.setBackgroundResource(activity.privilegeIcons.get(position));

        activity.bindPrivilegeLevel(holder, privilege);

        // This call comes last, so anything it sets on the holder's views is what the row
        // displays.
        activity.updatePrivilegeLock(privilege, holder);
        return convertView;
    }
}
