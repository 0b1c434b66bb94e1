/*
 * Saves the filtered image in the background behind a loading dialog. The constructor snapshots
 * the panel, the filtered bitmap, the view size and the bottom bar visibility; doInBackground
 * composes them into one bitmap through DisplayUtil.captureBitmap and writes it to a path from
 * createSavePath. In onPostExecute, result 0 opens the done screen if enabled and finishes the
 * activity, and -1 reshows the panel and shows a failure toast.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.bririrex.app.sdk.utils.ImageUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.beltetix.filecache.ImageCacheManager;
import com.bririrex.app.R;
import com.bririrex.app.ui.helper.DisplayUtil;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;

class ImgFilterSaveTask extends AsyncTask {
    final ImgFilterActivity activity;
    View panelView;
    Bitmap gpuBitmap;
    int width;
    int height;
    boolean bottomBarVisible;

    ImgFilterSaveTask(ImgFilterActivity activity) {
        this.activity = activity;
        // The panel is included only while it is VISIBLE and showPanel is set. Otherwise null
        // is passed on.
        this.panelView =
                        this.activity.panelView.getVisibility() == View.VISIBLE && this.activity.showPanel
                                        ? this.activity.panelView : null;
        // Reading the bitmap, sizes and visibility here keeps view access out of doInBackground,
        // which AsyncTask runs on a worker thread.
        this.gpuBitmap = ImgFilterActivity.getFilteredBitmap(this.activity);
        this.width = this.activity.gpuImageView.getWidth();
        this.height = this.activity.gpuImageView.getHeight();
        this.bottomBarVisible = this.activity.bottomBar.getVisibility() == View.VISIBLE;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.saveFilteredImage(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.handleSaveResult((Integer) result);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so the dialog is up while saving, with
        // progress starting at 10.
        this.activity.loadingDialog =
                        LoadingDialog.create(this.activity.getSafeContext(),
                                        this.activity.getString(R.string.saving));
        this.activity.loadingDialog.setProgress(10);
    }

    /**
     * Returns 0 when a bitmap was composed and saved, and -1 when captureBitmap gave null or
     * memory ran out on both attempts.
     */
    protected Integer saveFilteredImage(Object... params) {
        Integer result;
        try {
            Bitmap bitmap = DisplayUtil.captureBitmap(this.activity.getBaseContext(), this.panelView,
                            this.gpuBitmap, this.width, this.height, this.bottomBarVisible);
            if (bitmap != null) {
                this.activity.savePath = ImgFilterActivity.createSavePath(this.activity, this.activity.imageUrl);
                ImageUtils.saveBitmap(bitmap, this.activity.savePath);
                // Called from the worker thread, right after the file is written.
                this.activity.onSaveComplete();
                result = 0;
            } else {
                result = -1;
            }
        } catch (OutOfMemoryError e) {
            // The image cache memory is flushed and a GC hinted, then the same capture and save
            // run once more with the same inputs.
            ImageCacheManager.getInstance().clearMemory();
            System.gc();

            try {
                Bitmap bitmap = DisplayUtil.captureBitmap(this.activity.getBaseContext(), this.panelView,
                                this.gpuBitmap, this.width, this.height, this.bottomBarVisible);
                if (bitmap != null) {
                    this.activity.savePath = ImgFilterActivity.createSavePath(this.activity, this.activity.imageUrl);
                    ImageUtils.saveBitmap(bitmap, this.activity.savePath);
                    this.activity.onSaveComplete();
                    result = 0;
                } else {
                    result = -1;
                }
            } catch (OutOfMemoryError retryError) {
                Logger.error("ImgFilterActivity", retryError);
                result = -1;
            }
        }
        return result;
    }

    protected void handleSaveResult(Integer result) {
        // The field is cleared after dismissing so later checks see no dialog.
        if (this.activity.loadingDialog != null) {
            this.activity.loadingDialog.dismiss();
            this.activity.loadingDialog = null;
        }

        if (result.intValue() == 0) {
            // The done screen gets both the source URL and the saved path as extras; it opens only
            // when showDoneScreen is set, but the activity finishes on every success.
            if (this.activity.showDoneScreen) {
                Intent intent = new Intent(this.activity.getBaseContext(), ImgFilterDoneActivity.class);
                intent.putExtra("img_url", this.activity.imageUrl);
                intent.putExtra("save_img_url", this.activity.savePath);
                this.activity.startActivity(intent);
            }

            this.activity.notifyResult(true);
            this.activity.finish();
        } else {
            // On failure the activity stays open and shows this view along with the
            // alert.
            this.activity.panelView.findViewById(R.id.filter_panel_view).setVisibility(View.VISIBLE);
            ToastUtils.show(R.string.save_failed);
        }

    }
}
