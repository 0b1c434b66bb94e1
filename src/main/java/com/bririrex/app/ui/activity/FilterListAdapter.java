/*
 * Builds one row view per FilterItem for the custom linear list widget. It tints the row
 * background for the dark theme, loads the icon resource through Glide and makes the label scroll
 * as a marquee.
 */
package com.bririrex.app.ui.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bumptech.glide.Glide;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.ui.widget.LinearLayoutForListView.ListAdapter;

import java.util.List;

class FilterListAdapter extends ListAdapter<FilterItem> {
    private Context context;

    public FilterListAdapter(Context context, List<FilterItem> list) {
        super(context, list);
        this.context = context;
    }

    @Override
    public View getView(int position) {
        // A new view is inflated on every call with no parent; no view is reused between rows.
        final View itemView = this.getInflater().inflate(R.layout.filter_list_item, null);
        // The night background is set only for the dark theme; otherwise the layout's own
        // background stays.
        if (SdkConfig.isDarkTheme()) {
            itemView.findViewById(R.id.filter_item_bg).setBackgroundResource(R.color.filter_item_bg_night);
        }
        ImageView iconView = (ImageView) itemView.findViewById(R.id.filter_icon_view);
        TextView labelView = (TextView) itemView.findViewById(R.id.label_view);
        FilterItem item = this.getItem(position);
        Glide.with(context).load(Integer.valueOf(item.iconRes)).dontAnimate().into(iconView);
        labelView.setText(item.label);
        // A marquee runs only on a single-line, selected view, so these calls go together; a
        // repeat limit of -1 makes it scroll without end.
        labelView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        labelView.setSingleLine(true);
        labelView.setSelected(true);
        labelView.setFocusable(true);
        labelView.setFocusableInTouchMode(true);
        labelView.setMarqueeRepeatLimit(-1);

        return itemView;
    }
}
