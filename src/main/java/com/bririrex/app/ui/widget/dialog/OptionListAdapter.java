/*
 * Feeds OptionListDialog's option strings to its ListView and gives the row whose position equals
 * selectedIndex a different icon.
 */
package com.bririrex.app.ui.widget.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bririrex.app.R;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

class OptionListAdapter extends BaseAdapter {
    final OptionListDialog dialog;

    OptionListAdapter(OptionListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public Object getItem(int position) {
        return getText(position);
    }

    @Override
    public int getCount() {
        // A null options list shows as empty: the count is 0, and getText gives "".
        return dialog.options == null ? 0 : dialog.options.size();
    }
    
    public String getText(int position) {
        return dialog.options == null ? "" : dialog.options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused through an OptionViewHolder kept in the view tag; the position is
        // rewritten on every bind because a reused row may have shown another item.
        OptionViewHolder vh;
        if (convertView == null) {
            vh = new OptionViewHolder();
            convertView = View.inflate(dialog.getContext(), R.layout.list_item_single_select_detail, null);
            vh.icon = (ImageView) convertView.findViewById(R.id.option_icon);
            vh.text = (EmojiconTextView) convertView.findViewById(R.id.option_text);
            convertView.setTag(vh);
        } else {
            vh = (OptionViewHolder) convertView.getTag();
        }
        vh.position = position;
        bindView(vh);
        return convertView;
    }

    private void bindView(OptionViewHolder vh) {
        // The selected row gets doc_sel_pause and every other row doc_sel_play;
        // notifyDataSetChanged after a selection change rebinds them all.
        if (vh.position == dialog.selectedIndex) {
            vh.icon.setImageResource(R.drawable.doc_sel_pause);
        }
        else {
            vh.icon.setImageResource(R.drawable.doc_sel_play);
        }
        vh.text.setString(getText(vh.position));
    }

}
