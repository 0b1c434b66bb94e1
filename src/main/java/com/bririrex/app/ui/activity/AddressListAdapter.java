/*
 * Shows activity.suggestions as a list of address rows. Every call reads the shared list live, so
 * the count and the rows follow whatever the suggestion task last wrote there. getView reuses rows
 * through AddrViewHolder and sets the tag label. It then splits an entry of the expected shape
 * into a main line and a sub line, and shows any other entry whole on one line.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;

/**
 * Adapter over activity.suggestions. Row text comes from splitting each entry.
 */
class AddressListAdapter extends BaseAdapter {
    /**
     * Overwritten on every getView call; it carries nothing from one row to the next.
     */
    String[] parts;
    final LocationChooseActivity activity;

    AddressListAdapter(LocationChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.suggestions.size();
    }

    @Override
    public Object getItem(int i) {
        return activity.suggestions.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        AddrViewHolder holder;
        // First use of a row: inflate it and attach a holder with setTag, so later recycled views
        // give the holder back through getTag.
        if (convertView == null) {
            convertView = View.inflate(activity.context, R.layout.loc_addr_item_layout, null);
            holder = new AddrViewHolder(this);
            holder.addressText = (TextView) convertView.findViewById(R.id.tv_address);
            holder.subText = (TextView) convertView.findViewById(R.id.tv_subaddress);
            holder.clearIcon = (ImageView) convertView.findViewById(R.id.iv_clear_addr);
            holder.tagView = (TextView) convertView.findViewById(R.id.loc_tag_text);
            convertView.setTag(holder);
        } else {
            holder = (AddrViewHolder) convertView.getTag();
        }

        updateClearButton(i, holder);

        // items look like "<address>---<name>-<detail>"
        parts = activity.suggestions.get(i).split("---");
        // Example: "A---B-C" splits into "A" and "B-C", then into "B" as the main line and "C" as
        // the sub line. "A---B-C-D" gives three parts on the second split, so the whole entry is
        // shown.
        if (parts.length == 2) {
            parts = parts[1].split("-");
            if (parts.length == 2) {
                holder.addressText.setText(parts[0]);
                holder.subText.setVisibility(View.VISIBLE);
                holder.subText.setText(parts[1]);
            } else {
                holder.addressText.setText(activity.suggestions.get(i));
                holder.subText.setVisibility(View.GONE);
            }
        } else {
            holder.addressText.setText(activity.suggestions.get(i));
            holder.subText.setVisibility(View.GONE);
        }

        // A new listener is attached on every bind, replacing the one left from the row's previous
        // position.
        holder.clearIcon.setOnClickListener(new ClearClickListener(this));

        return convertView;
    }

    /**
     * Every row shows the tag when dataCityCode is 315. Otherwise only row 0, or a list of one
     * row, hides it, and INVISIBLE keeps its space. Example: three rows, city 100: row 0
     * invisible, rows 1 and 2 visible.
     */
    private void updateClearButton(int i, AddrViewHolder holder) {
        if (activity.dataCityCode == 315) {
            holder.tagView.setVisibility(View.VISIBLE);
        } else if (getCount() > 1 && i != 0) {
            holder.tagView.setVisibility(View.VISIBLE);
        } else {
            holder.tagView.setVisibility(View.INVISIBLE);
        }
    }
}
