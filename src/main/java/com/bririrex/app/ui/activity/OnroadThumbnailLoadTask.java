/*
 * Decodes a thumbnail for one ImageItem off the UI thread and sets it on that item's image view
 * while the detail activity is still reachable.
 */
package com.bririrex.app.ui.activity;

import android.graphics.Bitmap;

import com.bririrex.app.sdk.utils.ImageUtils;
import com.bririrex.app.ui.task.WeakAsyncTask;

/**
 * descrip: 路况图片的缩略图异步加载处理
 *
 */
class OnroadThumbnailLoadTask extends WeakAsyncTask<OnroadDetailActivity2New> {
    private ImageItem item;

    public OnroadThumbnailLoadTask(OnroadDetailActivity2New target, ImageItem item) {
        super(target);
        this.item = item;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return decodeThumbnail(params);
    }

    protected Bitmap decodeThumbnail(Object... params) {
        Bitmap bitmap = null;
        try {
            // decodeBitmap is given the item's stored width and height.
            bitmap = ImageUtils.decodeBitmap(item.url, item.width, item.height);
        }
        catch (OutOfMemoryError e) {
            // After an OutOfMemoryError the result stays null, so the image view is then set to a
            // null bitmap.
            System.gc();
        }
        return bitmap;
    }

    @Override
    protected void onResult(Object rst) {
        OnroadDetailActivity2New activity = getTarget();
        // The result is dropped when the activity is gone or the item has no image view.
        if (activity != null && item.image != null) {
            try {
                Bitmap bitmap = (Bitmap) rst;
                item.image.setImageBitmap(bitmap);
            }
            catch (Exception e) {
                // 忽略设置图片时的异常
            }
        }
    }
}
