/*
 * Caches the name text of one city row.
 */
package com.bririrex.app.ui.activity;

import android.widget.TextView;

class CityViewHolder {
	TextView nameView;
}
