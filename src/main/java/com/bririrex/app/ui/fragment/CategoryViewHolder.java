/*
 * Holds one category row's views so a recycled row skips findViewById. It also holds a grid
 * adapter created per holder from the owning adapter's fragment, so each row keeps its own grid
 * data.
 */
package com.bririrex.app.ui.fragment;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

public class CategoryViewHolder {
	final CategoryListAdapter owner;
    public EmojiconTextView titleView;
    public EmojiconTextView desView;
    public LinearLayout container;
    public ImageView coverImage;
    public GridView gridView;
    public ResfragGridAdapter gridAdapter;

    public CategoryViewHolder(
    		CategoryListAdapter _owner) {
		owner = _owner;
		gridAdapter = new ResfragGridAdapter(owner.fragment);
    }

}
