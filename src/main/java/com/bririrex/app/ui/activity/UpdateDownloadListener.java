/*
 * LevelHolder that starts UpdateActivity's step for downloading update files. checkState starts
 * the download only when both enable and immediately are true. updateState starts it whenever
 * enable is true and otherwise clears the operating flag. startDownload finishes at once when all
 * files are already ready. If immediately is set, it downloads straight away; otherwise it shows a
 * dialog with the expected data use, whose confirm and cancel handlers are DownloadConfirmListener
 * and UpdateCancelCallback.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.phone.LevelHolder;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class UpdateDownloadListener extends LevelHolder {
	final UpdateActivity activity;

	UpdateDownloadListener(UpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean checkState(boolean enable, boolean immediately) {
		if (enable && immediately) {
			// 立刻准备执行
			startDownload(immediately);
		}
		// Returns true only in the case where startDownload was called.
		return enable && immediately;
	}

	@Override
	public boolean isActive() {
		return false;
	}

	@Override
	public void updateState(boolean enable, boolean immediately) {
		if (enable) {
			startDownload(immediately);
		} else {
			activity.setOperating(false);
		}
	}

	@Override
	public void onLevelChanged(int newLevel) {
	}

	void startDownload(boolean immediately) {
		Logger.debug("UpdateAcitvity", "doDown");
		// Packages downloaded before (on the phone's own network) finish this step at once.
		if (activity.updateManager.isAllUpdateFileReady()) {
			// Sends the same code 3 that a finished download sends, with no file, so the handler's
			// completion path runs unchanged.
			activity.updateHandler.sendMessage(activity.updateHandler.obtainMessage(3, null));
			return;
		}
		if (immediately) {
			activity.currentRunFlag = 1;
			activity.updateStepItems(false);
			activity.updateManager.downloadListener = activity.deviceListener;
			activity.updateManager.downloadAllUpdateFiles();
			activity.updateImages(true, true);

			String title = activity.getString(R.string.update_download_text);
			int total = activity.updateManager.getUpdateItems(true).size();
			int remaining = activity.updateManager.getUpdateItems(false).size();
			// This label matches the one DownloadConfirmListener builds, e.g. "(1/3)" when all 3
			// items are still pending.
			String text = title + "(" + (total - remaining + 1) + "/" + total + ")";
			activity.stepDownload.setProgress(0, text, "");
		} else {
			// 下载前提示所需流量
			long trafficLeft = activity.updateManager.getTotalDownloadSize();
			String text = String.format(activity.getString(R.string.traffic_cost_tip_update),
					FileUtils.formatSize(trafficLeft));
			ConfirmCancelDialog dialog = DialogFactory.createWaitingDialog(activity, text);
			dialog.cancelable = false;
			dialog.setConfirmListener(new DownloadConfirmListener(this, dialog));
			dialog.setCb(new UpdateCancelCallback(this));
			dialog.show();
		}
	}
}
