/*
 * Removes one Resfrag, by id, from every list category and from the banner category, refreshing
 * the adapters around each change. The id arrives as an Object and must be a Long. When the banner
 * loses its last item, the header is detached; otherwise the header is attached if needed and the
 * banner buffer is resized.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;
import android.widget.ListView;

import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.paiyouq.model.ResfragCategory;

class RemoveResfragRunnable implements Runnable {
	final OnRoadFramgent fragment;
	final Object resfragId;
	
	RemoveResfragRunnable(OnRoadFramgent fragment1, Object _resfrag) {
		fragment = fragment1;
		resfragId = _resfrag;
	}

	public void run() {
		long id = (Long)resfragId;
		fragment.listAdapter.notifyDataSetInvalidated();
		for(ResfragCategory category : fragment.categories){
			// Only the first match per category is removed, and the break right after removal
			// leaves the loop before its iterator is used again.
			for(Resfrag resfrag : category.topResFrag){
				if(resfrag.id==id){
					category.topResFrag.remove(resfrag);
					break;
				}
			}
		}
		fragment.listAdapter.notifyDataSetChanged();
		// The banner is updated only when it held the id; for example, 5 items become 4 and the
		// side buffer is set to 4.
		for(Resfrag resfrag : fragment.topCategory.topResFrag){
			if(resfrag.id==id){
				fragment.bannerAdapter.notifyDataSetInvalidated();
				fragment.topCategory.topResFrag.remove(resfrag);
				if(fragment.topCategory.topResFrag.isEmpty()){
					if(fragment.headerLayout.getParent()!=null){
                        fragment.headerLayout.setVisibility(View.GONE);
                        fragment.refreshListView.getRefreshableView().removeHeaderView(fragment.headerLayout);
					}
				}else{
					if(fragment.headerLayout.getParent()==null){
                        fragment.headerLayout.setVisibility(View.VISIBLE);
                        fragment.refreshListView.getRefreshableView().addHeaderView(fragment.headerLayout);
					}
					fragment.bannerFlow.setmSideBuffer(fragment.topCategory.topResFrag.size());
					fragment.bannerIndicator.invalidate();
				}
                fragment.cacheThumbnails(fragment.topCategory.topResFrag,true);
				fragment.bannerAdapter.notifyDataSetChanged();
				break;
			}
		}
	}
}
