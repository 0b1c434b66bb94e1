/*
 * Asks the server, off the main thread, whether a share may go ahead. Back on the main thread it
 * tells the handler's listener and, on success, shares the handler's resource to the platform at
 * the tapped position.
 */
package com.bririrex.app.ui.handlerview;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkManager;

class SharePlatformTask extends AsyncTask<Object, Object, Object> {
	final SharePlatformItemClickListener outer;
	final int position;
    
	SharePlatformTask(SharePlatformItemClickListener outer,int position) {
		this.outer = outer;
		this.position = position;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		Boolean shareSuccess = null;
		shareSuccess = checkShareAllowed(params);
		return shareSuccess;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		Boolean isShareSuccess = (Boolean)result;
		handleShareResult(isShareSuccess);
	}

	protected Boolean checkShareAllowed(Object... params) {
		// With no listener the server call is skipped and the share counts as allowed.
		if(outer.handler.listener == null){
			return true;
		}
		return SdkManager.getInstance().userManager.paiyouqManager.shareApi.share(outer.handler.resfrag.id);
	}
	protected void handleShareResult(Boolean isShareSuccess){
		// The listener hears the result before any platform share starts.
		if(outer.handler.listener != null){
			outer.handler.listener.onResult(isShareSuccess);
		}
		if (isShareSuccess) {
			// 资源分享
			String txtContent = outer.handler.resfrag.getWebLink();
			String shareTitle = outer.handler.resfrag.getShareTitle();
			// For an event share, the event's web link replaces the resource's link, while the
			// title, description, cover and traffic event still come from the resource.
			if (outer.handler.eventInfo != null) {
				txtContent = outer.handler.eventInfo.getWebLink();
			}
			SharePanelHandler.shareToPlatform(outer.handler.platforms.get(position), shareTitle, outer.handler.resfrag.des, txtContent,
					outer.handler.resfrag.getShareCover(), outer.handler.resfrag.trafficEvt,"");
		}
	}
}
