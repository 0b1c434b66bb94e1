/*
 * Feeds the activity's cameraList into a grid of camera names. The row whose index equals
 * activity.selectedPosition gets the selected drawable, and every other row gets the unselected
 * one. Each row view is inflated once and then reused through a CameraSettingViewHolder kept as
 * the view's tag.
 */
package com.bririrex.app.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.consts.DevModelRules;

/**
 * 摄像头列表适配器
 */
class CameraSettingAdapter extends BaseAdapter {
    final CurrentCarmeraSettingActivity activity;
    private Context     context;

    public CameraSettingAdapter(CurrentCarmeraSettingActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Reads the activity's list live, so cameraList must be non-null and the adapter must be
        // notified after the list changes.
        return activity.cameraList.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.cameraList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CameraSettingViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.camera_setting_grid_item, null);
            holder = new CameraSettingViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.cameraName);
            holder.checkView = (ImageView) convertView.findViewById(R.id.selectImage);
            convertView.setTag(holder);
        }
        // Read back from the tag for both fresh and reused views, so a just-inflated row gets the
        // holder created above.
        holder = (CameraSettingViewHolder)convertView.getTag();
        //填充数据
        DeviceInfo di = (DeviceInfo)getItem(position);
        // Shows the model with its custom prefix stripped, the same text the item click listener
        // writes into the name field.
        holder.nameView.setText(DevModelRules.stripCustomPrefix(di.model, di));
        // Only selectedPosition decides the mark, so the list must be redrawn after the selection
        // changes.
        if(position == activity.selectedPosition){
            holder.checkView.setBackgroundResource(R.drawable.selected_head);
        }else{
            holder.checkView.setBackgroundResource(R.drawable.selected_h);
        }
        return convertView;
    }
}
