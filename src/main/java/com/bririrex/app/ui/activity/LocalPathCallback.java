/*
 * Handles taps on map markers along the track by matching the marker's "key_path" extra against
 * the story's resource objects. The first object whose local or remote path equals it is selected.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.cluster.OverlayClickListener;
import com.bririrex.app.sdk.bz.map.model.MarkerOverlay;
import com.bririrex.app.sdk.bz.paiyouq.model.ResObj;
import com.bririrex.app.sdk.utils.StringUtils;

/**
 * 轨迹中标注点点击
 */
class LocalPathCallback implements OverlayClickListener{
	final OnroadDetailActivity2New activity;
	LocalPathCallback(OnroadDetailActivity2New activity){
		this.activity = activity;
	}
	    @Override
	    public boolean onOverlayClick(MarkerOverlay overlay) {
	        // Returning false leaves markers that are gone, or without a path, for other
	        // handlers.
	        if(!overlay.isValid())
	            return false;
	        String path = overlay.getExtra("key_path");
	        if(StringUtils.isEmpty(path))
	            return false;
	        // index starts at -1 and goes up at the top of each pass, so it equals the list
	        // position of the match; a marker with a path but no match is still reported as
	        // handled.
	        int index = -1;
	        for(ResObj obj:activity.resFrag.resobjs){
	            index++;
	            if(path.equals(obj.localPath) || path.equals(obj.remotePath)){
	                activity.selectResObj(false, index);
	                break;
	            }
	        }
	        return true;
	    }
	}
