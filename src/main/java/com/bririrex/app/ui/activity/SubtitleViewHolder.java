/*
 * Row holder caching the two TextViews that SubtitleAdapter fills for each position.
 */
package com.bririrex.app.ui.activity;

import android.widget.TextView;

public class SubtitleViewHolder{
    public TextView cnView;
    public TextView enView;
}
