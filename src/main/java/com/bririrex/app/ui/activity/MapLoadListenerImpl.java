package com.bririrex.app.ui.activity;

import android.graphics.Bitmap;

import com.bririrex.app.R;
import com.bririrex.app.sdk.cluster.MapLoadListener;
import com.bririrex.app.sdk.utils.ImageUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.widget.dialog.BaseDialog;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * 地图加载监听回调实现
 */
class MapLoadListenerImpl implements MapLoadListener {

    final TraceDetailActivity activity;

    MapLoadListenerImpl(TraceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapLoaded() {
    }

    /**
     * Builds the share image from the map snapshot plus a bitmap of each page and saves it to
     * shareInfo.imagePath. On any failure dialogs close, an error toast shows and sharing does not
     * start.
     */
    @Override
    public void onSnapshotReady(Bitmap bitmap) {
        this.activity.shareView.setMapBmp(bitmap);
        try {
            this.activity.shareView.setDriScoreBmp(ImageUtils.viewToBitmap(this.activity.scorePage.getView()));
            this.activity.shareView.setDriSpeedBmp(ImageUtils.viewToBitmap(this.activity.speedPage.getView()));
            this.activity.shareView.setDriProperBmp(ImageUtils.viewToBitmap(this.activity.properPage.getView()));
            // The elevation page is optional and skipped when null; the other pages are used
            // without a check.
            if (this.activity.elevationPage != null) {
                this.activity.shareView.setDriEleBmp(ImageUtils.viewToBitmap(this.activity.elevationPage.getView()));
            }
            ImageUtils.saveBitmap(ImageUtils.viewToBitmap(this.activity.shareView.getRootViewForBmp()), this.activity.shareInfo.imagePath);
        } catch (Exception e) {
            Logger.warn("TraceDetailActivity", this.activity.shareView.getWidth() + " snapshotView " + this.activity.shareView.getHeight(), e);
            BaseDialog.dismissAll();
            ToastUtils.show(R.string.resfrag_share_navg_httperr);
            return;
        }
        // Dialogs are closed on the success path too, before sharing starts.
        BaseDialog.dismissAll();
        this.activity.shareTrack();
    }
}
