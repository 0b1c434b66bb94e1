/*
 * Shows plate number entries as selectable cells for a plate number handler and tracks a single
 * selected index. A tap on a different cell restyles that cell and the previously selected one and
 * stores the new index. When this adapter shows the handler's plateNumbers, the tap also loads the
 * chosen plate's letters into the handler's number adapter. Each change of selection ends with the
 * handler showing its current selection text.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bririrex.app.R;

import java.util.HashSet;
import java.util.List;

/**
 * 车牌号适配器
 */
public class PlateNumberAdapter extends BaseAdapter implements View.OnClickListener {
    final PlateNumberHandler handler;
    /**
     * An untyped list, and each cell shows its item's toString.
     */
    List items;
    int selectedIndex;
    /**
     * Every holder ever created. onClick uses it to find the cell showing the old selection
     * without rebinding the whole list.
     */
    HashSet<PlateNumberHolder> holders = new HashSet<>();

    public PlateNumberAdapter(PlateNumberHandler handler, List items, int selected) {
        this.handler = handler;
        this.items = items;
        this.selectedIndex = selected;
    }

    @Override
    public void onClick(View v) {
        PlateNumberHolder holder = (PlateNumberHolder) v.getTag();
        int index = holder.index;
        // A tap on the cell that is already selected changes nothing.
        if (selectedIndex != index) {
            holder.textView.setTextColor(handler.context.getResources().getColor(R.color.white));
            holder.textView.setBackgroundResource(R.drawable.shape_bg_plate_item_selected);
            // Only holders currently bound to the old index are reset. A cell that is off screen
            // gets restyled by getView when it is shown again.
            for (PlateNumberHolder h : holders) {
                if (selectedIndex == h.index) {
                    h.textView.setTextColor(handler.context.getResources().getColor(R.color.black));
                    h.textView.setBackgroundResource(R.drawable.shape_bg_plate_item_unselected);
                }
            }

            selectedIndex = index;

            /** 修改选中项后，显示子车牌号 */
            if (items == handler.plateNumbers) {
                handler.numberAdapter.setItems(handler.plateNumbers.get(selectedIndex).letters);
            }

            handler.showSelectText(handler.getSelectText());
        }
    }

    /**
     * Replacing the list always resets the selection to the first item. A null list shows no rows.
     */
    public void setItems(List items) {
        notifyDataSetInvalidated();
        selectedIndex = 0;
        this.items = items;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemText(position);
    }

    public String getItemText(int position) {
        // A null list or an out-of-range position gives an empty string instead of throwing.
        return (items == null || position < 0 || items.size() <= position) ? "" : items.get(position).toString();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlateNumberHolder holder;
        if (convertView == null) {
            holder = new PlateNumberHolder(this);
            holder.itemView = View.inflate(handler.context, R.layout.item_plate_number, null);
            holder.textView = (TextView) holder.itemView.findViewById(R.id.plate_tv);

            convertView = holder.itemView;
            convertView.setTag(holder);
            convertView.setOnClickListener(this);

            holders.add(holder);
        } else {
            holder = (PlateNumberHolder) convertView.getTag();
        }

        // The cell height follows handler.itemSize on every bind, so a changed size also reaches
        // recycled cells. The width wraps the content.
        if (holder.itemView.getLayoutParams() == null) {
            holder.itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, handler.itemSize));
        } else {
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) holder.itemView.getLayoutParams();
            params.height = handler.itemSize;
            holder.itemView.setLayoutParams(params);
        }

        // index is set again on every bind because a recycled cell may move to another position,
        // and onClick reads it.
        holder.index = position;
        if (position == (selectedIndex)) {
            holder.textView.setTextColor(handler.context.getResources().getColor(R.color.white));
            holder.textView.setBackgroundResource(R.drawable.shape_bg_plate_item_selected);
        } else {
            holder.textView.setBackgroundResource(R.drawable.shape_bg_plate_item_unselected);
            holder.textView.setTextColor(handler.context.getResources().getColor(R.color.text));
        }

        holder.textView.setText(getItemText(position));
        return convertView;
    }
}
