package com.bririrex.app.ui.widget.listview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * An adapter told whether its list is flinging. Rows built during a fling are asked to defer slow
 * work (defer true); when the fling stops the rows are built again with defer false.
 */
public abstract class ScrollAwareAdapter extends BaseAdapter {
    private boolean flinging;

    public abstract View getItemView(int position, View view, boolean defer);

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, flinging);
    }

    void setFlinging(boolean flinging) {
        boolean stopped = this.flinging && !flinging;
        this.flinging = flinging;
        if (stopped) {
            notifyDataSetChanged();
        }
    }
}
