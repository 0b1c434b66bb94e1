package com.bririrex.app.ui.widget.gridview.StickyGrid;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * An adapter whose items come in sections, in order: items with the same header id share the
 * header view of their section.
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {

    long getHeaderId(int position);

    View getHeaderView(int position, View convertView, ViewGroup parent);
}
