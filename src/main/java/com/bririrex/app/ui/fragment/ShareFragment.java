/*
 * Shows the logged-on user's shared videos in a two-column pull-to-refresh grid inside a
 * PersonalHomePageActivity, whose share counter it keeps updated. onCreateView sizes the cells,
 * wires the adapter and calls loadSharesIfLogon. That method restores a cached list and count,
 * then starts LoadShareListTask. When the screen opened with request code 5 returns, the returned
 * item is matched against clickedRes, and updateClickedRes then removes it or re-sorts it.
 * onDestroy writes at most ten items back to the cache for the next launch.
 */
package com.bririrex.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.paiyouq.tracks.PaiyouqManager;
import com.bririrex.app.sdk.bz.usermgr.service.AccountService;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.activity.PersonalHomePageActivity;
import com.bririrex.app.ui.helper.CacheUtils;
import com.bririrex.app.ui.helper.DisplayUtil;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 我的分享
 */
public class ShareFragment extends AbsTabFragment {
    PaiyouqManager shareManager;
    ShareGridAdapter adapter;
    View rootView;
    LinearLayout headerLayout;
    PullToRefreshGridView refreshGridView;
    GridView gridView;
    int itemImageHeight = 0;
    int itemImageWidth = 0;
    List<Resfrag> shareList = new ArrayList<>();
    /**
     * Starts true, which lets the first loadShareList call start a load even while shareCount is
     * still 0.
     */
    boolean noMoreData = true;
    boolean isLogon = false;
    //分享视频总数量
    int shareCount = 0;
    /**
     * Item whose detail result is being awaited; updateClickedRes clears it once the result has
     * been applied.
     */
    Resfrag clickedRes;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private AccountService userManager;
    private DisplayMetrics displayMetrics;
    int coverHeight;
    int itemWidth;

    @Override
    public String getTitle() {
        return getStringRes(R.string.share_mine_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_share_activity, null);
        headerLayout = (LinearLayout) rootView.findViewById(R.id.header_layout);
        refreshGridView = (PullToRefreshGridView) rootView.findViewById(R.id.share_grid_view);
        refreshGridView.setOnRefreshListener(new ShareRefreshListener(this));
        gridView = refreshGridView.getRefreshableView();
        emptyLayout = (LinearLayout) headerLayout.findViewById(R.id.empty_layout);
        emptyImage = (ImageView) headerLayout.findViewById(R.id.empty_image);
        emptyImage.setImageResource(R.drawable.photo_black);
        emptyText = (TextView) headerLayout.findViewById(R.id.empty_text);
        emptyText.setText(R.string.empty_photo);
        // emptyLayout sits inside headerLayout and is shown by the grid whenever the adapter has
        // no items.
        gridView.setEmptyView(emptyLayout);

        displayMetrics = DisplayUtil.getDisplayMetrics(activity);
        // Width and height are forced to the shorter and longer screen sides so that cell sizes
        // match in either orientation; this writes into the metrics object returned by
        // DisplayUtil.
        int w = Math.min(displayMetrics.widthPixels,displayMetrics.heightPixels);
        int h = Math.max(displayMetrics.widthPixels,displayMetrics.heightPixels);
        displayMetrics.widthPixels = w;
        displayMetrics.heightPixels = h;
        int gridSpacing = getAppResources().getDimensionPixelSize(R.dimen.paiyouq_item_gridview_vertical_spacing);
        // Two columns with three gaps (left, middle, right): on a 1080 px side with 20 px spacing
        // each image is (1080 - 60) / 2 = 510 px wide and 510 * 2/3 = 340 px tall.
        itemImageWidth = (displayMetrics.widthPixels - gridSpacing * 3) / 2;
        itemImageHeight = (int)(itemImageWidth * 0.6666667F);
        itemWidth = displayMetrics.widthPixels;
        // A 16:9 cover across the full width, e.g. 1080 * 9 / 16 = 607 after integer division.
        coverHeight = itemWidth * 9 / 16;

        userManager = SdkManager.getInstance().userManager;
        shareManager = userManager.paiyouqManager;
        adapter = new ShareGridAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(adapter);
        // The adapter has to be set first, because cached items are pushed into it straight away.
        loadSharesIfLogon();
        return rootView;
    }

    @Override
    protected boolean needsLiveData() {
        return false;
    }

