package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.core.error.SdkException;
import com.bririrex.app.sdk.utils.VRunnable;

class ResfragCountLoadTask extends VRunnable {
	final OnRoadFramgent fragment;
	ResfragCountLoadTask(OnRoadFramgent fragment1, String name) {
		super(name);
		fragment = fragment1;
	}

	@Override
	public void work() {
		try {
    		fragment.lastMsgTime = fragment.paiyouManager.queryMsgCount();
    		// A zero count leaves the old messages in place, unlike OnRoadDataLoadTask. An
    		// SdkException is dropped without logging.
    		if(fragment.lastMsgTime>0){
    			fragment.messages = fragment.paiyouManager.queryMessages(-1, 1,10,SdkManager.getInstance().userManager.getUser().id);
    		}
    		SdkManager.getInstance().userManager.notifier.notifyMessage(786433, fragment.lastMsgTime>0);
        } catch (SdkException e) {}
	}
}
