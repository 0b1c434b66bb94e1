/*
 * Turns ShareTypeItem entries into rows. Each getView call inflates a new share_type_item view and
 * sets its icon background and label from the item at that position.
 */
package com.bririrex.app.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.ui.widget.LinearLayoutForListView.ListAdapter;

import java.util.List;

class ShareTypeAdapter extends ListAdapter<ShareTypeItem> {
    public ShareTypeAdapter(Context activity, List<ShareTypeItem> list) {
        super(activity, list);
    }

    @Override
    public View getView(int position) {
        // No view is reused, since this getView receives only a position.
        View v = getInflater().inflate(R.layout.share_type_item, null);
        ImageView icon = (ImageView) v.findViewById(R.id.share_type_icon);
        TextView text = (TextView) v.findViewById(R.id.share_select_item_name);
        ShareTypeItem info = getItem(position);
        icon.setBackgroundResource(info.iconRes);
        text.setText(info.label);
        return v;
    }
}
