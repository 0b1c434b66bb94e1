/*
 * Keeps one share item's views and the position last bound to it; it is set as the item view's tag
 * so click handling can find the row.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ShareViewHolder {
	final ShareTargetAdapter adapter;

	View rootView;
	ImageView iconView;
	TextView titleView;
	int position;

	ShareViewHolder(ShareTargetAdapter adapter) {
		this.adapter = adapter;
	}
}
