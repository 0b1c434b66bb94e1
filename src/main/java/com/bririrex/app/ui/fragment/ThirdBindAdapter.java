/*
 * Lists the third-party account types (1 and 2) with a bind or unbind button for each. Each row
 * checks the fragment's boundTypes to pick the button's look and text. It stores the type as the
 * button tag for ThirdBindClickListener, which makes the same boundTypes check to choose between
 * unbinding and starting authorization. A change to boundTypes shows up only after
 * notifyDataSetChanged rebinds the rows.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;

import java.util.ArrayList;
import java.util.List;

class ThirdBindAdapter extends BaseAdapter {
     /**
      * The initial empty list is replaced by the constructor argument. The caller's list is used
      * as given, so changes to it show on the next notify.
      */
     private List<Integer> types = new ArrayList();
     final UserThirdBindFragment fragment;

    public ThirdBindAdapter(UserThirdBindFragment fragment, List types) {
        this.fragment = fragment;
        this.types = types;
    }

    public int getCount() {
        return this.types.size();
    }

    public Object getItem(int position) {
        return this.types.get(position);
    }

    /**
     * The account type code doubles as the row id.
     */
    public long getItemId(int position) {
        return (long)this.types.get(position).intValue();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Object holder;
        // Inflates the row once and caches its three views in a ThirdBindViewHolder stored as the
        // view tag. Recycled rows skip the lookups.
        if(convertView == null) {
            ThirdBindViewHolder newHolder = new ThirdBindViewHolder();
            convertView = View.inflate(this.fragment.activity, R.layout.third_bind_item, (ViewGroup)null);
            newHolder.icon = (ImageView)convertView.findViewById(R.id.third_bind_icon);
            newHolder.label = (TextView)convertView.findViewById(R.id.third_bind_label);
            newHolder.actionButton = (Button)convertView.findViewById(R.id.action_button);
            convertView.setTag(newHolder);
            holder = newHolder;
        } else {
            holder = (ThirdBindViewHolder)convertView.getTag();
        }

        Integer type = (Integer)this.getItem(position);
        // Type 1 maps to the WeChat label and icon, and type 2 to Weibo. Any other value sets
        // neither, so the row keeps whatever the recycled view showed.
        if(type.intValue() == 1) {
            ((ThirdBindViewHolder)holder).label.setText(R.string.third_account_wechat);
            ((ThirdBindViewHolder)holder).icon.setImageResource(R.drawable.third_account_wechat_icon);
        } else if(type.intValue() == 2) {
            ((ThirdBindViewHolder)holder).label.setText(R.string.third_account_weibo);
            ((ThirdBindViewHolder)holder).icon.setImageResource(R.drawable.third_account_weibo_icon);
        }

        int color;
        // boundTypes holds Integer values, and type is the boxed Integer from the list, so
        // contains compares by value.
        if(this.fragment.boundTypes.contains(type)) {
            ((ThirdBindViewHolder)holder).actionButton.setBackgroundResource(R.drawable.third_bind_unbind_bg);
            color = this.fragment.context.getResources().getColor(R.color.text_secondary);
            ((ThirdBindViewHolder)holder).actionButton.setTextColor(color);
            ((ThirdBindViewHolder)holder).actionButton.setText(R.string.third_bind_action_unbind);
        } else {
            ((ThirdBindViewHolder)holder).actionButton.setBackgroundResource(R.drawable.third_bind_bind_bg);
            color = this.fragment.context.getResources().getColor(R.color.unbound_action_text);
            ((ThirdBindViewHolder)holder).actionButton.setTextColor(color);
            ((ThirdBindViewHolder)holder).actionButton.setText(R.string.third_bind_action_bind);
        }

        ((ThirdBindViewHolder)holder).actionButton.setOnClickListener(new ThirdBindClickListener(this.fragment));
        ((ThirdBindViewHolder)holder).actionButton.setTag(type);
        return convertView;
    }
}
