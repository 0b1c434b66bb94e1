/*
 * Holds a row's icon and text views plus its current position, kept in the row's tag for reuse.
 */
package com.bririrex.app.ui.widget.dialog;

import android.widget.ImageView;

import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

public class OptionViewHolder{
    public ImageView icon;
    public EmojiconTextView text;
    public int position;
}
