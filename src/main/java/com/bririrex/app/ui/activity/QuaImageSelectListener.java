/*
 * When a quality image download finishes, shows the file as the alarm thumbnail and reveals the
 * download icon. It then records the local path in alarmInfo and saves it.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.bririrex.app.sdk.utils.ImageUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.widget.dialog.DownloadCallback;

class QuaImageSelectListener implements DownloadCallback {
	final CameraAlarmDetailActivity activity;

	QuaImageSelectListener(CameraAlarmDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFinished(String downloadLocalUrl) {
		Logger.info("CameraAlarmDetailActivity", downloadLocalUrl.toString());
		activity.videoLabel.setVisibility(View.GONE);
		// The bitmap is decoded to the quality_image_size dimension in both width and height.
		Bitmap qualifyImg = ImageUtils.decodeBitmap(downloadLocalUrl, activity.getResources().getDimensionPixelSize(R.dimen.quality_image_size), activity.getResources().getDimensionPixelSize(R.dimen.quality_image_size));
		
		activity.thumbImage.setImageBitmap(qualifyImg);
		activity.downloadIcon.setVisibility(View.VISIBLE);
		activity.hasQuaImage = true;
		// The local path is kept as a Uri on the activity and, below, as quaImgLocalUrl in
		// alarmInfo.
		activity.quaImageUri = Uri.parse(downloadLocalUrl);
		try {
			// A failed put is only logged, and saveAlarmInfo below still runs.
			activity.alarmInfo.put("isDownQuaImg", 1);
			activity.alarmInfo.put("quaImgLocalUrl", downloadLocalUrl);
		} catch (Exception e) {
			Logger.info("CameraAlarmDetailActivity", e);
		}
		Logger.info("CameraAlarmDetailActivity", activity.alarmInfo.toString());
		activity.saveAlarmInfo();
	}
}
