/*
 * Backs a list view with the router configuration screen's wifiList, reading the list from the
 * activity on every call. Rows are inflated from wifi_list_item, and their icon and name views are
 * kept in a RouterWifiItemHolder stored as the row's tag, so recycled rows skip findViewById. The
 * row at activity.selectedIndex gets the selected icon and every other row gets the normal one.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.wifi.model.CloudFile;
import com.bririrex.app.sdk.consts.DevModelRules;

public class RouterWifiAdapter extends BaseAdapter {
    final RouterCfgActivity activity;

    public RouterWifiAdapter(RouterCfgActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.wifiList.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.wifiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the entries
        // themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RouterWifiItemHolder holder;
        if(convertView == null) {
            convertView = activity.inflater.inflate(R.layout.wifi_list_item, null);
            holder = new RouterWifiItemHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.wifi_item_icon_view);
            holder.name = (TextView) convertView.findViewById(R.id.wifi_item_name_view);
            convertView.setTag(holder);
        } else {
            holder = (RouterWifiItemHolder) convertView.getTag();
        }

        CloudFile wifi = activity.wifiList.get(position);
        // The SSID is shown after stripCustomPrefix with a null device; the cast selects the
        // DeviceInfo overload.
        holder.name.setText(DevModelRules.stripCustomPrefix(wifi.ssid, (DeviceInfo) null));
        // 选中的wifi显示勾选图标
        if(activity.selectedIndex == position) {
            holder.icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.wifi_item_selected));
        } else {
            holder.icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.wifi_item_normal));
        }

        return convertView;
    }

}
