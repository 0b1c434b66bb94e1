/*
 * Fills the emoji grid with one ImageView per emoji name from a string array. Each cell stores its
 * emoji name as the view tag and gets the fragment's shared click listener. FaceClickListener
 * reads that tag back to build the span. Both classes resolve the image by the drawable resource
 * name "emoji_" plus the name, in the fragment's package.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bririrex.app.ui.helper.DisplayUtil;

class EmojiGridAdapter extends BaseAdapter {
    private String[] emojis;
    final VFaceFragment fragment;

    public EmojiGridAdapter(VFaceFragment fragment, String[] emojis) {
        this.fragment = fragment;
        this.emojis = emojis;
    }

    public int getCount() {
        // A null array counts as an empty grid, so no getView call happens.
        return this.emojis != null?this.emojis.length:0;
    }

    public Object getItem(int position) {
        return this.emojis[position];
    }

    /**
     * All items report the same id, 0, so the adapter exposes no stable per-item ids.
     */
    public long getItemId(int position) {
        return 0L;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Object itemView;
        // New cells get 10 dp left and right padding, 4 dp bottom padding, and the click listener.
        // A recycled cell keeps all three, so only the tag and image are refreshed below.
        if(convertView == null) {
            itemView = new ImageView(this.fragment.getActivity());
            int padding = DisplayUtil.dip2px(this.fragment.getActivity(), 10.0F);
            ((ImageView)itemView).setPadding(padding, 0, padding, DisplayUtil.dip2px(this.fragment.getActivity(), 4.0F));
            ((ImageView)itemView).setOnClickListener(this.fragment.itemClickListener);
        } else {
            itemView = convertView;
        }

        // The tag is set again on every bind. Without that, a recycled cell would report its old
        // emoji to the click listener.
        String emoji = (String)this.getItem(position);
        ((View)itemView).setTag(emoji);
        // Looks the drawable up by name at run time. getIdentifier returns 0 when no drawable
        // named "emoji_<name>" exists.
        int identifier = this.fragment.getAppResources().getIdentifier("emoji_" + emoji, "drawable", this.fragment.packageName);
        ((ImageView)itemView).setImageResource(identifier);
        return (View)itemView;
    }
}
