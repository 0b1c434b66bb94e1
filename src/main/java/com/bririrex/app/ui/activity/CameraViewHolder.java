/*
 * Holds the row views that CameraListAdapter looks up once per inflated row and stores in the
 * row's tag.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.TextView;

class CameraViewHolder {
	public TextView nameText;
	public TextView descText;
	public TextView sizeText;
	public View extraLayout;
	public TextView extraNameText;
	public TextView extraDescText;
	final CameraListActivity activity;

	CameraViewHolder(CameraListActivity activity) {
		this.activity = activity;
	}

}
