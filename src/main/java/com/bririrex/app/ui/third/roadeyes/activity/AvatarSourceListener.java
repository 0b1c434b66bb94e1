/*
 * Handles the choice made in the avatar source dialog: item 0 opens a system image picker and item
 * 1 opens the camera, each started for a result on the owning UserInfoActivityRE, with request
 * codes 2 and 1 telling the two results apart.
 */
package com.bririrex.app.ui.third.roadeyes.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.bririrex.app.sdk.utils.CommonUtil;
import com.bririrex.app.sdk.utils.FileUtils;

import java.io.File;

class AvatarSourceListener implements DialogInterface.OnClickListener {
    final UserInfoActivityRE activity;

    AvatarSourceListener(UserInfoActivityRE activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                // Both branches delete the temp avatar file first, so no file from an earlier pick
                // or capture remains at that path.
                FileUtils.deleteFile(UserInfoActivityRE.TEMP_AVATAR_PATH);
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setType("image/*");
                activity.startActivityForResult(intent, 2);
                break;
            case 1:
                FileUtils.deleteFile(UserInfoActivityRE.TEMP_AVATAR_PATH);
                File tempFile = new File(UserInfoActivityRE.TEMP_AVATAR_PATH);
                // Without a camera app, nothing is started and no message is shown.
                if (CommonUtil.hasCameraApp(activity)) {
                    Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes the captured photo straight to TEMP_AVATAR_PATH instead of
                    // returning it in the result intent.
                    i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                    activity.startActivityForResult(i, 1);
                }
                break;
        
            default:
                break;
        }
    }

}
