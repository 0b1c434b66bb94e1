/*
 * Lists type choices in a popup, marks the selected one by enabling its icon, and reports a new
 * choice to its TypeHandler. Every created row holder is kept in holders, so a click can find the
 * row that currently shows the old selection and disable it without rebinding the list.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;

import java.util.HashSet;
import java.util.List;

public class TrackTypeAdapter extends BaseAdapter implements OnClickListener {
    final TypeHandler                     typeHandler;
    List<EventHandlerView>                items;
    int                                   selectedIndex;
    HashSet<TypeViewHolder>               holders               = new HashSet<TypeViewHolder>();

    public TrackTypeAdapter(TypeHandler handler, List<EventHandlerView> items, int selectedIndex) {
        super();
        this.typeHandler = handler;
        this.items = items;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public EventHandlerView getItemAt(int position) {
        // Returns null for a null list or an out-of-range position instead of throwing.
        return (items == null || position < 0 || items.size() <= position) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TypeViewHolder holder = null;
        if (convertView == null) {
            holder = new TypeViewHolder(this);
            holder.rowView = View.inflate(this.typeHandler.context, R.layout.dashboard_type_popup_item, null);
            holder.labelText = (TextView) holder.rowView.findViewById(R.id.type_label);
            holder.iconView = (ImageView) holder.rowView.findViewById(R.id.type_icon);

            convertView = holder.rowView;
            convertView.setTag(holder);
            convertView.setOnClickListener(this);
            // Only newly inflated rows are added; recycled rows reuse their holder, so the set
            // grows to the number of row views created.
            holders.add(holder);
        }
        else {
            holder = (TypeViewHolder) convertView.getTag();
        }

        // The position is rewritten on every bind, so a recycled holder always reports the row it
        // now shows; onClick relies on this.
        holder.position = position;
        if (position == selectedIndex) {
            holder.iconView.setEnabled(true);
        }
        else {
            holder.iconView.setEnabled(false);
        }
        holder.labelText.setText(getItemAt(position).name);
        holder.iconView.setImageResource(getItemAt(position).iconRes);
        
        return convertView;
    }
    
    @Override
    public void onClick(View view) {
        TypeViewHolder holder = (TypeViewHolder) view.getTag();
        int position = holder.position;
        // Clicking the already selected row does nothing. For example, with selectedIndex 2,
        // clicking row 0 enables row 0's icon, disables the holder at position 2 and sets
        // selectedIndex to 0, then notifies the handler and dismisses the popup.
        if (selectedIndex != position) {
            holder.iconView.setEnabled(true);
            for(TypeViewHolder vh : holders) {
                if(selectedIndex == vh.position) {
                    vh.iconView.setEnabled(false);
                }
            }
            selectedIndex = position;
            this.typeHandler.onTypeSelected(this.typeHandler.getSelectType());
            this.typeHandler.dismiss();
        }
    }
}
