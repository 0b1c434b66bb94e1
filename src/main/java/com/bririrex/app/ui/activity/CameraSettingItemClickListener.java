/*
 * On a tap, records the tapped index as the activity's selection and copies that camera's stripped
 * model name into the name text.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.consts.DevModelRules;

/**
 * 列表监听事件
 */
class CameraSettingItemClickListener implements AdapterView.OnItemClickListener {
    final CurrentCarmeraSettingActivity activity;
    CameraSettingItemClickListener(CurrentCarmeraSettingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(position != activity.selectedPosition) {
            activity.selectedPosition = position;
            DeviceInfo di = (DeviceInfo)activity.adapter.getItem(position);
            activity.deviceNameText.setText(DevModelRules.stripCustomPrefix(di.model, di));
        }
        // Redraws even when the selected row is tapped again, since the adapter decides the mark
        // only from selectedPosition.
        activity.adapter.notifyDataSetChanged();
    }
}
