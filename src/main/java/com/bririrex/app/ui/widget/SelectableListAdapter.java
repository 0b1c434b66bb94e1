/*
 * Adapts an array of strings, with optional per-row drawables, to rows inflated from one layout,
 * and marks one selected index with a checked icon while every other row gets an unchecked one.
 * The two constructors without icons measure each string in a throwaway inflated row and pad it
 * with trailing spaces so all texts end at about the same width. The rows then display the padded
 * array. getView reuses rows through SelectableItemHolder tags and resets the text, badge and
 * check icon on every call. setSelectedIndex moves the mark and asks the list to redraw.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;

/**
 * 简单列表数据适配器
 */
public class SelectableListAdapter extends BaseAdapter {

	private Context context;
	private String[] texts;
	private Drawable[] icons;
	private int selected = 0;
	private int layoutRes;
	
	/**
	 * Only this constructor keeps icons and leaves texts unpadded.
	 */
	public SelectableListAdapter(Context context, String[] data, Drawable[] icons,
			int layout, int selectedIndex) {
		this.context = context;
		this.layoutRes = layout;
		this.texts = data;
		this.selected = selectedIndex;
		this.icons = icons;
	}

	public SelectableListAdapter(Context context, String[] data,
			int layout, int selectedIndex) {
		this.context = context;
		this.layoutRes = layout;
		this.texts = data;
		this.selected = selectedIndex;
		//文字竖版居中
		View v = View.inflate(context, layoutRes, null);
		// This title view is used only as a measuring tool for alignTexts; the inflated row is
		// never shown.
		TextView tv = (TextView) v.findViewById(R.id.title);
		alignTexts(texts, tv);
	}
	
	public SelectableListAdapter(Context context, int arrayRes,
			int layout, int selectedIndex) {
		this.context = context;
		this.layoutRes = layout;
		this.texts = context.getResources().getStringArray(arrayRes);
		this.selected = selectedIndex;
		//文字竖版居中
		View v = View.inflate(context, layoutRes, null);
		TextView tv = (TextView) v.findViewById(R.id.title);
		alignTexts(texts, tv);
	}
	
	/**
	 * Rewrites the array in place, so the caller's array passed as data ends up padded too.
	 * Example: if a space measures 10px, the widest text 100px and another 62px, j = (100-62)/10 =
	 * 3, so that text gets 1+3 = 4 spaces; integer division rounds down.
	 */
	private void alignTexts(String texts[], TextView tv){
		if(texts == null || tv == null){
			return;
		}
		// Width of a single space is the unit that turns a pixel shortfall into a count of spaces.
		tv.setText(" ");
		tv.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int singleWitdth = tv.getMeasuredWidth();
		//求最大宽度的项
		int max = 0;
		for(String s : texts){
			tv.setText(s);
			tv.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
	                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			if(max <= tv.getMeasuredWidth()){
				max = tv.getMeasuredWidth();
			}
		}
		//对齐左侧
		for(int i = 0; i < texts.length; i++){
			tv.setText(texts[i]);
			tv.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
	                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int j = (max- tv.getMeasuredWidth())/singleWitdth;
			// Starts with one space, so every text, the widest included, gains at least one.
			StringBuffer sb = new StringBuffer(" ");
			for(int k = 0; k < j; k++){
				sb.append(" ");
			}
			texts[i] = texts[i]+sb.toString();
		}
	}

	/**
	 * Only the index changes here; notifyDataSetChanged makes the list call getView again so the
	 * check icons follow it.
	 */
	public void setSelectedIndex(int index) {
		this.selected = index;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return texts.length;
	}

	@Override
	public Object getItem(int position) {
		return texts[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SelectableItemHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, layoutRes, null);

			holder = new SelectableItemHolder();
			holder.checkIcon = (ImageView) convertView
					.findViewById(R.id.iv_check);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.badgeIcon = (ImageView) convertView
					.findViewById(R.id.iv_date_title_big_icon);
			holder.selected = (position == selected ? true : false);
			convertView.setTag(holder);

		} else {
			holder = (SelectableItemHolder) convertView.getTag();
		}

		holder.title.setText(texts[position]);

		// The badge shows only when icons exists, reaches this position and holds a drawable
		// there; the null checks allow a layout without the badge view.
		if (icons != null && icons.length > position && icons[position] != null) {
			if (holder.badgeIcon != null) {
				holder.badgeIcon.setVisibility(View.VISIBLE);
				holder.badgeIcon.setImageDrawable(icons[position]);
			}
		} else {
			if (holder.badgeIcon != null) {
				holder.badgeIcon.setVisibility(View.GONE);
			}
		}

		// Both branches set the icon because a recycled row may still carry the other state from
		// its previous position.
		if (position == selected) {
			holder.checkIcon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.head_selected));
			holder.selected = true;
		} else {
			holder.checkIcon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.head_unselect));
			holder.selected = false;
		}

		return convertView;
	}
}
