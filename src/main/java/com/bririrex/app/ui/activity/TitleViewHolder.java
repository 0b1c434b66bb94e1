/*
 * Holds the title text view of one row.
 */
package com.bririrex.app.ui.activity;

import android.widget.TextView;

class TitleViewHolder {
	public TextView titleView;
}
