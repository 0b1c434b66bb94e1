/*
 * Handles the two choices of the avatar source dialog. Item 0 opens the gallery picker with
 * request code 2. Item 1 starts the camera with request code 1 and has it write to
 * UserInfoActivity.tempAvatarPath. Both results come back through the activity's onActivityResult.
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

class AvatarPickListener implements DialogInterface.OnClickListener {

    final UserInfoActivity activity;

    AvatarPickListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                // Any earlier file at the temporary avatar path is deleted before either flow
                // starts.
                FileUtils.deleteFile(UserInfoActivity.tempAvatarPath);
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setType("image/*");
                // request code 2: pick from gallery
                this.activity.startActivityForResult(intent, 2);
                break;
            case 1:
                FileUtils.deleteFile(UserInfoActivity.tempAvatarPath);
                File file = new File(UserInfoActivity.tempAvatarPath);
                Uri uri;
                // Without a camera app nothing is started, and the choice has no further effect.
                if (CommonUtil.hasCameraApp(this.activity)) {
                    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                        uri = Uri.fromFile(file);
                    } else {
                        captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        uri = FileProvider.getUriForFile(this.activity,
                                "com.kpt_860.apps.camera.takephoto.fileprovider", new File(UserInfoActivity.tempAvatarPath));
                    }
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    // request code 1: take a photo
                    this.activity.startActivityForResult(captureIntent, 1);
                }
                break;
            default:
                break;
        }
    }
}
