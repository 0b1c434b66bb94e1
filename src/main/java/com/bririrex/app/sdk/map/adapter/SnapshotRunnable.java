/*
 * Posted by SnapshotTask after its delay. It asks the adapter's map for a snapshot handled by
 * BaiduSnapshotCallback, and any exception is logged rather than thrown.
 */
package com.bririrex.app.sdk.map.adapter;

import com.bririrex.app.sdk.utils.Logger;

class SnapshotRunnable implements Runnable {
	final SnapshotTask task;

	SnapshotRunnable(SnapshotTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		try {
			Logger.debug(BaiduMapAdapter.TAG, "baidu_snapshot start snapshot() time: "
					+ (System.currentTimeMillis() - task.startTime));
			task.adapter.baiduMap.snapshot(new BaiduSnapshotCallback(this));

		} catch (Exception e) {
			Logger.error(BaiduMapAdapter.TAG, e);
		}
	}

}
