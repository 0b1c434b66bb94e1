/*
 * Callback that receives each video thumbnail bitmap as it is produced.
 */
package com.bririrex.app.sdk.utils.video;

import android.graphics.Bitmap;

public interface ThumbnailListener {
    void onThumbnail(Bitmap btmp);
}
