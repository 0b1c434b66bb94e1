/*
 * Fills the road fragment's banner and list from the object cache before any network refresh. On
 * the background thread it reads the cached categories, sorts them and keeps only those with top
 * items. A type-1 category becomes the banner source, the rest become list rows, and each one's
 * items are sorted by weight. On the UI thread it shows or hides the banner header, swaps in the
 * list rows, and starts a pull refresh when the network is available.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;
import android.widget.ListView;

import com.bririrex.app.sdk.bz.paiyouq.model.ResfragCategory;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.task.SimpleTask;
import com.bririrex.app.ui.helper.CacheUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @ClassName: CategoryCacheLoader 
 * @Description: 道路精灵类别缓存加载
 */
class CategoryCacheLoader extends SimpleTask {
	final OnRoadFramgent owner;
	/**
	 * Set only from a non-empty type-1 category; if several qualify, the last one in sort order
	 * wins.
	 */
	ResfragCategory topCategory = null;
	List<ResfragCategory> otherCategories = new ArrayList<ResfragCategory>();
	
	CategoryCacheLoader(OnRoadFramgent owner) {
		this.owner = owner;
	}

	@Override
	public void onPostExecute(Object obj) {
		applyCategories((Integer)obj);
	}

	@Override
	public Object doInBackground(Object param) {
		return loadCategoriesFromCache(param);
	}
	
	public Integer loadCategoriesFromCache(Object param) {
		List<ResfragCategory> categories = CacheUtils.objCache.getList("cache_obj_onroad_category", ResfragCategory.class);
		Collections.sort(categories);
		for (ResfragCategory category : categories) {
			if(category.topResFrag!=null && !category.topResFrag.isEmpty()){
				if(category.type==1){
					topCategory = category;
				}else{
					otherCategories.add(category);
				}
				Collections.sort(category.topResFrag, new CategoryCacheComparator(this));
			}
		}
		return 0;
	}
	
	public void applyCategories(Integer result) {
		owner.bannerAdapter.notifyDataSetInvalidated();
		if (topCategory != null && !topCategory.topResFrag.isEmpty()) {
			// Checking the parent keeps the header from being added to the list view twice.
			if(owner.headerLayout.getParent()==null){
				owner.headerLayout.setVisibility(View.VISIBLE);
				owner.refreshListView.getRefreshableView().addHeaderView(owner.headerLayout);
			}
			// The banner side buffer is reset only when the item count differs from the fragment's
			// current banner, e.g. 4 items before and 6 now.
			if(topCategory.topResFrag.size()!=owner.topCategory.topResFrag.size()){
				owner.bannerFlow.setmSideBuffer(topCategory.topResFrag.size());
				owner.bannerIndicator.invalidate();
			}
			owner.topCategory = topCategory;
		}else{
			if(owner.headerLayout.getParent()!=null){
                owner.headerLayout.setVisibility(View.GONE);
                owner.refreshListView.getRefreshableView().removeHeaderView(owner.headerLayout);
			}
		}
		// Uses the fragment's top category, which keeps its previous value when the cache held no
		// usable banner category.
		owner.cacheThumbnails(owner.topCategory.topResFrag,true);
		owner.bannerAdapter.notifyDataSetChanged();
		owner.listAdapter.notifyDataSetInvalidated();
		owner.categories.clear();
		owner.categories.addAll(otherCategories);
		owner.listAdapter.notifyDataSetChanged();
		owner.firstLoad = false;
		if(owner.accountUser.isNetworkAvailable()){
			Logger.info("OnRoadFramgent", "empty refresh... on loadDataFromCache");
			owner.refreshListView.setRefreshing();
		}
	}
}
