/*
 * Runs the car-mode main screen: a ViewPager of three tab fragments under a tab strip whose center
 * tab cannot be selected. onCreate wires the adapter and the listeners, then calls pageSelectDone,
 * which records currentPage, tells each fragment whether it is shown, redraws the title and
 * rebuilds the options menu. currentPage is the state shared by onHidden, onPrepareOptionsMenu,
 * onUiEvent and onBackPressed, and each of them indexes fragments with it. A cover pick stores
 * pendingCover before it starts, and onActivityResult uses it at most once. The back key opens a
 * confirm dialog and never calls super.
 */
package com.bririrex.app.ui.activity.car;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.View;
import android.view.Window;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.network.model.CoverMessage;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.activity.MainActivity;
import com.bririrex.app.ui.fragment.AbsTabFragment;
import com.bririrex.app.ui.helper.DeviceConnector;
import com.bririrex.app.ui.widget.HomePagerSlidingTabStrip;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;


/**
 * 车载版主界面：相机、相册、我的三个页签
 */
public class MainActivity4Car extends AbsActionbarActivity {
    private static final String TAG = "MainActivity";
    /** 页签数 */
    static int pageCount = 3;
    /** 在此页签上连续点击时通知刷新 */
    static int tapCountPage = 0;

    /**
     * Sized by pageCount with every slot null at first; pageSelectDone, onHidden, onUiEvent and
     * onBackPressed all cope with a null slot.
     */
    AbsTabFragment[] fragments;
    String[] pageTitles;
    HomePagerSlidingTabStrip pagerIndicator;
    MainPagerAdapter pagerAdapter;
    /**
     * Written only by pageSelectDone; since it indexes fragments, it must stay between 0 and
     * pageCount - 1.
     */
    int currentPage = 0;
    int tapCount = 0;
    /** 分享菜单 */
    Dialog shareMenuDialog;
    private ViewPager viewPager;
    /** 正在选择或拍摄的相机封面 */
    private CoverMessage pendingCover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_car);

        pageTitles = new String[]{getString(R.string.main_tab_cameras), getString(R.string.main_tab_album),
                getString(R.string.main_tab_mine)};
        fragments = new AbsTabFragment[pageCount];
        pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());
        // The adapter builds every missing tab fragment on its first call.
        pagerAdapter.getItem(0);

        viewPager = (ViewPager) findViewById(R.id.main_pager);
        viewPager.setAdapter(pagerAdapter);
        pagerIndicator = (HomePagerSlidingTabStrip) findViewById(R.id.main_tab_bar);
        // The center tab opens the share menu instead of its page.
        pagerIndicator.setCenterTabFlag(true);
        pagerIndicator.canSelectCenterItem = false;
        pagerIndicator.setViewPager(viewPager);
        pagerIndicator.setOnPageChangeListener(new MainPageChangeListener(this));
        pagerIndicator.setOnTabSelectListener(new TabClickListener(this));

        // onNewIntent runs the same check, so the update check happens on first launch and on
        // every later intent that carries the extra.
        handleIntent(getIntent());
        // Runs after setAdapter so getCurrentItem is valid; fragments not yet created only get
        // setVisible2 here.
        pageSelectDone(viewPager.getCurrentItem());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest intent.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent.getBooleanExtra("is_need_check_update", false)) {
            SdkManager.getInstance().cloudManager.checkVersionIfAllowed();
        }
    }

    /**
     * 页面切换完成：通知各页面显示状态，更新标题栏和菜单
     */
    void pageSelectDone(int position) {
        Logger.debug(TAG, "pageSelectDone position = " + position);
        // Set before the loop and before the menu is invalidated, because onPrepareOptionsMenu
        // reads it.
        currentPage = position;
        for (int i = 0; i < fragments.length; i++) {
            AbsTabFragment fragment = fragments[i];
            if (fragment == null) {
                continue;
            }
            // For position 1, fragments 0 and 2 get false and fragment 1 gets true.
            fragment.setVisible2(i == position);
            // A fragment whose view is not built yet picks up its state in onResume.
            if (fragment.isCreated()) {
                fragment.onVisibilityChanged(i == position);
            }
        }
        showTabTitle(position);
        // Leads to onPrepareOptionsMenu with the currentPage set above.
        supportInvalidateOptionsMenu();
    }

    /**
     * A tab fragment puts its own title up when it resumes or pauses, then calls this. A tab hides
     * its view when the view is built, so the current tab, once built, is selected again.
     */
    @Override
    public void onHidden() {
        // fragments is null until onCreate assigns it.
        if (fragments == null) {
            return;
        }
        AbsTabFragment current = fragments[currentPage];
        // A current tab that is not built, or is already visible, only gets its title redrawn.
        if (current != null && current.isCreated() && !current.visible) {
            pageSelectDone(currentPage);
        } else {
            showTabTitle(currentPage);
        }
    }

    /**
     * 标题栏显示页签的菜单视图，没有时显示页签标题
     */
    private void showTabTitle(int position) {
        MainActivity.showTabTitle(this, fragments[position]);
    }

    /**
     * 锁定的中间页签被点击时弹出分享菜单
     */
    void showPopupDialog() {
        // Keeps repeated taps from stacking dialogs; once the menu is dismissed, the next call
        // builds a new one.
        if (shareMenuDialog != null && shareMenuDialog.isShowing()) {
            return;
        }
        View menuView = View.inflate(this, R.layout.dialog_car_share_menu, null);
        // One listener serves all four menu items.
        SharingMenuClickListener listener = new SharingMenuClickListener(this);
        menuView.findViewById(R.id.share_menu_image).setOnClickListener(listener);
        menuView.findViewById(R.id.share_menu_vedio).setOnClickListener(listener);
        menuView.findViewById(R.id.share_menu_track).setOnClickListener(listener);
        menuView.findViewById(R.id.share_menu_exposer).setOnClickListener(listener);
        // Each call replaces the reference, so onDestroy only dismisses the latest dialog.
        shareMenuDialog = new Dialog(this);
        shareMenuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shareMenuDialog.setContentView(menuView);
        shareMenuDialog.show();
    }

    /**
     * 相机页签的设置按钮：确认后清除缓存
     */
    public void openMenu() {
        ConfirmCancelDialog dialog = DialogFactory.createWaitingDialog(this, getString(R.string.car_clear_cache_confirm));
        dialog.setConfirmListener(new ClearCacheClickListener(this, dialog));
        dialog.show();
    }

    public boolean isScreenOn() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        return powerManager.isInteractive();
    }

    public boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 应用在前台（不是本界面是否恢复）
     */
    public boolean isForeground() {
        return !TaskExecutor.isInBackground(this);
    }

    /**
     * 标题栏副标题显示相机的连接状态
     */
    public void updateConnectState(boolean connected, boolean connecting) {
        ActionBar actionBar = getSupportActionBar();
        // With no action bar, neither the subtitle nor the tab refresh happens.
        if (actionBar == null) {
            return;
        }
        // connected wins over connecting: (true, true) shows connected, (false, true) connecting,
        // (false, false) unconnected.
        int state = connected ? R.string.cmn_camera_connected
                : connecting ? R.string.car_camera_connecting : R.string.car_camera_unconnected;
        actionBar.setSubtitle(state);
        postOnMain(new RefreshTabRunnable(this));
    }

    /**
     * 从相册选择相机封面
     */
    public void pickCoverFromAlbum(CoverMessage cover) {
        // Stored before the picker starts so that onActivityResult can find it.
        pendingCover = cover;
        MainActivity.pickCover(this);
    }

    /**
     * 拍照作为相机封面，照片先存到封面文件
     */
    public void pickCoverFromCamera(CoverMessage cover) {
        // Stored only when captureCover returns true; otherwise any earlier pendingCover stays.
        if (MainActivity.captureCover(this, cover)) {
            pendingCover = cover;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a result that is not OK, or a missing cover return early and leave
        // pendingCover as it is.
        if ((requestCode != 11 && requestCode != 12) || resultCode != RESULT_OK || pendingCover == null) {
            return;
        }
        CoverMessage cover = pendingCover;
        // Cleared before saving so a later result cannot save the same cover twice.
        pendingCover = null;
        MainActivity.saveCover(this, cover, requestCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menus for every tab go into one menu; onPrepareOptionsMenu receives currentPage to
        // prepare it.
        MainActivity.inflateTabMenus(this, menu, fragments);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MainActivity.prepareTabMenus(menu, fragments, currentPage);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onUiEvent(int eventType, Object obj) {
        switch (eventType) {
            // a tab's menu badges changed
            case 16908545:
                postOnMain(new DelayedRefreshRunnable(this));
                break;
            // whether the album lets the user leave its tab changed
            case 16908801:
                AbsTabFragment fragment = fragments[currentPage];
                // A null fragment counts as allowing back, so the tab bar stays shown.
                pagerIndicator.setVisibility(fragment == null || fragment.isBackEnabled() ? View.VISIBLE : View.GONE);
                break;
            // album edit mode on or off
            case 16908802:
                // obj must be a non-null Boolean here, or the unboxing throws.
                pagerIndicator.setVisibility((Boolean) obj ? View.GONE : View.VISIBLE);
                break;
            // a camera's settings: connect to it first
            case android.R.id.checkbox:
                // For this event obj must be a DeviceInfo; the same device goes to the callback.
                DeviceInfo device = (DeviceInfo) obj;
                DeviceConnector.connectDevice(this, device, new SettingsDialogCallback(this, device), true);
                break;
            default:
                break;
        }
    }

    /**
     * 返回键：确认后应用转到后台运行，主界面不关闭
     */
    @Override
    public void onBackPressed() {
        // A tab that is busy with its own view (album selection) keeps the back key.
        AbsTabFragment fragment = fragments[currentPage];
        // A null fragment falls through to the dialog.
        if (fragment != null && !fragment.isBackEnabled()) {
            return;
        }
        ConfirmCancelDialog dialog = DialogFactory.createWaitingDialog(this, getString(R.string.car_run_in_background));
        dialog.autoDismiss = true;
        dialog.setConfirmListener(new BackgroundClickListener(this));
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Dismissed so that the dialog does not outlive the activity's window.
        if (shareMenuDialog != null) {
            shareMenuDialog.dismiss();
            shareMenuDialog = null;
        }
        super.onDestroy();
    }

    @Override
    protected boolean requiresDevice() {
        return false;
    }
}
