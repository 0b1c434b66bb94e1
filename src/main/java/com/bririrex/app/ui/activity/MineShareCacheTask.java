/*
 * A named background job that writes the activity's current resfrags list to the object cache
 * under the key MineShareCacheLoadTask reads, passing 20 as the third argument.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.ui.helper.CacheUtils;

class MineShareCacheTask extends VRunnable {
    final MineShareActivity activity;
    MineShareCacheTask(MineShareActivity activity, String name) {
        super(name);
        this.activity = activity;
    }
    
    @Override
    public void work() {
        CacheUtils.objCache.put("cache_obj_mine_share_activity", activity.resfrags, 20);
    }
}
