/*
 * Shows the activity's apInfoList as name and value rows. The list is read on every call, so a
 * replaced list appears after notifyDataSetChanged.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.DeviceInfoItem;

class DeviceInfoListAdapter extends BaseAdapter {

    final DeviceInfoActivity activity;

    DeviceInfoListAdapter(DeviceInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown before the first load fills it.
        return activity.apInfoList == null?0:activity.apInfoList.size();
    }

    @Override
    public Object getItem(int pos) {
        return activity.apInfoList == null?null:activity.apInfoList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int position, View v, ViewGroup arg2) {
        DeviceInfoItemHolder idHolder;
        if(v == null){
            // Rows are inflated from activity.context with no parent. The holder is kept in the
            // tag so recycled rows can reuse it.
            v=View.inflate(activity.context, R.layout.device_info_item, null);
            idHolder = new DeviceInfoItemHolder();

            idHolder.nameView = (TextView)v.findViewById(R.id.device_info_name_view);
            idHolder.valueView = (TextView)v.findViewById(R.id.value_view);
            v.setTag(idHolder);
        }else{
            idHolder = (DeviceInfoItemHolder)v.getTag();
        }

        // getItem returns null only when apInfoList is null, and in that case getCount already
        // reports zero rows.
        DeviceInfoItem item = (DeviceInfoItem)getItem(position);
        
        idHolder.nameView.setText(item.name);
        idHolder.valueView.setText(item.value);
        return v;
    }
    
}
