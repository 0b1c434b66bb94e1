package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.TextView;

/**
 * Cached views of one violation row and the adapter position it shows, which the detail screen
 * reads when the row is tapped.
 */
class ViolationViewHolder {
	View emptyView;
	View contentView;
	TextView timeText;
	TextView locationText;
	TextView behaviorText;
	TextView amountText;
	TextView pointsText;
	TextView statusText;
	int position;
}
