/*
 * Feeds an expandable list of car brands. Each group is a brand from activity.brandList, and its
 * children are the series that carReportManager returns for that brand. Groups are sectioned by
 * the uppercased first character of preName. The first brand of each section shows that letter as
 * a header, and getPositionForSection lets a letter index jump to it. Each group bind starts a
 * BrandLogoLoadTask to fill the status icon in the background.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bririrex.app.sdk.bz.report.model.CarBrand;
import com.bririrex.app.sdk.bz.report.model.CarSeries;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TaskExecutor;

import java.util.List;

class CarBrandListAdapter extends BaseExpandableListAdapter implements SectionIndexer {
	Context context;
	final CarTypeSelectedActivity activity;

	public CarBrandListAdapter(CarTypeSelectedActivity activity, Context context) {
		super();
		this.activity = activity;
		this.context = context;
	}

	@Override
	public int getGroupCount() {
		return activity.brandList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		CarBrand brand = activity.brandList.get(groupPosition);
		// A null series list counts as zero children.
		List<CarSeries> series = activity.carReportManager.getCarSeries(brand);
		return series == null ? 0 : series.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return activity.brandList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		CarBrand brand = activity.brandList.get(groupPosition);
		List<CarSeries> series = activity.carReportManager.getCarSeries(brand);
		// A null or empty series list yields null instead of indexing into it.
		return series == null || series.isEmpty() ? null : series.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		CarInfoViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new CarInfoViewHolder();
			convertView = View.inflate(context, R.layout.car_type_brand_group_item, null);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.name_text);
			viewHolder.iconView = (ImageView) convertView.findViewById(R.id.indicator_image);
			viewHolder.statusIconView = (ImageView) convertView.findViewById(R.id.status_icon_image);
			viewHolder.valueView = (TextView) convertView.findViewById(R.id.letter_indicator_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CarInfoViewHolder) convertView.getTag();
		}

		CarBrand brand = activity.brandList.get(groupPosition);
		// The letter header shows only on a section's first brand. For example, with sections A,
		// A, B, positions 0 and 2 map back to themselves and position 1 maps to 0, so only rows 0
		// and 2 show a letter.
		if (groupPosition == this.getPositionForSection(this.getSectionForPosition(groupPosition))) {
			viewHolder.valueView.setVisibility(View.VISIBLE);
			viewHolder.valueView.setText(brand.preName);
		} else {
			viewHolder.valueView.setVisibility(View.GONE);
		}
		Logger.debug("CarTypeSelectedActivity", brand.getShowLogoPath());
		// A new logo task starts on every bind, recycled rows included. The task re-tags the icon,
		// so an earlier task for the same view no longer sets its bitmap.
		TaskExecutor.execute(new BrandLogoLoadTask(this, viewHolder, brand));
		viewHolder.nameView.setText(brand.name);
		// The arrow follows the expanded state that the list passes in.
		if (isExpanded) {
			viewHolder.iconView.setImageResource(R.drawable.indicator_up);
		} else {
			viewHolder.iconView.setImageResource(R.drawable.indicator_down);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {

		TitleViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new TitleViewHolder();
			convertView = View.inflate(context, R.layout.car_type_series_list_item, null);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.title_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (TitleViewHolder) convertView.getTag();
		}

		CarBrand b = activity.brandList.get(groupPosition);
		// The list only asks for children below getChildrenCount, which is 0 for a null list, so
		// getCarSeries is non-null here.
		CarSeries series = activity.carReportManager.getCarSeries(b).get(childPosition);
		viewHolder.titleView.setText(series.name);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public Object[] getSections() {
		// No section array is offered; only the mapping between positions and sections is used.
		return null;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// A linear scan finds the first brand whose uppercased first preName character equals
		// sectionIndex. It returns -1 when no brand starts with that character.
		for (int i = 0; i < getGroupCount(); i++) {
			CarBrand b = activity.brandList.get(i);
			if (b.preName.toUpperCase().charAt(0) == sectionIndex)
				return i;
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		CarBrand b = activity.brandList.get(position);
		// preName must be non-empty. The section is the code of its uppercased first character;
		// for example, "Audi" gives 65.
		return b.preName.toUpperCase().charAt(0);
	}

}
