/*
 * List adapter over a fixed array of option labels that marks one index as selected. Each row
 * shows its label with a selected or unselected icon, and setSelected moves the mark and redraws
 * the list.
 */
package com.bririrex.app.ui.third.nvt;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;

public class ParamOptionAdapter extends android.widget.BaseAdapter {

    final NvtSettingDeviceParamsFragment owner;
    private String[] items;
    private int selected;

    public ParamOptionAdapter(NvtSettingDeviceParamsFragment owner, String[] items,
                              int selected) {
        this.owner = owner;
        this.items = items;
        this.selected = selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ParamOptionViewHolder holder;
        // A new row is inflated only when there is no recycled view, and its holder is stored as
        // the tag so later calls reuse the subviews already found.
        if (convertView == null) {
            convertView = owner.inflater.inflate(R.layout.third_dev_param_item, null);

            holder = new ParamOptionViewHolder();

            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.label = (TextView) convertView
                    .findViewById(R.id.media_title);
            holder.selected = (position == selected);

            convertView.setTag(holder);
        } else {
            holder = (ParamOptionViewHolder) convertView.getTag();
        }

        holder.label.setText(items[position]);
        // The icon is set on every call because a recycled row may carry the previous row's state.
        if (position == selected) {
            holder.icon.setImageDrawable(owner.getAppResources()
                    .getDrawable(R.drawable.setting_selected));
            holder.selected = true;
        } else {
            holder.icon.setImageDrawable(owner.getAppResources()
                    .getDrawable(R.drawable.setting_unselected));
            holder.selected = false;
        }

        return convertView;
    }

}
