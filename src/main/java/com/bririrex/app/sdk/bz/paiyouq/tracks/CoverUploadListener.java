package com.bririrex.app.sdk.bz.paiyouq.tracks;

import com.bririrex.app.sdk.bz.paiyouq.model.UploadInfo;
import com.bririrex.app.sdk.bz.usermgr.callback.UploadCallback;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.utils.VThreadPool;

/**
 * Forwards start and error to the wrapped listener unchanged. onSuccess is held back until the new
 * cover path has been saved on the user.
 */
public class CoverUploadListener implements UploadCallback {

	UploadCallback listener;
	User user;
	
	public CoverUploadListener(User u,UploadCallback listener) {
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
            user.coverPath = uhinfo.remotePath;
            VThreadPool.submit(
                    new CoverFinishTask(this, "cover_finish", uploadContent));
        }
	}

}
