/*
 * Decodes, in the background, the thumbnail of the first resource whose type is 2 and shows it on
 * the video cover button. A placeholder is shown when no such resource exists or decoding fails.
 */
package com.bririrex.app.ui.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.FrameLayout;

import com.bririrex.app.sdk.bz.paiyouq.model.ResObj;
import com.bririrex.app.sdk.utils.ImageUtils;
import com.beltetix.filecache.ImageCacheManager;
import com.bririrex.app.R;

class VideoCoverLoadTask extends AsyncTask<Object, Object, Bitmap> {
    final ShareEditActivity activity;
    FrameLayout.LayoutParams layoutParams;

    VideoCoverLoadTask(ShareEditActivity activity) {
        this.activity = activity;
        // The button's tag must hold its FrameLayout.LayoutParams. The constructor reads them on
        // the creating thread, so the target size is fixed before the background decode starts.
        layoutParams = (FrameLayout.LayoutParams) activity.videoCoverButton.getTag();
    }

    @Override
    protected Bitmap doInBackground(Object... params) {
        return findThumbnail(params);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        showThumbnail(bitmap);
    }

    protected Bitmap findThumbnail(Object... params) {
        try {
            for(ResObj obj : activity.resObjs) {
                // Only the first resource with type 2 is decoded, at the tagged width and height.
                // When no resource matches, null is returned.
                if(obj.type == 2) {
                    return ImageUtils.decodeBitmap(obj.thumbPath, layoutParams.width, layoutParams.height);
                }
            }
        } catch (OutOfMemoryError e) {
            ImageCacheManager.getInstance().clearMemory();
            System.gc();
        } catch (Exception e) {
        }
        return null;
    }

    protected void showThumbnail(Bitmap bitmap) {
        if(bitmap == null) {
            activity.videoCoverButton.setImageResource(R.drawable.thumb_placeholder);
        } else {
            activity.videoCoverButton.setImageBitmap(bitmap);
        }
    }
}
