/*
 * Opens the image pager when a map marker belonging to a media file is tapped.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.cluster.OverlayClickListener;
import com.bririrex.app.sdk.bz.map.model.MarkerOverlay;
import com.bririrex.app.sdk.utils.StringUtils;

class ShareMediaListener implements OverlayClickListener {
    final ShareEditActivity activity;

    ShareMediaListener(ShareEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onOverlayClick(MarkerOverlay overlay) {
        // The click counts as consumed only for a valid overlay that carries a non-empty key_path
        // extra; in every other case false is returned.
        boolean isConsumed = false;
        if(overlay.isValid()) {
            String path = overlay.getExtra("key_path");
            if(!StringUtils.isEmpty(path)) {
                // The path is looked up in resManager, and the resource found there opens in
                // imageGridAdapter's pager.
                activity.imageGridAdapter.openImagePager(activity.resManager.findByPath(path));
                isConsumed = true;
            }
        }
        return isConsumed;
    }
}
