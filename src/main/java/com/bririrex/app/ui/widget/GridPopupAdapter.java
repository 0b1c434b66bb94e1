/*
 * Feeds GridPopup's icons and titles to the grid, one cell per icon, reusing cell views through
 * GridItemHolder tags; the position serves as both item and id.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;

class GridPopupAdapter extends BaseAdapter {

    final GridPopup menu;
    private Context context;

    public GridPopupAdapter(GridPopup menu, Context context) {
        super();
        this.menu = menu;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count comes from icons only, so titles needs at least as many entries or getView
        // indexes past its end.
        return menu.icons.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridItemHolder holder = null;
        // New cells are inflated once and their child views cached in the tag; recycled cells skip
        // the lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.grid_popup_item, null);
            holder = new GridItemHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.grid_item_icon);
            holder.titleView = (TextView) convertView.findViewById(R.id.grid_item_title);
            convertView.setTag(holder);
        } else {
            holder = (GridItemHolder) convertView.getTag();
        }

        holder.iconView.setImageResource(menu.icons[position]);
        holder.titleView.setText(menu.titles[position]);
        return convertView;
    }

}
