/*
 * Supplies a list with one row per label, drawing the row at the selected index with blue text, a
 * different background and, when given, its selected icon. getView reuses inflated rows through a
 * ViewHolder kept as the row's tag, so every property is set again on each call instead of
 * trusting what a recycled row last showed. setSelectedPosition moves the highlight and asks the
 * list to rebind.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;

public class ColorListAdapter extends BaseAdapter {

    private Context context;
    /**
     * The label array alone sets the row count; icons and selectedIcons may be null or shorter,
     * and rows past their length show no image.
     */
    private String[] labels;
    private Drawable[] icons;
    private Drawable[] selectedIcons;
    /**
     * Index of the highlighted row; a value outside 0..count-1 leaves every row unhighlighted.
     */
    private int selected;

    public ColorListAdapter(Context context, String[] labels, Drawable[] icons, Drawable[] selectedIcons, int selected) {
        this.context = context;
        this.labels = labels;
        this.icons = icons;
        this.selectedIcons = selectedIcons;
        this.selected = selected;
    }

    /**
     * 设置当前选中的item索引位置
     *
     * @param selected
     */
    public void setSelectedPosition(int selected) {
        this.selected = selected;
        // Rebinds the visible rows so both the old and the new selected row are redrawn.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return labels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The icon-less layout is chosen only when both icon arrays are null; both are set
            // only in the constructor, so every recycled row has the same layout.
            convertView = View.inflate(context, (selectedIcons == null && icons == null ? R.layout.wgt_list_item2 :
                    R.layout.wgt_list_item), null);
            holder = new ViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.item_text);
            // Null when the icon-less layout lacks this id, which is why each icon branch below
            // checks for null.
            holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
            holder.rootView = convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.label.setText(labels[position]);
        if (position == selected) {
            holder.selected = true;
            holder.label.setTextColor(context.getResources().getColor(R.color.blue));
            holder.rootView.setBackgroundResource(R.drawable.wgt_list_selector2);
            if (holder.icon != null) {
                holder.icon.setVisibility(View.VISIBLE);
                // The selected row prefers its selected icon and falls back to its normal icon.
                // Otherwise the image is cleared so a recycled row keeps no stale picture.
                if (selectedIcons != null && selectedIcons.length > position && selectedIcons[position] != null) {
                    holder.icon.setImageDrawable(selectedIcons[position]);
                } else if (icons != null && icons.length > position && icons[position] != null) {
                    holder.icon.setImageDrawable(icons[position]);
                } else {
                    holder.icon.setImageDrawable(null);
                }
            }
        } else {
            holder.selected = false;
            holder.label.setTextColor(context.getResources().getColor(R.color.dark_grey2));
            holder.rootView.setBackgroundResource(R.drawable.wgt_list_selector);
            if (holder.icon != null) {
                holder.icon.setVisibility(View.VISIBLE);
                if (icons != null && icons.length > position && icons[position] != null) {
                    holder.icon.setImageDrawable(icons[position]);
                } else {
                    holder.icon.setImageDrawable(null);
                }
            }
        }
        // With no icon arrays at all, the icon view is hidden, overriding the VISIBLE set in the
        // branches above.
        if (holder.icon != null && selectedIcons == null && icons == null) {
            holder.icon.setVisibility(View.GONE);
        }
        return convertView;
    }
}
