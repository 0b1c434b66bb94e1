/*
 * Shows a car's violations as list rows, filtered from a supplied list by handled state,
 * deduplicated and sorted. An empty result still yields one row, which getViolation maps to null
 * and bindViolation turns into the empty view. Each row's content view sends clicks to the
 * activity and carries its holder.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bririrex.app.sdk.bz.report.model.ViolationInfo;
import com.bririrex.app.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ViolationListAdapter extends BaseAdapter {
	/**
	 * A filtered copy owned by the adapter; setData replaces its contents in place.
	 */
	List<ViolationInfo> violations = new ArrayList<ViolationInfo>();
	final CarInfoDetailActivity activity;

	ViolationListAdapter(CarInfoDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public Object getItem(int position) {
		return getViolation(position);
	}

	/**
	 * When query is true it keeps handled violations, and when false it keeps unhandled ones. Both
	 * cases skip exception entries and items already added by equals. A null list leaves the
	 * adapter empty.
	 */
	public void setData(List<ViolationInfo> list, boolean query) {
		violations.clear();
		if (list != null) {
			if (query) {
				for (ViolationInfo info : list) {
					if (info.isHandled() && !violations.contains(info) && !info.isException()) {
						violations.add(info);
					}
				}
			} else {
				for (ViolationInfo info : list) {
					if (!info.isHandled() && !violations.contains(info) && !info.isException()) {
						violations.add(info);
					}
				}
			}
			// The list is sorted by ViolationInfo's natural ordering after filtering.
			Collections.sort(violations);
		}
	}

	@Override
	public int getCount() {
		// Reports one row for an empty list so the empty placeholder is drawn. For example, 0
		// violations give a count of 1, and position 0 binds null.
		return violations.isEmpty() ? 1 : violations.size();
	}

	public ViolationInfo getViolation(int position) {
		// With an empty list, any position returns null instead of indexing.
		return violations.isEmpty() ? null : violations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViolationViewHolder holder;

		Logger.debug(CarInfoDetailActivity.logTag2, "position=" + position);
		if (convertView == null) {
			holder = new ViolationViewHolder();

			convertView = View.inflate(activity.getBaseContext(), R.layout.car_violation_item, null);
			holder.emptyView = convertView.findViewById(R.id.empty_view);
			holder.contentView = convertView.findViewById(R.id.content_view);
			holder.timeText = (TextView) convertView.findViewById(R.id.violation_time);
			holder.locationText = (TextView) convertView.findViewById(R.id.violation_location);
			holder.behaviorText = (TextView) convertView.findViewById(R.id.violation_behavior);
			holder.amountText = (TextView) convertView.findViewById(R.id.violation_amount);
			holder.pointsText = (TextView) convertView.findViewById(R.id.violation_points);
			holder.statusText = (TextView) convertView.findViewById(R.id.violation_status);
			// The click listener and tag are set once at inflation. The holder's position is
			// refreshed on each bind below, so a recycled row carries its current position.
			holder.contentView.setOnClickListener(this.activity);
			holder.contentView.setTag(holder);

			convertView.setTag(holder);
		} else {
			holder = (ViolationViewHolder) convertView.getTag();
		}

		holder.position = position;
		bindViolation(holder, getViolation(position));
		return convertView;
	}

	private void bindViolation(ViolationViewHolder viewHolder, ViolationInfo info) {
		if (info == null) {
			viewHolder.emptyView.setVisibility(View.VISIBLE);
			viewHolder.contentView.setVisibility(View.GONE);
		} else {
			viewHolder.emptyView.setVisibility(View.GONE);
			viewHolder.contentView.setVisibility(View.VISIBLE);
			viewHolder.timeText.setText(info.violationTime);
			viewHolder.locationText.setText(info.violationLocation);
			viewHolder.behaviorText.setText(info.violationBehavior);
			viewHolder.amountText.setText("" + info.jkze);
			viewHolder.pointsText.setText("" + info.violationPoints);
			// Status codes 1, 2, 3, 5 and 6 have their own text; any other value, 4 included,
			// shows violation_state_0.
			switch (info.handleStatus) {
				case 1:
					viewHolder.statusText.setText(R.string.violation_state_1);
					break;
				case 2:
					viewHolder.statusText.setText(R.string.violation_state_2);
					break;
				case 3:
					viewHolder.statusText.setText(R.string.violation_state_3);
					break;
				case 5:
					viewHolder.statusText.setText(R.string.violation_state_5);
					break;
				case 6:
					viewHolder.statusText.setText(R.string.violation_state_6);
					break;
				default:
					viewHolder.statusText.setText(R.string.violation_state_0);
					break;
			}
		}
	}
}
