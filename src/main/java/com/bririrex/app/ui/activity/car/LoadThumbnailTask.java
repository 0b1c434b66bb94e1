/*
 * Background task that produces the cover bitmap for one grid cell, guarding against cells that
 * were reused by comparing the cover's tag with the position the task was made for. For a video
 * with no thumbnail path, it first tries the activity's assignThumbGroup, then a PhotoItem lookup
 * through the SDK's photoDao. A non-video item creates its own thumbnail. A video that still has
 * no thumbnail gets a built-in default drawable. The bitmap is decoded in the background and set
 * on the UI thread only if the cover still shows the same position.
 */
package com.bririrex.app.ui.activity.car;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.bz.album.model.PhotoItem;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;

/**
 * 加载缩略图异步类
 */
class LoadThumbnailTask extends AsyncTask<Object, Object, Bitmap> {

    final GridFileAdapter adapter;

    final ThumbHolder holder;
    final int position;
    private ImageView coverView;
    private int tagPosition;

    LoadThumbnailTask(GridFileAdapter adapter, ThumbHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;

        // The cover view and its tag are captured at construction, which happens in
        // GridFileAdapter.getView on the UI thread right after the tag is set.
        coverView = holder.coverImage;
        tagPosition = (Integer) coverView.getTag();
    }

    @Override
    protected Bitmap doInBackground(Object... params) {
        return loadBitmap(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        showBitmap(result);
    }

    protected Bitmap loadBitmap(Object... params){
        // Skips work when the cell was rebound before the task was built. The count check stops
        // getFile from reading past the end of a list that has shrunk.
        if (tagPosition == position && position < adapter.getCount()) {
            try {
                MediaItem mfile = adapter.getFile(position);
                // A file with no path yields a null bitmap, which showBitmap then sets on the
                // cover, clearing it.
                if (mfile.filePath == null)
                    return null;
                if (mfile.isVideo()) {
                    if (StringUtils.isEmpty(mfile.thumbPath)) {
                        // 生成缩略图
                        adapter.activity.assignThumbGroup((VideoFile) mfile);
                        // If assignThumbGroup did not fill thumbPath, the photo record for the
                        // same path is asked to create one, and its path is copied over.
                        if (StringUtils.isEmpty(mfile.thumbPath)) {
                            PhotoItem thumb = SdkManager.getInstance().configManager.photoDao
                                    .find(mfile.filePath, false);
                            if (thumb != null) {
                                thumb.createThumb();
                                mfile.thumbPath = thumb.thumbPath;
                            }
                        }
                    }
                } else {
                    mfile.createThumb();
                }
                if (StringUtils.isEmpty(mfile.thumbPath) && mfile.isVideo()) {
                    // 缩略图没有拿到视频生成一张默认缩略图
                    return BitmapFactory.decodeResource(adapter.activity.getResources(), R.drawable.acty_car_thumb_grid_item_video_def);
                } else {
                    // decodeFile returns null when the file cannot be decoded.
                    return BitmapFactory.decodeFile(mfile.thumbPath);
                }

            } catch (OutOfMemoryError error) {
                // After an OutOfMemoryError, the error is logged and control falls through to the
                // final null return.
                System.gc();
                Logger.error("AlbumThumbForCarActivity", "OutOfMemoryError");
            } catch (Exception e) {
                Logger.logException("AlbumThumbForCarActivity", e);
                return null;
            }

        } else {
            // A position mismatch means the cell was reused; the task only logs and returns null.
            Logger.debug("AlbumThumbForCarActivity", "(Integer) holder.fileCoverImg.getTag():" + tagPosition
                    + ",position:" + position);
        }
        return null;
    }

    protected void showBitmap(Bitmap result){
        // Checked again at delivery. For example, a task for position 4 whose cell now carries tag
        // 9 drops its bitmap.
        if (!Integer.valueOf(position).equals(coverView.getTag()))
            return;
        coverView.setImageBitmap(result);
    }

}
