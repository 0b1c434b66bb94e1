/*
 * Lists the user's favourite Resfrag entries in a pull-up-to-load list where an entry can be
 * swiped open for a delete action. Loading depends on login: onResume starts refreshing only when
 * the user is logged in and needsRefresh is still set. onPullUpToRefresh then calls loadResfrags
 * with needsRefresh as the clear-cache flag and clears it once the user is logged in, so only the
 * first logged-in load asks to clear. The delete dialog and handleData both work on
 * visibleResfrags, and onDestroy writes a cache through EnshrineCacheWriter when a user is
 * present.
 */
package com.bririrex.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.paiyouq.tracks.PaiyouqManager;
import com.bririrex.app.sdk.bz.usermgr.service.AccountService;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.ui.helper.LoginRedirect;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;
import com.bririrex.app.ui.widget.pulltorefresh.OnRefreshListener;
import com.bririrex.app.ui.widget.pulltorefresh.PullMode;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshAndSwipeMenu;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshBase;
import com.bririrex.app.ui.widget.swipemenulstview.SwipeMenuCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * 路况收藏列表页面
 * 
 * 
 */
public class CollectOnroadFragment extends AbsTabFragment
                                   implements
                                       EventListener, OnRefreshListener<ListView> {

    /**
     * Joined with "save_obj_cache" to form the key used when the cache is written in onDestroy.
     */
    static String cacheKeyPrefix = "CollectOnroadFragment";

    private View rootView;

    PullToRefreshAndSwipeMenu refreshView;
    CollectOnroadAdapter      listAdapter;
    private SwipeMenuCreator     menuCreator;

    Activity activity3;
    AccountService userManager;
    TextView emptyView;
    PaiyouqManager resfragStore;
    int menuWidth;

    List<Resfrag> resfrags = new ArrayList<Resfrag>();
    List<Resfrag> cachedResfrags = new ArrayList<Resfrag>();
    /**
     * The list that delete positions and returned results index into.
     */
    List<Resfrag> visibleResfrags = new ArrayList<Resfrag>();

    /**
     * 是否第一次加载数据
     */
    boolean isFirstLoad = true;

    boolean isLoading = false;

    /**
     * Stays true until a pull-up happens while the user is logged in.
     */
    private boolean needsRefresh = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        
        rootView = inflater.inflate(R.layout.fmt_collect_force_lbs, null);
        initViews(rootView);

        refreshView.setOnItemClickListener(new ResfragItemClickListener(this));
        return rootView;
    }

    private void initViews(View rootView) {
        refreshView = (PullToRefreshAndSwipeMenu) rootView.findViewById(R.id.data_lv);

        emptyView = (TextView) rootView.findViewById(R.id.data_empty);

        menuWidth = getAppResources().getDimensionPixelSize(R.dimen.f_item_menu_width);
        userManager = SdkManager.getInstance().userManager;
        resfragStore = userManager.paiyouqManager;
        listAdapter = new CollectOnroadAdapter(this);

        initSwipeMenu();

        // Only pull-up loading is enabled; onPullDownToRefresh does nothing.
        refreshView.setMode(PullMode.PULL_FROM_END);
        refreshView.setOnRefreshListener(this);
        refreshView.setAdapter(listAdapter);
        // The loader is set up last, after the adapter and swipe menu are in place.
        initLoader();
    }

    @Override
    public void onAttach(Activity activity) {
        activity3 = activity;
        super.onAttach(activity);
    }

    /**
     * 加载收藏数据
     * 
     * @param clearCache
     *            是否清空现有数据
     */
    private void loadResfrags(boolean clearCache) {

        // The listener carries clearCache into the load that runs after the login check.
        RefreshListener refreshListener = new RefreshListener(this, clearCache);

        // 登录检查未通过时停止刷新
        if (!LoginRedirect.checkLogin(activity, refreshListener)) {
            // If the login check fails, the refresh indicator is stopped on the UI thread.
            postToUi(new StopRefreshRunnable(this));
        }
    }

    private void initSwipeMenu() {
        menuCreator = new DeleteMenuCreator(this);
        refreshView.setMenuCreator(menuCreator);

        refreshView.setOnMenuItemClickListener(new SwipeMenuItemListener(this));
    }

    final void showDeleteDialog(int position) {
        // The entry is fetched before the dialog opens, so the listener deletes that Resfrag even
        // if the list changes while the dialog is shown.
        final Resfrag toBeDeleted = visibleResfrags.get(position);
        ConfirmCancelDialog deleteDialog = DialogFactory.createWaitingDialog(activity3,
                getStringRes(R.string.comm_delete_confirm));
        deleteDialog.autoDismiss = true;
        deleteDialog.setConfirmListener(new DeleteClickListener(this, deleteDialog, toBeDeleted));

        deleteDialog.autoDismiss = true;
        deleteDialog.show();
    }

    /**
     * The speed unit text for a unit type: 1 is imperial (mph), anything else metric (km/h).
     */
    final String getSpeedUnit(int unitType) {
        return getStringRes(unitType == 1 ? R.string.unit_speed_mph_e : R.string.unit_speed_km_h);
    }

    @Override
    protected boolean needsLiveData() {
        return false;
    }

    @Override
    public String getTitle() {
        return getStringRes(R.string.collect);
    }

    @Override
    public void onResume() {
        super.onResume();

        // 已登录情况下才自动请求数据
        if (needsRefresh && userManager.isLogon()) {
            refreshView.setRefreshing();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The cache is only written when there is a current user; the unregister call runs in
        // either case.
        if (userManager.getCurrentUser() != null) {
            EnshrineCacheWriter task = new EnshrineCacheWriter(CollectOnroadFragment.this,
                    cacheKeyPrefix + "save_obj_cache");
            task.start();
        }
        userManager.unregister(this);
    }

    /**
     * 初始化加载器
     */
    private void initLoader() {
        isFirstLoad = true;

        new LoadEnshrineTask(CollectOnroadFragment.this);
    }

    /**
     * 顶部下拉加载数据
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    /**
     * 底部上拉加载数据
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        // The first pull-up passes true, and later ones pass false once needsRefresh has been
        // cleared.
        loadResfrags(needsRefresh);

        if (userManager.isLogon()) {
            needsRefresh = false;
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 5:

                // Request code 5 delivers the edited Resfrag to handleData.
                handleData(data);

                break;

            default:
                break;
        }
    }

    @Override
    public void handleData(Object obj) {
        if (obj != null) {
            Intent data = (Intent) obj;
            Resfrag resfrag = (Resfrag) data.getParcelableExtra("extra_resfrag");

            // The returned Resfrag is matched by indexOf and put back in the same slot only if it
            // is still a favourite or not deleted; otherwise it drops out of the list. The list is
            // refreshed even when there is no match.
            int pos = visibleResfrags.indexOf(resfrag);
            if (pos >= 0) {
                visibleResfrags.remove(pos);
                if (resfrag.isEnshrine() || !resfrag.isDeleted) {
                    visibleResfrags.add(pos, resfrag);
                }
                listAdapter.refreshData(true);
            }

            listAdapter.refreshData(true);
        }
    }

    @Override
    public boolean onEvent(int eventId, Object data) {
        // No events are handled; the result is always false.
        return false;
    }
}
