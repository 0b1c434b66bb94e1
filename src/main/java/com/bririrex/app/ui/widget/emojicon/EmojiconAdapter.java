/*
 * Supplies the emoji board grid from a list of Emojicon items, one cell per item, using the
 * position as the id.
 */
package com.bririrex.app.ui.widget.emojicon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bririrex.app.ui.widget.emojicon.emoji.Emojicon;

import java.util.List;

/**
 * The emoji board's cells: each emoji's drawable.
 */
class EmojiconAdapter extends BaseAdapter {
    private final Context context;
    private final List<Emojicon> emojicons;

    EmojiconAdapter(Context context, List<Emojicon> emojicons) {
        this.context = context;
        this.emojicons = emojicons;
    }

    @Override
    public int getCount() {
        return emojicons.size();
    }

    @Override
    public Emojicon getItem(int position) {
        return emojicons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled ImageView when the grid offers one, and otherwise creates a new one.
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // 6 dp in pixels, truncated, e.g. 12 px at density 2.0.
        int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        // Only the emoji's first code point picks the drawable, through the same hex-name lookup
        // EmojiconHelper uses for text.
        view.setImageResource(EmojiconHelper.getEmojiResId(context, getItem(position).getEmoji().codePointAt(0)));
        return view;
    }
}
