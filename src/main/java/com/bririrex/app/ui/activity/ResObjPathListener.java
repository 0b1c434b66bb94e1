/*
 * Opens the activity's image pager at the media object whose local or remote path matches the
 * clicked marker's key_path extra.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.cluster.OverlayClickListener;
import com.bririrex.app.sdk.bz.map.model.MarkerOverlay;
import com.bririrex.app.sdk.bz.paiyouq.model.ResObj;
import com.bririrex.app.sdk.utils.StringUtils;

/**
 * 描述：点击地图标记时选中路径对应的资源
 */
class ResObjPathListener implements OverlayClickListener {
    final OnroadTravelDetailActivity activity;

    ResObjPathListener(OnroadTravelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onOverlayClick(MarkerOverlay overlay) {
        boolean result = false;
        // Invalid markers and markers without a path return false; every other click returns true,
        // even when no media object matches.
        if(!overlay.isValid()){
            return result;
        }
        String path = overlay.getExtra("key_path");
        if(StringUtils.isEmpty(path)){
            return result;
        }
        // Starts at -1 and is bumped before the check, so it equals the current element's index;
        // e.g. a match on the third object opens position 2.
        int position = -1;
        for (ResObj resObj : activity.mediaObjects) {
            position++;
            if(!path.equals(resObj.localPath) && !path.equals(resObj.remotePath)){
                continue;
            }
            activity.openImagePager(false, position);
            break;
        }
        return true;
    }
}
