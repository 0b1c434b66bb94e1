/*
 * Adapter for the road fragment's category rows. It reads straight from the fragment's categories
 * list, so callers must notify it after changing that list. Each row shows a title, a description
 * and a nested grid of the category's top items. Tapping the row header stores the chosen category
 * in a static field of the fragment and opens the category screen.
 */
package com.bririrex.app.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.model.ResfragCategory;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.activity.OnRoadCategoryActivity;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

class CategoryListAdapter extends BaseAdapter implements View.OnClickListener {
	final OnRoadFramgent fragment;
	CategoryListAdapter(OnRoadFramgent fragment1) {
		fragment = fragment1;
	}

	@Override
	public int getCount() {
		return fragment.categories.size();
	}

	@Override
	public Object getItem(int arg0) {
		return fragment.categories.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Logger.debug("OnRoadFramgent", "position" + position);
		CategoryViewHolder holder = null;
		// New rows inflate the layout once and cache their views in a holder. The holder includes
		// the row's own grid adapter, which also handles grid item taps. Recycled rows reuse that
		// holder.
		if (convertView == null) {
			holder = new CategoryViewHolder(this);
			convertView = View.inflate(fragment.activity,
					R.layout.onroad_listview_cell, null);
			convertView.setTag(holder);
			holder.titleView = (EmojiconTextView) convertView
					.findViewById(R.id.onroad_cell_title);
			holder.desView = (EmojiconTextView) convertView
					.findViewById(R.id.onroad_cell_subtitle);

			holder.container = (LinearLayout) convertView.findViewById(R.id.ll_cell_category);
			holder.container.setOnClickListener(this);

			holder.coverImage = (ImageView) convertView.findViewById(R.id.onroad_cell_icon);
			holder.gridView = (GridView) convertView.findViewById(R.id.gv_resfrag_items);
			holder.gridView.setOnItemClickListener(holder.gridAdapter);
			holder.gridView.setAdapter(holder.gridAdapter);
		} else {
			holder = (CategoryViewHolder) convertView.getTag();
		}
		// The cover icon is hidden for the first row only and shown again on the others, because a
		// recycled view may carry either state.
		if (position == 0) {
			holder.coverImage.setVisibility(View.GONE);
		}else{
			holder.coverImage.setVisibility(View.VISIBLE);
		}
		// The row position travels as the container's tag so that onClick can find the category;
		// it is reset on each bind because views are recycled.
		holder.container.setTag(position);
		ResfragCategory category = fragment.categories.get(position);
		
		holder.titleView.setString(category.title);
		holder.desView.setString(category.des);
		holder.gridAdapter.setResfrags(category.topResFrag);

		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_cell_category:
			OnRoadFramgent.currentCategory = fragment.
					categories.get((Integer)v.getTag());
			Intent intent = new Intent(fragment.activity, OnRoadCategoryActivity.class);
			fragment.startActivity(intent);
			break;

		default:
			break;
		}
	}
}
