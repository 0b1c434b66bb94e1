/*
 * Shows a paged list of users in one of two modes, picked by the "data_type_flag" extra. Value 1
 * is event mode: the title shows the apply count, and rows get a swipe menu only when the
 * logged-in user is the event's convenor. Any other value shows the favourite-users title.
 * onCreate reads the extras, wires pull-to-refresh and the swipe menu, attaches the adapter,
 * requests page 1 and sets up the action bar. Loading runs as LoadFavUsersTask on TaskExecutor,
 * and the package-private members stay reachable by the helper classes built with this activity.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.LoginRedirect;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.InputDialog;
import com.bririrex.app.ui.widget.pulltorefresh.PullMode;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshAndSwipeMenu;
import com.bririrex.app.ui.widget.swipemenulstview.SwipeMenuCreator;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的详情页面（用户信息列表页面）
 */
public class FavDetailUserActivity extends AbsActionbarActivity{
    static String TAG = FavDetailUserActivity.class.getSimpleName();

    private final boolean needRefresh = true;
    private ActionBar actionBar;
    /**
     * The current page starts at 1 and is the first page that initList requests.
     */
    int page = 1;
    int maxFavNum;
    PullToRefreshAndSwipeMenu pullRefreshList;
    FavUserAdapter adapter;
    List<User> users = new ArrayList<User>();
    private SwipeMenuCreator swipeMenuCreator;
    /** 用户详情页面标识(收藏页面和活动人气页面会显示不同的信息) */
    int dataType;
    /**
     * Stays -1 when the intent carries no "frag_id", matching the default used in readExtras.
     */
    long fragId = -1;
    /**
     * Defaults to -1 when absent, so isCurrentConvenor is false unless a real id was passed.
     */
    long convenorId;  //会长ID
    private int applyNum;  //活动人气数
    int menuWidth;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fav_detail_user);

        readExtras();
        // Must run before initList, which uses the pullRefreshList assigned here.
        initRefresh();

        initList();
        initActionBar();
    }

    private void readExtras() {
        // Any exception is only logged. Fields read before the failure keep their new values, and
        // the rest keep their defaults (maxFavNum 0, dataType 0, applyNum 0).
        try {
            maxFavNum = this.getIntent().getIntExtra("max_fav_num", 0);
            fragId = this.getIntent().getLongExtra("frag_id", -1);
            dataType = this.getIntent().getIntExtra("data_type_flag",0);
            convenorId = this.getIntent().getLongExtra("data_event_convenor_id", -1);
            applyNum = this.getIntent().getIntExtra("data_event_apply_num", 0);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    private void initList() {
        adapter = new FavUserAdapter(this);

        // BOTH lets pulls from either end reach the FavUserRefreshListener installed in
        // initRefresh.
        pullRefreshList.setMode(PullMode.BOTH);
        pullRefreshList.setAdapter(adapter);
        pullRefreshList.setOnItemClickListener(new FavUserItemClickListener(this));

        loadData(page);
    }

    /** 拉动刷新 */
    private void initRefresh() {
        pullRefreshList = (PullToRefreshAndSwipeMenu) findViewById(R.id.fav_list);
        pullRefreshList.setOnRefreshListener(new FavUserRefreshListener(this));

        initSwipeMenu();
    }

    private void initActionBar() {
        actionBar = this.getSupportActionBar();
        if (isEventMode()) {
            // MessageFormat fills the placeholders of the event_detail_ticket string with
            // applyNum, which is read from "data_event_apply_num" and defaults to 0.
            actionBar.setTitle(MessageFormat.format(getString(R.string.event_detail_ticket), applyNum));
        } else {
            actionBar.setTitle(getString(R.string.my_fav_user));
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * 初始化侧滑菜单
     */
    private void initSwipeMenu() {
        // The menu is installed only for the convenor in event mode. Otherwise no creator or menu
        // listener is set, and menuWidth stays 0.
        if (isEventMode() && isCurrentConvenor()) {
            menuWidth = getResources().getDimensionPixelSize(R.dimen.event_detail_apply_item_swipe_menu_width);
            swipeMenuCreator = new FavUserSwipeCreator(this);
            pullRefreshList.setMenuCreator(swipeMenuCreator);
            pullRefreshList.setOnMenuItemClickListener(new FavUserSwipeListener(this));
        }
    }

    /**
     * 显示消息提示的对话框
     */
    void showPermissionDialog(final int position) {
        // Returns silently when the row has no user or nobody is logged in. No dialog is shown for
        // the current user's own row, because the ids are compared first.
        final User user = adapter.getUser(position);
        if (user == null || SdkManager.getInstance().userManager.getCurrentUser() == null) {
            return;
        }
        Logger.debug(TAG, "del position=" + position + ",delUser=" + user.toString());
        if(user.id != SdkManager.getInstance().userManager.getCurrentUser().id) {
            InputDialog dialog = DialogFactory.createInputDialog(FavDetailUserActivity.this, "");
            dialog.autoDismiss = true;
            dialog.setMessage(getString(R.string.sure_del_vip_user));
            dialog.setConfirmListener(new ReportConfirmListener(this, dialog, user));
            dialog.autoDismiss = true;
            dialog.show();
        }
    }

    final boolean isEventMode() {
        return dataType == 1;
    }

    final boolean isCurrentConvenor() {
        User currentUser = SdkManager.getInstance().userManager.getCurrentUser();
        // All three must hold: a current user exists, its id equals convenorId, and the user
        // manager reports a logged-on session.
        return currentUser != null && currentUser.id == convenorId && SdkManager.getInstance().userManager.isLogon();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Home finishes the activity, but the item is still passed to super, and super's result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean requiresDevice() {
        return false;
    }

    final void loadData(int page) {
        // The parameter shadows the page field. The task gets whatever page the caller passes, and
        // the work runs through TaskExecutor rather than on the calling thread.
        TaskExecutor.execute(new LoadFavUsersTask(this, page));
    }

    /**
     * 判断是否登录
     */
    void confirmDelete(final View view) {
        // The clicked view's tag must be a FavUserViewHolder, or this cast throws
        // ClassCastException. The holder is handed to the callback that runs after the login
        // check.
        final FavUserViewHolder holder = (FavUserViewHolder) view.getTag();
        LoginRedirect.checkLogin(this, new AttentionToggleCallback(this, holder));
    }
}
