/*
 * Runs on a thread with the given name: after a 200 ms pause it calls the helper's runDelayedTask
 * once, then ends.
 */
package com.bririrex.app.sdk.provider;

import com.bririrex.app.sdk.utils.ThreadUtils;

class SyncThread extends Thread {
	
	final DatabaseHelper dbHelper;
	
	SyncThread(DatabaseHelper helper, String threadName) {
		super(threadName);
		dbHelper = helper;
	}
	@Override
	public void run() {
		// short pause before the helper's deferred work
		ThreadUtils.sleep(200L);
		dbHelper.runDelayedTask();
	}

}
