package com.bririrex.app.ui.widget.gridview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The adapter of a VGridView whose cells can be dragged onto one another to swap places.
 */
public abstract class DragGridAdapter extends BaseAdapter {

    public abstract View getView(int position, View convertView);

    /**
     * Puts the item dragged from fromPos at toPos and the one at toPos at fromPos.
     */
    public abstract void swapItems(int fromPos, View fromView, int toPos, View toView);

    public abstract boolean isDraggable(int position);

    /**
     * Called when a cell is picked up; subclasses react to it.
     */
    public void onDragStart() {
    }

    /**
     * Called when a dragged cell is dropped; subclasses react to it.
     */
    public void onDragEnd() {
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView);
    }
}
