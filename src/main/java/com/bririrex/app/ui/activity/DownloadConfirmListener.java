/*
 * Click handler for the confirm button of the data-cost dialog shown before update files are
 * downloaded. It dismisses the dialog and then runs the same start steps as the immediate branch
 * of UpdateDownloadListener.startDownload.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class DownloadConfirmListener implements View.OnClickListener {
	final UpdateDownloadListener outer;
	final ConfirmCancelDialog dialog;

	DownloadConfirmListener(UpdateDownloadListener outer, ConfirmCancelDialog dialog) {
		this.outer = outer;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();

		outer.activity.currentRunFlag = 1;
		outer.activity.updateStepItems(false);
		// This is set before the download starts, so download callbacks go to deviceListener.
		outer.activity.updateManager.downloadListener = outer.activity.deviceListener;
		outer.activity.updateManager.downloadAllUpdateFiles();
		outer.activity.updateImages(true, true);

		String title = outer.activity.getString(R.string.update_download_text);
		int total = outer.activity.updateManager.getUpdateItems(true).size();
		int remaining = outer.activity.updateManager.getUpdateItems(false).size();
		// If getUpdateItems(true) has 3 items and getUpdateItems(false) still has 3, the label
		// ends in "(1/3)".
		String text = title + "(" + (total - remaining + 1) + "/" + total + ")";
		outer.activity.stepDownload.setProgress(0, text, "");
	}
}
