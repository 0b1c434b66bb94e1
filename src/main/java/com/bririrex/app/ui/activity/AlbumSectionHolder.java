/*
 * Row state for one date section: its title and grid views, the grid's adapter, and the key and
 * media list bound by AlbumSectionAdapter.getView.
 */
package com.bririrex.app.ui.activity;

import android.widget.TextView;

import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.ui.widget.gridview.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表项holder
 */
public class AlbumSectionHolder {
    public TextView titleView;
    public NoScrollGridView gridView;
    public ThumbGridAdapter adapter;
    String dateKey;
    List<MediaItem> photos = new ArrayList<MediaItem>();
}
