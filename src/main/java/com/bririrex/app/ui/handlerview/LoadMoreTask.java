/*
 * Loads the next page of cards for an OnRoadCategoryView in the background and merges it into
 * fragList on the UI thread. The background step picks the query by category, paging after the id
 * of the last loaded card, and returns the fragList object itself as a failure marker that the UI
 * step turns into a failure toast; null means nothing to show. The merge keeps initialList, the
 * pinned cards, on top and sorts the rest.
 */
package com.bririrex.app.ui.handlerview;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.ui.helper.ToastUtils;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 异步加载更多
 */
class LoadMoreTask extends AsyncTask<Object, Void, List<Resfrag>> {
    final OnRoadCategoryView categoryView;
    /**
     * Set only when a category query returned a page, telling showResults to drop pinned
     * duplicates.
     */
    private boolean filterPinned;
    /**
     * Built once in the constructor from road_report_error with the 200-card limit filled in.
     */
    String limitMessage;

    LoadMoreTask(OnRoadCategoryView outer) { categoryView = outer; limitMessage = MessageFormat
            .format(categoryView.getString(R.string.road_report_error), 200); }

    @Override
    protected List<Resfrag> doInBackground(Object... arg0) {
        return loadResfrags(arg0);
    }

    protected List<Resfrag> loadResfrags(Object... arg0) {
        List<Resfrag> results;
        // 最多只能上拉200条
        if (categoryView.fragList.size() >= 200) { // 显示已经加载200条
            ToastUtils.show(limitMessage);
            results = null;
        } else {
            try {
                // Stays -1 for an empty list; -1 is also the anchor used below to load a category
                // from its start.
                long lastIdLong = -1;
                if (categoryView.fragList.size() > 0)
                    lastIdLong = categoryView.fragList.get(categoryView.fragList.size() - 1).id;
                // Category -1 asks for hot items 10 at a time, -2 for the items of the users the
                // current user follows 50 at a time, and any other value for that category 10 at
                // a time.
                if (categoryView.category == -1) {
                    results = categoryView.paiyouqManager.resfragApi.queryHotList(lastIdLong, 1, 10);
                    if (results == null) {
                        results = categoryView.fragList;
                    }
                } else if (categoryView.category == -2) {
                    // Without a login the user id stays -1 and is sent as such.
                    long userId = -1;
                    if (SdkManager.getInstance().userManager.isLogon()) {
                        User user = SdkManager.getInstance().userManager.getCurrentUser();
                        userId = user.id;
                    }
                    int PAGE_SIZE = 50;
                    results = categoryView.paiyouqManager.resfragApi.queryAttentionList(lastIdLong, 1, PAGE_SIZE, userId);
                    if (results == null) {
                        results = categoryView.fragList;
                    }

                } else {
                    int SYSTEM_FRAG_SIZE = 10;
                    // When fragList holds exactly the pinned cards and ends with the last pinned
                    // one, the category is queried from the start rather than after that pinned
                    // id; e.g. 3 pinned cards and nothing else.
                    int initialSize = categoryView.initialList.size();
                    // 锚点是置顶列表的最后一条时从头加载
                    if (categoryView.fragList.size() == initialSize
                            && initialSize > 0
                            && lastIdLong == categoryView.initialList.get(initialSize - 1).id) {
                        results = categoryView.paiyouqManager.resfragApi.queryCategoryList(categoryView.category, -1L, 1, SYSTEM_FRAG_SIZE);
                    } else {
                        results = categoryView.paiyouqManager.resfragApi.queryCategoryList(categoryView.category, lastIdLong, 1,
                                SYSTEM_FRAG_SIZE);
                    }

                    // A null page falls through to the fragList failure marker.
                    if (results != null) {
                        filterPinned = true;
                        return results;
                    }
                    results = categoryView.fragList;
                }
            } catch (Exception e) {
                // Any exception is reported the same way as a null page.
                results = categoryView.fragList;
            }

        }
        return results;
    }

    @Override
    protected void onPostExecute(List<Resfrag> result) {
        showResults(result);
    }

    protected void showResults(List<Resfrag> results) {
        // listView的静默加载与刷新等状态完成
        categoryView.listView.onRefreshComplete();
        if (results != null) {
            // Identity rather than equality picks out the failure marker set by loadResfrags.
            if (categoryView.fragList == results)
                ToastUtils.show(R.string.navi_request_fail);
            else {
                if (filterPinned) {
                    // 服务器返回的列表里面过滤掉已在置顶列表中的条目
                    Iterator<Resfrag> it = results.iterator();
                    // findNum counts pinned cards not yet matched, so the scan stops once all are
                    // found; each matched page item is passed to copyToOther with its pinned
                    // counterpart and then removed from the page.
                    int findNum = categoryView.initialList.size();
                    while (it.hasNext()) {
                        if (findNum == 0) {
                            break;
                        }
                        Resfrag frag = it.next();
                        for (Resfrag frItem : categoryView.initialList) {
                            if (frItem.equals(frag)) {
                                findNum--;
                                frag.copyToOther(frItem);
                                it.remove();
                                break;
                            }
                        }
                    }
                }
                categoryView.adapter.notifyDataSetInvalidated();
                // Pinned cards are taken out, page cards not already present are appended, the
                // rest is sorted by Resfrag's natural order and the pinned cards go back in front;
                // e.g. pinned P, loaded a and b, page b and c give P then a, b, c in sorted order.
                categoryView.fragList.removeAll(categoryView.initialList);
                for (Resfrag resfrag : results) {
                    if (!categoryView.fragList.contains(resfrag))
                        categoryView.fragList.add(resfrag);
                }
                Collections.sort(categoryView.fragList);
                categoryView.fragList.addAll(0, categoryView.initialList);
                categoryView.adapter.notifyDataSetChanged();
            }
        }
    }
}
