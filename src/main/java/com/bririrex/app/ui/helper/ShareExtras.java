package com.bririrex.app.ui.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bririrex.app.ui.activity.ShareEditActivity;
import com.bririrex.app.ui.activity.ShareVideoCropActivity;

import java.util.ArrayList;

import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * The app's own entry in the share sheet: the files of the latest share go on to be published as
 * a story, images to the share editor, videos (with their durations in times) to the video cutter.
 */
public class ShareExtras implements View.OnClickListener {
    final Context context;
    ArrayList<Uri> uris;
    OnekeyShare share;
    int shareType;
    long[] times;

    ShareExtras(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        if (uris == null || uris.isEmpty()) {
            return;
        }
        String[] paths = new String[uris.size()];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = uris.get(i).getPath();
        }
        Intent intent;
        if (shareType == ShareUtils.TYPE_IMAGE) {
            intent = new Intent(context, ShareEditActivity.class);
            intent.putExtra("select_result_list", paths);
        } else {
            intent = new Intent(context, ShareVideoCropActivity.class);
            intent.putExtra("all_res_list", paths);
            intent.putExtra("all_duration_list", times);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
