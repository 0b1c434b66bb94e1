package com.bririrex.app.ui.widget.gridview;

import android.view.View;
import android.widget.AdapterView;

/**
 * A long press on a draggable cell of a VGridView picks it up.
 */
class DragStartListener implements AdapterView.OnItemLongClickListener {
    final VGridView gridView;

    DragStartListener(VGridView gridView) {
        this.gridView = gridView;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!gridView.dragAdapter.isDraggable(position)) {
            return false;
        }
        gridView.startDrag(position, view);
        return true;
    }
}
