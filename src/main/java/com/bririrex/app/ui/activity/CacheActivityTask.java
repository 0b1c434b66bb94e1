/*
 * A named VRunnable whose work stores the activity's events list in CacheUtils.objCache under a
 * fixed key, with 20 as the third argument.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.ui.helper.CacheUtils;

class CacheActivityTask extends VRunnable {
	final ActiveMainActivity activity;

	CacheActivityTask(ActiveMainActivity activity, String name) {
		super(name);
		this.activity = activity;
	}

	@Override
	public void work() {
		CacheUtils.objCache.put("cache_obj_event_activity", activity.events, 20);
	}
}
