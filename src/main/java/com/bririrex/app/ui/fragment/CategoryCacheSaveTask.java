/*
 * Named background work that writes the given category list into the object cache, under the same
 * key the cache loader reads.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.ui.helper.CacheUtils;

import java.util.List;

class CategoryCacheSaveTask extends VRunnable {
	final OnRoadFramgent fragment;
	final List categories;
	CategoryCacheSaveTask(OnRoadFramgent fragment1, String taskName, List _categories) {
		super(taskName);
		fragment = fragment1;
		categories = _categories;
	}

	@Override
	public void work() {
		CacheUtils.objCache.put("cache_obj_onroad_category", categories);
	}
}
