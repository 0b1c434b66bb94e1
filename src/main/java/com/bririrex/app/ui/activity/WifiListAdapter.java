/*
 * Builds each row from the search activity's fields at call time, so a new scanResults list or a
 * new selection appears after a notify. The custom-product flag in SdkConfig selects both the row
 * layout and the pair of selection icons.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.wifi.model.CloudFile;
import com.bririrex.app.sdk.consts.DevModelRules;

/**
 * Lists the scanned hotspots from activity.scanResults and highlights selectedPosition.
 */
public class WifiListAdapter extends BaseAdapter {

    final DeviceSearchActivity activity;

    public WifiListAdapter(DeviceSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Reads scanResults directly, so the list WifiScanTask swaps in takes effect at the next
        // notify.
        return activity.scanResults.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.scanResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup arg2) {
        WifiItemHolder idHolder;
        if (v == null) {
            // A recycled row keeps the layout it was first inflated with, so this relies on the
            // custom flag staying the same for the adapter's life.
            v = activity.inflater.inflate(SdkConfig.isCustomProduct() ? R.layout.wifi_list_item_custom : R.layout.wifi_list_item,
                    null);
            idHolder = new WifiItemHolder();
            idHolder.iconView = (ImageView) v.findViewById(R.id.wifi_item_icon_view);
            idHolder.nameView = (TextView) v.findViewById(R.id.wifi_item_name_view);
            v.setTag(idHolder);
        }
        else {
            idHolder = (WifiItemHolder) v.getTag();
        }

        CloudFile wifi = activity.scanResults.get(position);

        // The text shown is the ssid after stripCustomPrefix, called with a null DeviceInfo. The
        // stored ssid is not changed.
        idHolder.nameView.setText(DevModelRules.stripCustomPrefix(wifi.ssid, (DeviceInfo) null));
        // 选中的高亮显示
        if (activity.selectedPosition == position) {
            // A selectedPosition of -1, or one past the end, matches no row, so every icon shows
            // the normal state.
            idHolder.iconView.setImageDrawable(activity.getResources()
                    .getDrawable(SdkConfig.isCustomProduct() ? R.drawable.wifi_item_selected_custom : R.drawable.wifi_item_selected));
        }
        else {
            idHolder.iconView.setImageDrawable(activity.getResources()
                    .getDrawable(SdkConfig.isCustomProduct() ? R.drawable.wifi_item_normal_custom : R.drawable.wifi_item_normal));
        }
        return v;
    }

}
