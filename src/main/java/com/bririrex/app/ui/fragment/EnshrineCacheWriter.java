/*
 * Writes the fragment's cachedResfrags to the object cache off the UI thread.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.ui.helper.CacheUtils;

/**
 * 记录列表保存任务
 * 
 */
class EnshrineCacheWriter extends VRunnable {
    final CollectOnroadFragment fragment;
    
    EnshrineCacheWriter(CollectOnroadFragment fragment, String vname) {
        super(vname);
        this.fragment = fragment;
    }

    @Override
    public void work() {
        // 保存记录
        CacheUtils.objCache.put("cache_obj_mine_enshrine", fragment.cachedResfrags, 20);
    }
}
