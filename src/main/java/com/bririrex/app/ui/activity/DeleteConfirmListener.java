/*
 * Listens to the delete confirmation dialog: only a click whose which value is 0 passes the
 * activity's current story to deleteResfrag; any other value does nothing.
 */
package com.bririrex.app.ui.activity;

import android.content.DialogInterface;

/**
 * 确认删除对话框listener
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final OnroadDetailActivity2New activity;

	DeleteConfirmListener(OnroadDetailActivity2New activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0: // 确定删除
			activity.deleteResfrag(activity.resFrag);
			break;
		default:
			break;
		}

	}
}
