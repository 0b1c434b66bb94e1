/*
 * Handles the background photo source choice. Option 0 opens the gallery picker with request code
 * 2; option 1 opens the camera with request code 1, writing the shot to the activity's background
 * path. Both options first delete any existing file at that path.
 */
package com.bririrex.app.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.bririrex.app.sdk.utils.CommonUtil;
import com.bririrex.app.sdk.utils.FileUtils;

import java.io.File;

class PhotoPickerListener implements DialogInterface.OnClickListener {
	final PersonalHomePageActivity activity;


	PhotoPickerListener(PersonalHomePageActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent;
		switch (which) {
		case 0:
			FileUtils.deleteFile(PersonalHomePageActivity.personBgPath);

			intent = new Intent(Intent.ACTION_PICK, null);
			intent.setType("image/*");
			activity.startActivityForResult(intent, 2);
			break;
		case 1:
			FileUtils.deleteFile(PersonalHomePageActivity.personBgPath);
			File mPhotoFile = new File(PersonalHomePageActivity.personBgPath);

			// Without camera permission it returns after the old file is already deleted, and no
			// intent is started.
			if (!CommonUtil.checkCameraPermission(activity)) {
				return;
			}
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Up to API 23 a file URI goes in the output extra; newer releases get a FileProvider
			// content URI with read and write grants.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
				intent.putExtra("output", Uri.fromFile(mPhotoFile));
			} else {
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						FileProvider.getUriForFile(activity, "com.kpt_860.apps.camera.takephoto.fileprovider", mPhotoFile));

				// Also grants the camera package read and write rights on the plain file URI.
				activity.grantUriPermission("com.android.camera", Uri.fromFile(mPhotoFile),
						Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

			}
			activity.startActivityForResult(intent, 1);
			break;
		}
	}
}
