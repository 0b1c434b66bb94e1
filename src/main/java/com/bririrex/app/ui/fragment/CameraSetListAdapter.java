/*
 * Shows the fragment's devices list in a list view, one row per device. The selected icon goes on
 * the row matching the shared selectedIndex, which CameraSetItemClickListener updates. Each row is
 * inflated once and then reused through a CameraSetItemHolder stored in its tag.
 */
package com.bririrex.app.ui.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.consts.DevModelRules;

class CameraSetListAdapter extends BaseAdapter {
    final CurrentCameraSetFragment fragment;
    private Context context;

    public CameraSetListAdapter(CurrentCameraSetFragment currentCameraSetFragment, Context context) {
        this.fragment = currentCameraSetFragment;
        this.context = context;
    }

    @Override
    public int getCount() {
        return fragment.devices.size();
    }

    @Override
    public Object getItem(int position) {
        return fragment.devices.get(position);
    }

    /**
     * The row position doubles as the row id.
     */
    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh row is inflated and given a holder; a recycled row already carries one in
        // its tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.camera_set_list_item, null);
            CameraSetItemHolder item = new CameraSetItemHolder();
            item.nameText = (TextView) convertView.findViewById(R.id.name_text);
            item.selectedIcon = (ImageView) convertView.findViewById(R.id.selected_icon);
            convertView.setTag(item);
        }

        CameraSetItemHolder holder = (CameraSetItemHolder) convertView.getTag();
        DeviceInfo deviceInfo = (DeviceInfo) getItem(position);
        holder.nameText.setText(DevModelRules.stripCustomPrefix(deviceInfo.name,deviceInfo));

        // Both branches set the icon because a recycled row may still show another row's state.
        // With selectedIndex 2, only row 2 gets duigou_icon and every other row gets
        // duigou_mohuicon.
        if (position == fragment.selectedIndex) {
            holder.selectedIcon.setBackgroundResource(R.drawable.duigou_icon);
        } else {
            holder.selectedIcon.setBackgroundResource(R.drawable.duigou_mohuicon);
        }
        return convertView;
    }
}
