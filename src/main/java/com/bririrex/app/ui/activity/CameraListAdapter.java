/*
 * Binds activity.deviceList into list rows. It reuses inflated rows through a CameraViewHolder
 * kept in each view's tag. Each row shows the device name or SSID, its description and its time.
 * An extra section appears for an associated device when one exists.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TimeUtils;

/**
 * Shows one row per entry in activity.deviceList. The item id is the position.
 */
class CameraListAdapter extends BaseAdapter {
	final CameraListActivity activity;

	CameraListAdapter(CameraListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.deviceList.size();
	}

	@Override
	public Object getItem(int i) {
		return activity.deviceList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		CameraViewHolder viewHolder;
		// A new row is inflated and its views are looked up only once. Recycled rows take their
		// holder back from the tag.
		if (view == null) {
			viewHolder = new CameraViewHolder(activity);
			view = View.inflate(activity, R.layout.settings_device_item, null);
			viewHolder.nameText =
					(TextView) view.findViewById(R.id.name_text);
			viewHolder.descText =
					(TextView) view.findViewById(R.id.desc_text);
			viewHolder.sizeText =
					(TextView) view.findViewById(R.id.size_text);
			viewHolder.extraLayout = view.findViewById(R.id.extra_layout);
			viewHolder.extraNameText =
					(TextView) view.findViewById(R.id.extra_name_text);
			viewHolder.extraDescText =
					(TextView) view.findViewById(R.id.extra_desc_text);
			view.setTag(viewHolder);
		} else {
			viewHolder = (CameraViewHolder) view.getTag();
		}
		DeviceInfo deviceInfo = activity.deviceList.get(i);
		// An empty name falls back to the SSID, here and for the associated device below.
		if (StringUtils.isEmpty(deviceInfo.name)) {
			viewHolder.nameText.setText(deviceInfo.ssid);
		} else {
			viewHolder.nameText.setText(deviceInfo.name);
		}
		viewHolder.descText.setText(deviceInfo.description);
		// A time of 0 shows the literal "0" instead of a formatted date.
		if (deviceInfo.time == 0) {
			viewHolder.sizeText.setText("0");
		} else {
			viewHolder.sizeText.setText(TimeUtils.formatDateTime(deviceInfo.time, true));
		}
		// The extra section needs both the flag and a non-null associated device. Otherwise it is
		// hidden and its texts are cleared, so a recycled row shows nothing left over from an
		// earlier device.
		if (deviceInfo.hasAssociatedDevice() && (deviceInfo.getAssociatedDevice() != null)) {
			viewHolder.extraLayout.setVisibility(View.VISIBLE);
			if (StringUtils.isEmpty(deviceInfo.getAssociatedDevice().name)) {
				viewHolder.extraNameText.setText(deviceInfo.getAssociatedDevice().ssid);
			} else {
				viewHolder.extraNameText.setText(deviceInfo.getAssociatedDevice().name);
			}
			viewHolder.extraDescText.setText(deviceInfo.getAssociatedDevice().description);
		} else {
			viewHolder.extraLayout.setVisibility(View.GONE);
			viewHolder.extraNameText.setText("");
			viewHolder.extraDescText.setText("");
		}
		return view;
	}
}
