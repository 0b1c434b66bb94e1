package com.bririrex.app.sdk.bz.paiyouq.tracks;

import com.bririrex.app.sdk.bz.paiyouq.model.UploadInfo;
import com.bririrex.app.sdk.bz.usermgr.callback.UploadCallback;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.utils.VThreadPool;

/**
 * Same flow as CoverUploadListener but writes backgroundPath. Start and error pass straight
 * through, and onSuccess waits for the user update first.
 */
public class BackgroundUploadListener implements UploadCallback {

	UploadCallback listener;
	User user;
	
	public BackgroundUploadListener(User u,UploadCallback listener) {
		this.listener = listener;
		this.user = u;
	}
	
    @Override
    public void onStart(Object t) {
    	if (listener != null) {
    		listener.onStart(t);
    	}
    }

    @Override
    public void onProgress(Object t) {
    	if (listener != null) {
    		listener.onProgress(t);
    	}
    }

    @Override
    public void onError(Object t, Exception e) {
    	if (listener != null) {
    		listener.onError(t, e);
    	}
    }

	@Override
	public void onSuccess(Object uploadContent) {
        // Other payload types are ignored, so the wrapped listener never gets onSuccess for them.
        if(uploadContent instanceof UploadInfo){
            UploadInfo uhinfo = (UploadInfo)uploadContent;
            user.backgroundPath = uhinfo.remotePath;
            VThreadPool.submit(
                    new BackgroundFinishTask(this, "cover_finish", uploadContent));
        }
	}

}
