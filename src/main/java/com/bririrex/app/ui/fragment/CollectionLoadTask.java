/*
 * Loads one page of the current user's collected Resfrags and hands the resulting list to the
 * fragment. The constructor copies the fragment's user, noMoreData flag, list reference, count and
 * manager, so reassigning those fields later does not affect a running task. Depending on that
 * flag, queryResfrags either replaces the list and refetches the total count, or appends the next
 * page without duplicates. onResult applies the list only if the fragment is still held and its
 * activity is not finishing.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.paiyouq.tracks.PaiyouqManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.common.exception.SdkException;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.activity.PersonalHomePageActivity;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.task.WeakAsyncTask;

import java.util.ArrayList;
import java.util.List;

class CollectionLoadTask extends WeakAsyncTask<CollectionFragment> {
    User user;
    PaiyouqManager resfragService;
    boolean refreshing;
    boolean isAutoLoad;
    List<Resfrag> existingResfrags;
    int totalCount;

    public CollectionLoadTask(CollectionFragment target) {
        super(target);
        user = target.currentUser;
        refreshing = target.noMoreData;
        isAutoLoad = target.isSelfLogon;
        existingResfrags = target.remoteFrags;
        totalCount = target.collectNum;
        resfragService  = target.resManager;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return queryResfrags(params);
    }

    protected List<Resfrag> queryResfrags(Object... params) {
        List<Resfrag> ret = null;
        // With no user the result stays null, and onResult reports that as a failed query.
        if(user != null) {
            List<Resfrag> value = null;
            try {
                int currentPage = 1;
                if(refreshing){
                    totalCount = resfragService.resfragApi.getCollectCount(user.id);
                }else{
                    // Pages hold 10 items and start at 1. With 25 items already shown, the request
                    // is for page 1 + 25 / 10 = 3.
                    currentPage = currentPage + existingResfrags.size() / 10;
                }
                value = resfragService.enshrineApi.queryList(currentPage, 10, user.id);
            } catch (SdkException e) {
                Logger.logException("CollectionFragment", e);
            }
            if(value != null) {
                if(refreshing)
                    ret = value;
                else {
                    ret = new ArrayList<Resfrag>();
                    ret.addAll(existingResfrags);
                    for(Resfrag frag : value) {
                        // Items already in the list, compared by Resfrag's equals, are skipped.
                        // The existing order is kept and only new items are appended.
                        if(!ret.contains(frag))
                            ret.add(frag);
                    }
                }
            }
        }
        return ret;
    }

    @Override
    protected void onResult(Object result) {
        CollectionFragment target = getTarget();
        if (target != null) {
            if (target.activity.isFinishing()) {
                return;
            }
            List<Resfrag> values = null;
            if(result != null) {
                values =  (List<Resfrag>) result;
            }

            // The refresh indicator is stopped on success and on failure.
            target.pullToRefreshGridView.onRefreshComplete();
            if(values == null) {
                ToastUtils.show(R.string.traffic_app_query_failed);
            } else {
                // noMoreData is read again here, at result time. When it is set, the count fetched
                // in the background becomes collectNum and is also passed to the activity.
                if(target.noMoreData) {
                    target.collectNum = totalCount;
                    ((PersonalHomePageActivity)target.activity).setCollectionCount(totalCount);
                }
                target.noMoreData = false;
                target.gridAdapter.notifyDataSetInvalidated();
                target.remoteFrags = values;
                target.gridAdapter.notifyDataSetChanged();
            }
        }
    }
}
