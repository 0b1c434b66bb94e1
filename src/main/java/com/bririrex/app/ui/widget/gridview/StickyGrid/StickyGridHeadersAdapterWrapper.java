package com.bririrex.app.ui.widget.gridview.StickyGrid;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays a sectioned adapter out in grid cells: each section starts with a header row (the header
 * cell and empty cells up to the row's end), then its items, then empty cells to complete the
 * last row.
 */
class StickyGridHeadersAdapterWrapper extends BaseAdapter {
    static final int SLOT_ITEM = 0;
    static final int SLOT_HEADER = 1;
    static final int SLOT_FILLER = 2;

    final StickyGridHeadersSimpleAdapter adapter;
    private final StickyGridHeadersGridView gridView;
    private final List<int[]> slots = new ArrayList<int[]>();
    private final DataSetObserver observer = new WrappedDataObserver(this);
    private View lastCell;

    StickyGridHeadersAdapterWrapper(StickyGridHeadersSimpleAdapter adapter, StickyGridHeadersGridView gridView) {
        this.adapter = adapter;
        this.gridView = gridView;
        adapter.registerDataSetObserver(observer);
        buildSlots();
    }

    void release() {
        adapter.unregisterDataSetObserver(observer);
    }

    /**
     * Works out the cells again, for the adapter's items and the grid's columns.
     */
    void buildSlots() {
        slots.clear();
        int columns = Math.max(1, gridView.columns);
        int count = adapter.getCount();
        int inRow = 0;
        for (int i = 0; i < count; i++) {
            if (i == 0 || adapter.getHeaderId(i) != adapter.getHeaderId(i - 1)) {
                while (inRow % columns != 0) {
                    slots.add(new int[] {SLOT_FILLER, i - 1});
                    inRow++;
                }
                slots.add(new int[] {SLOT_HEADER, i});
                for (int c = 1; c < columns; c++) {
                    slots.add(new int[] {SLOT_FILLER, i});
                }
                inRow = 0;
            }
            slots.add(new int[] {SLOT_ITEM, i});
            inRow++;
        }
        while (inRow % columns != 0) {
            slots.add(new int[] {SLOT_FILLER, count - 1});
            inRow++;
        }
    }

    int getSlotType(int slot) {
        return slots.get(slot)[0];
    }

    /**
     * The adapter position of the item in this cell, or of the section item next to it.
     */
    int getAdapterPosition(int slot) {
        return slots.get(slot)[1];
    }

    @Override
    public int getCount() {
        return slots.size();
    }

    @Override
    public Object getItem(int slot) {
        return getSlotType(slot) == SLOT_ITEM ? adapter.getItem(getAdapterPosition(slot)) : null;
    }

    @Override
    public long getItemId(int slot) {
        return getSlotType(slot) == SLOT_ITEM ? adapter.getItemId(getAdapterPosition(slot)) : -1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int slot) {
        return getSlotType(slot) == SLOT_ITEM && adapter.isEnabled(getAdapterPosition(slot));
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount() + 2;
    }

    @Override
    public int getItemViewType(int slot) {
        switch (getSlotType(slot)) {
            case SLOT_HEADER:
                return adapter.getViewTypeCount();
            case SLOT_FILLER:
                return adapter.getViewTypeCount() + 1;
            default:
                return adapter.getItemViewType(getAdapterPosition(slot));
        }
    }

    @Override
    public View getView(int slot, View convertView, ViewGroup parent) {
        switch (getSlotType(slot)) {
            case SLOT_HEADER:
                HeaderFillerView filler = convertView instanceof HeaderFillerView
                        ? (HeaderFillerView) convertView : new HeaderFillerView(parent.getContext(), gridView);
                filler.setHeaderView(adapter.getHeaderView(getAdapterPosition(slot), filler.getHeaderView(), filler));
                return lastCell = filler;
            case SLOT_FILLER:
                FillerView empty = convertView instanceof FillerView
                        ? (FillerView) convertView : new FillerView(parent.getContext());
                // The grid makes a row's cells in order, so the cell made last is this one's
                // neighbour in the row.
                if (empty.measureTarget != lastCell) {
                    empty.measureTarget = lastCell;
                    empty.forceLayout();
                }
                empty.setVisibility(View.INVISIBLE);
                return empty;
            default:
                return lastCell = adapter.getView(getAdapterPosition(slot), convertView, parent);
        }
    }
}
