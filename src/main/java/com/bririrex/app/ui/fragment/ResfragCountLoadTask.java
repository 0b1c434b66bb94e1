/*
 * Named background work that reads the unread message count into the fragment. When that count is
 * above zero, it queries messages for the current user with arguments 1, 10 and -1. It then
 * reports whether any messages are unread. Unlike the load task, it keeps an old message list when
 * the count is zero, and SDK errors are ignored.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.common.exception.SdkException;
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
    		fragment.lastMsgTime = fragment.paiyouManager.getUnreadMsgCount();
    		if(fragment.lastMsgTime>0){
    			fragment.messages = fragment.paiyouManager.queryResfragMsgs(SdkManager.getInstance().userManager.getCurrentUser().id, 1, 10, -1);
    		}
    		SdkManager.getInstance().userManager.paiyouqManager.notifyMessage(786433, fragment.lastMsgTime>0);
        } catch (SdkException e) {}
	}
}
