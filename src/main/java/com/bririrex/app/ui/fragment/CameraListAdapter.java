/*
 * Adapter over a list of DeviceInfo that builds one row per camera. Each row shows the device name
 * with its custom prefix stripped, and a switch checked when auto report is enabled. Each switch
 * is tagged with its DeviceInfo and wired to the fragment's cameraClickListener, so a click can
 * tell which device to change.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.consts.DevModelRules;
import com.bririrex.app.ui.widget.switcher.Switch;

import java.util.List;

class CameraListAdapter extends BaseAdapter {
    final SettingAppAdvancedFragment fragment;
    private List<DeviceInfo> cameras;

    /**
     * The raw list is stored by reference. Its elements must be DeviceInfo, or the cast hidden in
     * getView throws ClassCastException.
     */
    public CameraListAdapter(SettingAppAdvancedFragment settingAppAdvancedFragment, List list) {
        fragment = settingAppAdvancedFragment;
        cameras = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        // A null list throws NullPointerException here.
        return cameras.size();
    }

    public Object getItem(int position) {
        return cameras.get(position);
    }

    public long getItemId(int position) {
        // The row id is just the position, so ids change when the list order changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        CameraListHolder holder = null;
        // A new row is inflated only when no recycled view is offered. The holder is stored in the
        // view's tag so a recycled view can skip the findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(fragment.getContext(),
                    R.layout.setting_lk6_item_layout, null);
            holder = new CameraListHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.cameraSwitch = (Switch) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (CameraListHolder) convertView.getTag();
        }
        DeviceInfo devInfo = cameras.get(position);
        holder.name.setText(DevModelRules.stripCustomPrefix(devInfo.name, devInfo));
        // The checked state, tag and listener are set on every bind, because a recycled switch
        // still holds the values of the row it showed before.
        holder.cameraSwitch.setChecked(devInfo.isAutoReportEnabled());
        // The click listener reads this tag to find which device the switch belongs to.
        holder.cameraSwitch.setTag(devInfo);
        holder.cameraSwitch.setOnClickListener(fragment.cameraClickListener);
        return convertView;
    }
}