    /**
     * The user counts as logged on only when currentUser exists and isPhoneSelfLogon is true; in
     * that case currentUser is re-read from the user manager. The result is also kept in isLogon,
     * which onDestroy checks before caching.
     */
    private boolean checkLogon() {
        if (currentUser == null) {
            isLogon = false;

        } else {
            isLogon = currentUser.isPhoneSelfLogon();
            if (isLogon) {
                currentUser = SdkManager.getInstance().userManager.getCurrentUser();
            }
        }
        return isLogon;
    }

    /** 检查当前状态 **/
    private void loadSharesIfLogon() {

        checkLogon();
        if (isLogon) {

            // The cached list and the count share one key: the list is read with get and the count
            // with getLong.
            Object obj = CacheUtils.get("cache_obj_mine_share_activity");
            if (obj != null && obj instanceof List) {
                List<Resfrag> dataList = new ArrayList<>();
                dataList.addAll((List<Resfrag>) obj);
                if (dataList.size() > 0) {
                    // A count is read only when the cached list is non-empty, and only a positive
                    // count is pushed to the host activity.
                    shareCount = (int) CacheUtils.getLong("cache_obj_mine_share_activity");
                    if (shareCount > 0) {
                        ((PersonalHomePageActivity) activity).setShareCount(shareCount);
                    }
                    shareList.addAll(dataList);
                    adapter.notifyDataSetChanged();
                }
            }
        }
        // Runs whether or not the user is logged on, so a fresh load always follows any cached
        // data.
        loadShareList();
    }

    void loadShareList() {
        // A load starts when fewer items are held than shareCount, or when noMoreData is true.
        // Otherwise the no-more-data toast shows and the refresh spinner stops; e.g. 12 of 12
        // loaded with noMoreData false ends the refresh.
        if (shareList.size() < shareCount || noMoreData) {
            TaskExecutor.execute(new LoadShareListTask(this));
        } else {
            ToastUtils.show(R.string.no_more_data);
            refreshGridView.onRefreshComplete();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 5:
                Resfrag resfrag = data.getParcelableExtra("extra_resfrag");
                // Acts only on the item this screen opened; Resfrag.equals decides the match.
                if (resfrag != null && resfrag.equals(clickedRes)) {
                    // When isDeleted or enshrineByMe changed, the returned item is broadcast
                    // through the paiyouq manager so other listeners can update.
                    if (resfrag.isDeleted != clickedRes.isDeleted
                            || resfrag.enshrineByMe != clickedRes.enshrineByMe) {
                        SdkManager.getInstance().paiyouqManager
                                .notifyMessage(17825810, resfrag);// 更新视频
                    }
                    clickedRes = resfrag;
                    updateClickedRes(clickedRes);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        // Applies any pending clickedRes. After onActivityResult has already handled it, this does
        // nothing, because updateClickedRes leaves clickedRes null.
        updateClickedRes(clickedRes);
        super.onResume();
    }

    /**
     * A deleted item is removed and the count is decremented and pushed to the host, e.g. 8 shares
     * become 7. Any other matching item is removed, re-added and the list sorted by Resfrag's
     * natural order, so changed fields move it into place. Items not in the list only trigger
     * adapter notifications.
     */
    private void updateClickedRes(Resfrag res) {
        if (res == null) return;
        Logger.debug("ShareFragment", "clickedRes:" + clickedRes.toString());
        adapter.notifyDataSetInvalidated();
        if (res.isDeleted && shareList.contains(res)) {
            // 将视频从列表中移除
            if (shareList.remove(res)) {
                shareCount--;
                ((PersonalHomePageActivity) activity).setShareCount(shareCount);
            }
        } else if (shareList.contains(res)) {
            // 视频状态有修改，需要重排序
            if (shareList.remove(res)) {
                shareList.add(res);
                Collections.sort(shareList);
            }
        }
        adapter.notifyDataSetChanged();

        // Clearing stops onResume from applying the same result a second time.
        clickedRes = null;
    }

    @Override
    public void onVisibilityChanged(boolean visable) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Caching happens only for a logged-on session that still has a current user.
        if(isLogon && userManager.getCurrentUser() != null){
            List list = shareList;
            // Keeps only the first ten items while shareCount keeps the full total; e.g. 25 loaded
            // shares are cached as 10 items with a count of 25.
            if(shareList.size() > 10 ){
                list = new ArrayList();
                list.addAll(shareList.subList(0, 10));
            }
            CacheUtils.put("cache_obj_mine_share_activity",  list);
            CacheUtils.put("cache_obj_mine_share_activity", shareCount);
        }
    }
}
