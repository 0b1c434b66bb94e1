/*
 * Holds one thumbnail group: its grid view, the adapter that fills it, a title view, and the
 * group's name and media items, which start as an empty list.
 */
package com.bririrex.app.ui.activity.car;

import android.widget.GridView;
import android.widget.TextView;

import com.bririrex.app.sdk.bz.album.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class ThumbGroupHolder {
    public GridView gridView;
    public GridFileAdapter content;
    public TextView titleView;
    String name;
    List<MediaItem> items = new ArrayList<>();
}
