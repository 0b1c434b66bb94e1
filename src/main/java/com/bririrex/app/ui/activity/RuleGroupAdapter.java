/*
 * Shows four fixed rule groups, each a title plus one row per string in that group's resource
 * array. Views are recycled through RuleGroupViewHolder. Each bind still clears the group's
 * container and inflates new rows for every rule string.
 */
package com.bririrex.app.ui.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririrex.app.R;

class RuleGroupAdapter extends BaseAdapter{

	private Context context;
	
	public RuleGroupAdapter(Context context){
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// Fixed at 4 to match the four positions getView handles.
		return 4;
	}

	@Override
	public Object getItem(int position) {
		// Items are just their positions; the content lives in resources.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RuleGroupViewHolder holder =null;
		if(convertView ==null){
			convertView = View.inflate(context, R.layout.rule_group_item_layout,null);
			holder = new RuleGroupViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.rule_groupitem_title);
			holder.itemContainer=(LinearLayout) convertView.findViewById(R.id.rule_groupitem_container);
			convertView.setTag(holder);
		}else{
			holder = (RuleGroupViewHolder)convertView.getTag();
		}
		
		Resources res = context.getResources();
		// The common array and an empty title are the defaults, used for any position outside 0 to
		// 3.
		String [] values = res.getStringArray(R.array.rule_item_common);
		String title = "";
		if(position == 0){
			title = res.getString(R.string.rule_base_title);
			values = res.getStringArray(R.array.rule_item_common);
			
		}else if(position ==1){
			title = res.getString(R.string.rule_driver_behavior_title);
			values = res.getStringArray(R.array.rule_item_driver_behavior);
			
		}else if(position==2){
			title = res.getString(R.string.rule_rush_title);
			values = res.getStringArray(R.array.rule_item_rush);
			
		}else if(position==3){
			title=res.getString(R.string.rule_drive_title);
			values = res.getStringArray(R.array.rule_item_drive_caution);
		}
		holder.titleView.setText(title);
		// Clearing first stops a recycled view from keeping the previous group's rows alongside
		// the new ones.
		holder.itemContainer.removeAllViews();
		for(int i =0;i<values.length;i++){
			// Inflated with no parent, so the row's root layout attributes are dropped and addView
			// supplies default layout params.
			RelativeLayout rl = (RelativeLayout) View.inflate(context,R.layout.rule_item_layout, null);
			TextView itemtextView = (TextView)rl.findViewById(R.id.rule_item_name);
			itemtextView.setText(values[i]);
			holder.itemContainer.addView(rl);
		}
		
		return convertView;
	}
	
	
}
