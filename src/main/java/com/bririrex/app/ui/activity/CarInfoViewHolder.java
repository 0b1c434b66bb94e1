/*
 * Holds the value, name, status icon and icon views of one row.
 */
package com.bririrex.app.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

class CarInfoViewHolder {
	public TextView valueView;
	public TextView nameView;
	public ImageView statusIconView;
	public ImageView iconView;
}
