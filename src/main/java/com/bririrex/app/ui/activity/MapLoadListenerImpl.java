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
     * Builds the snapshot image from the map picture plus a bitmap of each page and saves it to
     * cacheInfo.cachePath. On any failure dialogs close, an error toast shows and the snapshot
     * screen does not open.
     */
    @Override
    public void onSnapshotReady(Bitmap bitmap) {
        this.activity.snapshotView.setMapBmp(bitmap);
        try {
            this.activity.snapshotView.setDriScoreBmp(ImageUtils.viewToBitmap(this.activity.driveReportView.getView()));
            this.activity.snapshotView.setDriSpeedBmp(ImageUtils.viewToBitmap(this.activity.trackDetailView.getView()));
            this.activity.snapshotView.setDriProperBmp(ImageUtils.viewToBitmap(this.activity.motionTrackInfoView.getView()));
            // The elevation page is optional and skipped when null; the other pages are used
            // without a check.
            if (this.activity.trackInfoView != null) {
                this.activity.snapshotView.setDriEleBmp(ImageUtils.viewToBitmap(this.activity.trackInfoView.getView()));
            }
            ImageUtils.saveBitmap(ImageUtils.viewToBitmap(this.activity.snapshotView.getRootViewForBmp()), this.activity.cacheInfo.cachePath);
        } catch (Exception e) {
            Logger.warn("TraceDetailActivity", this.activity.snapshotView.getWidth() + " snapshotView " + this.activity.snapshotView.getHeight(), e);
            BaseDialog.dismissAll();
            ToastUtils.show(R.string.resfrag_share_navg_httperr);
            return;
        }
        // Dialogs are closed on the success path too, before the snapshot screen opens.
        BaseDialog.dismissAll();
        this.activity.openSnapshot();
    }
}
