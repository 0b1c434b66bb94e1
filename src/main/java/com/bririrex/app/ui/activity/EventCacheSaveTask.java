/*
 * Stores the activity's current event list in the object cache on a VRunnable named by the caller.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.ui.helper.CacheUtils;

class EventCacheSaveTask extends VRunnable {
    final ActiveMyActivity activity;

    EventCacheSaveTask(ActiveMyActivity activity, String threadName) {
        super(threadName);
        this.activity = activity;
    }

    @Override
    public void work() {
        // This key must match the one LoadCachedEventsTask reads. The 20 is passed to put
        // unchanged.
        CacheUtils.objCache.put("cache_obj_mine_event_activity", activity.events, 20);
    }

}
