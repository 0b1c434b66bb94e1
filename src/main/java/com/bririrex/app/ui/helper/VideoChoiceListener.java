/*
 * Handles the choice dialog that ShareUtils.shareMedia shows for a video with a compressed copy.
 * Item 0 shares the original uri and item 1 the compressed file turned into a uri string, and each
 * passes on the time stored in outer.lastTime.
 */
package com.bririrex.app.ui.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import com.bririrex.app.sdk.bz.album.model.VideoFile;

class VideoChoiceListener implements DialogInterface.OnClickListener {
    final ShareUtils outer;
    final Context context;
    final boolean silent;
    final String text;
    final Uri uri;
    final int type;
    final String compressedPath;

    VideoChoiceListener(ShareUtils outer, Context context, boolean silent, String text, Uri uri, int type, String compressedPath) {
        this.outer = outer;
        this.context = context;
        this.silent = silent;
        this.text = text;
        this.uri = uri;
        this.type = type;
        this.compressedPath = compressedPath;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both branches clear lastTime after use, so a later untimed video share does not pick it
        // up. Any other which value shares nothing and leaves it set.
        switch (which) {
            case 0:
                outer.shareOneKeyTimed(context, silent, text, uri, outer.lastTime, type);
                outer.lastTime = -1;
                break;
            case 1:
                outer.shareOneKeyTimed(context, silent, text, Uri.parse(VideoFile.toUriString(compressedPath)), outer.lastTime, type);
                outer.lastTime = -1;
                break;
        }
    }
}
