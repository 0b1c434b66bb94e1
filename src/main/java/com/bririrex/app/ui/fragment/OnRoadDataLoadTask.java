/*
 * Network refresh for the road fragment. In the background it updates the unread message count and
 * message list when a user is logged on. It then queries categories, sorts them and drops those
 * without top items. A type-1 category becomes the banner and the rest become list rows. On the UI
 * thread it ends the refresh, shows or hides the message entry, and on success swaps the banner
 * and list data and saves the cache. Fields carry results between the two threads, and an
 * AsyncTask runs only once, so each refresh needs a new instance.
 */
package com.bririrex.app.ui.fragment;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.ResfragCategory;
import com.bririrex.app.sdk.common.exception.SdkException;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.CacheUtils;
import com.bririrex.app.ui.helper.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class OnRoadDataLoadTask extends AsyncTask {
	final OnRoadFramgent fragment;
	ResfragCategory topCategory = null;
	List<ResfragCategory> otherCategories = new ArrayList<ResfragCategory>();
	/**
	 * Result codes passed from the background step to onLoadResult.
	 */
	int RESULT_OK = 0;
	int RESULT_EMPTY = 1;
	int RESULT_ERROR = 2;
	
	
	OnRoadDataLoadTask(OnRoadFramgent fragment) {
		this.fragment = fragment;
	}
	@Override
	protected Object doInBackground(Object[] arg0) {
		return loadInBackground(arg0);
	}
	
	@Override
	protected void onPostExecute(Object obj) {
		onLoadResult((Integer)obj);
	}
	/**
	 * 子线程中加载数据
	 */
	protected Integer loadInBackground(Object... args) {
		if(SdkManager.getInstance().userManager.isLogon()){
			try {
                // The message count is loaded here too; a failure is only logged, so the category
                // query still runs.
                fragment.lastMsgTime = fragment.paiyouManager.getUnreadMsgCount();
                // With no unread messages the old list is cleared, which later hides the message
                // entry.
                if(fragment.lastMsgTime>0){
                    fragment.messages = fragment.paiyouManager.queryResfragMsgs(SdkManager.getInstance().userManager.getCurrentUser().id, 1, 10, -1);
                }else if(fragment.messages!=null){
                    fragment.messages.clear();
                }
                SdkManager.getInstance().userManager.paiyouqManager.notifyMessage(786433, fragment.lastMsgTime>0);
            } catch (SdkException e) {
                Logger.error("OnRoadFramgent", e);
            }
		}

		// Any exception here, including from sorting or caching, becomes RESULT_ERROR and leaves
		// the fragment's current data in place.
		try {
			List<ResfragCategory> categories = fragment.paiyouManager.resfragApi.queryCategories();
//            出现为空的状态，不让清除当前数据显示
			if(categories==null||categories.isEmpty())
				return RESULT_EMPTY;
            Collections.sort(categories);
            List<String> keys = new ArrayList<String>();
			for (ResfragCategory category : categories) {
				if (category.topResFrag == null || category.topResFrag.isEmpty()) {
					continue;
				}
                if(category.type==1){
                    topCategory = category;
                }else{
                    otherCategories.add(category);
                }
                // Only the type values of the kept categories are cached here, as strings, under
                // their own key.
                keys.add(String.valueOf(category.type));
                Collections.sort(category.topResFrag, new DataLoadComparator(this));
			}
            CacheUtils.objCache.put("cache_obj_onroad_category_",keys);
		} catch (Exception e) {
			return RESULT_ERROR;
		}
		return RESULT_OK;
	}

	/**
	 * 将数据设置到页面上
	 */
	protected void onLoadResult(Integer result) {
		// The refresh is stopped first so that it ends for every result code.
		fragment.refreshListView.onRefreshComplete();
        if(fragment.messages!=null&&fragment.messages.size()>0){
            fragment.msgEntry.setVisibility(View.VISIBLE);
            // The tip formats the unread count into a string resource. The image shows the first
            // message's user cover, or a default image when that user is missing.
            fragment.headerTitle.setText(String.format(fragment.getStringRes(R.string.py_page_msg_tip), fragment.lastMsgTime));
            if(fragment.messages.get(0).occurUser == null){
                fragment.headerImage.setImageBitmap(BitmapFactory.decodeResource(fragment.getAppResources(),R.drawable.py_icon_default_image));
            }else{
                fragment.headerImage.setImageUrl(fragment.messages.get(0).occurUser.coverPath, null);
            }
        }else{
            fragment.msgEntry.setVisibility(View.GONE);
        }
		if (result==RESULT_EMPTY) {
			
		}else if(result==RESULT_ERROR){
			ToastUtils.show(R.string.network_not_connect);
		}else{
            fragment.bannerAdapter.notifyDataSetInvalidated();
            // With a usable banner category, the header is attached to the list if it is detached.
            // The banner side buffer is reset only when the item count changed, e.g. from 3 to 5.
            if (topCategory != null && !topCategory.topResFrag.isEmpty()) {
                if(fragment.headerLayout.getParent()==null){
                    fragment.headerLayout.setVisibility(View.VISIBLE);
                    fragment.refreshListView.getRefreshableView().removeHeaderView(fragment.headerLayout);
                    fragment.refreshListView.getRefreshableView().addHeaderView(fragment.headerLayout);
                }
                if(topCategory.topResFrag.size()!=fragment.topCategory.topResFrag.size()){
                    fragment.bannerFlow.setmSideBuffer(topCategory.topResFrag.size());
                    fragment.bannerIndicator.invalidate();
                }
                fragment.topCategory = topCategory;
            }else{
                // When no banner category came back but list rows did, the old banner items are
                // cleared. If both are empty, the old banner items stay, though the header is
                // detached.
                if (otherCategories != null && !otherCategories.isEmpty()) {
                    //在其他分类数据不为空的情况下,强制清除滑动数据
                    fragment.topCategory.topResFrag.clear();
                }

                if(fragment.headerLayout.getParent()!=null){
                    fragment.headerLayout.setVisibility(View.GONE);
                    fragment.refreshListView.getRefreshableView().removeHeaderView(fragment.headerLayout);
                }
            }
            // Thumbnails are cached for whatever the fragment's top category now holds. The list
            // rows are then replaced wholesale by the new non-banner categories.
            fragment.cacheThumbnails(fragment.topCategory.topResFrag,true);
            fragment.bannerAdapter.notifyDataSetChanged();
            fragment.listAdapter.notifyDataSetInvalidated();
            fragment.categories.clear();
            fragment.categories.addAll(otherCategories);
            fragment.listAdapter.notifyDataSetChanged();
            fragment.saveCache();
		}
	}
}
