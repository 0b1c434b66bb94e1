package com.bririrex.app.ui.activity.car;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.View;
import android.view.Window;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.network.model.CoverMessage;
import com.bririrex.app.sdk.utils.CommonUtil;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.ImageUtils;
import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.fragment.AbsTabFragment;
import com.bririrex.app.ui.helper.DeviceConnector;
import com.bririrex.app.ui.widget.HomePagerSlidingTabStrip;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.WaitingCancelDialog2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 车载版主界面：相机、相册、我的三个页签
 */
public class MainActivity4Car extends AbsActionbarActivity {
    private static final String TAG = "MainActivity";
    /** 页签数 */
    static int pageCount = 3;
    /** 在此页签上连续点击时通知刷新 */
    static int tapCountPage = 0;

    AbsTabFragment[] fragments;
    String[] pageTitles;
    HomePagerSlidingTabStrip pagerIndicator;
    MainPagerAdapter pagerAdapter;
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
        pagerIndicator.setViewPager(viewPager);
        pagerIndicator.setOnPageChangeListener(new MainPageChangeListener(this));
        pagerIndicator.setOnTabSelectListener(new TabClickListener(this));

        handleIntent(getIntent());
        pageSelectDone(viewPager.getCurrentItem());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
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
        currentPage = position;
        for (int i = 0; i < fragments.length; i++) {
            AbsTabFragment fragment = fragments[i];
            if (fragment == null) {
                continue;
            }
            fragment.setVisible2(i == position);
            // A fragment whose view is not built yet picks up its state in onResume.
            if (fragment.isCreated()) {
                fragment.onVisibilityChanged(i == position);
            }
        }
        showTabTitle(position);
        supportInvalidateOptionsMenu();
    }

    /**
     * A tab fragment puts its own title up when it resumes or pauses, then calls this. A tab hides
     * its view when the view is built, so the current tab, once built, is selected again.
     */
    @Override
    public void onHidden() {
        if (fragments == null) {
            return;
        }
        AbsTabFragment current = fragments[currentPage];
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
        AbsTabFragment current = fragments[position];
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && current != null) {
            View menuView = current.getTabMenuView();
            if (menuView != null && (menuView.getParent() == null || menuView == actionBar.getCustomView())) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setCustomView(menuView);
            } else {
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(current.getTitle());
            }
        }
    }

    /**
     * 锁定的中间页签被点击时弹出分享菜单
     */
    void showPopupDialog() {
        if (shareMenuDialog != null && shareMenuDialog.isShowing()) {
            return;
        }
        View menuView = View.inflate(this, R.layout.dialog_car_share_menu, null);
        SharingMenuClickListener listener = new SharingMenuClickListener(this);
        menuView.findViewById(R.id.share_menu_image).setOnClickListener(listener);
        menuView.findViewById(R.id.share_menu_vedio).setOnClickListener(listener);
        menuView.findViewById(R.id.share_menu_track).setOnClickListener(listener);
        menuView.findViewById(R.id.share_menu_exposer).setOnClickListener(listener);
        shareMenuDialog = new Dialog(this);
        shareMenuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shareMenuDialog.setContentView(menuView);
        shareMenuDialog.show();
    }

    /**
     * 相机页签的设置按钮：确认后清除缓存
     */
    public void openMenu() {
        WaitingCancelDialog2 dialog = DialogFactory.createWaitingDialog(this, getString(R.string.car_clear_cache_confirm));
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
        if (actionBar == null) {
            return;
        }
        int state = connected ? R.string.cmn_camera_connected
                : connecting ? R.string.car_camera_connecting : R.string.car_camera_unconnected;
        actionBar.setSubtitle(state);
        postOnMain(new RefreshTabRunnable(this));
    }

    /**
     * 从相册选择相机封面
     */
    public void pickCoverFromAlbum(CoverMessage cover) {
        pendingCover = cover;
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setType("image/*");
        startActivityForResult(intent, 11);
    }

    /**
     * 拍照作为相机封面，照片先存到封面文件
     */
    public void pickCoverFromCamera(CoverMessage cover) {
        if (!CommonUtil.hasCameraApp(this)) {
            return;
        }
        pendingCover = cover;
        File file = new File(cover.path);
        file.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        if (Build.VERSION.SDK_INT <= 23) {
            uri = Uri.fromFile(file);
        } else {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            uri = FileProvider.getUriForFile(this, "com.kpt_860.apps.camera.takephoto.fileprovider", file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, 12);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode != 11 && requestCode != 12) || resultCode != RESULT_OK || pendingCover == null) {
            return;
        }
        CoverMessage cover = pendingCover;
        pendingCover = null;
        if (requestCode == 11 && (data == null || data.getData() == null || !copyPicked(data.getData(), cover.path))) {
            return;
        }
        if (saveCover(cover)) {
            // The cameras tab puts the new cover on the camera's card.
            SdkManager.getInstance().taskManager.notifyMessage(131330, cover);
        }
    }

    private boolean copyPicked(Uri uri, String path) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            new File(path).getParentFile().mkdirs();
            out = new FileOutputStream(path);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "copy picked cover failed", e);
            return false;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * Cuts the image at the cover's path to the card's size, centred, and saves it back there.
     */
    private boolean saveCover(CoverMessage cover) {
        Bitmap source = ImageUtils.decodeBitmap(cover.path, cover.width, cover.height, true);
        if (source == null) {
            return false;
        }
        if (cover.width <= 0 || cover.height <= 0) {
            return ImageUtils.saveBitmap(source, cover.path);
        }
        float scale = Math.max((float) cover.width / source.getWidth(), (float) cover.height / source.getHeight());
        int cropWidth = Math.min(source.getWidth(), Math.round(cover.width / scale));
        int cropHeight = Math.min(source.getHeight(), Math.round(cover.height / scale));
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - cropWidth) / 2,
                (source.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
        Bitmap sized = Bitmap.createScaledBitmap(cropped, cover.width, cover.height, true);
        FileUtils.deleteFile(cover.path);
        return ImageUtils.saveBitmap(sized, cover.path);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Every tab's menu is inflated; each tab shows or hides its own items in onPrepareTabMenu.
        for (AbsTabFragment fragment : fragments) {
            if (fragment != null && fragment.getTabIndex() != 0) {
                getMenuInflater().inflate(fragment.getTabIndex(), menu);
            }
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] != null && fragments[i].getTabIndex() != 0) {
                fragments[i].onPrepareTabMenu(menu, i == currentPage);
            }
        }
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
                pagerIndicator.setVisibility(fragment == null || fragment.isBackEnabled() ? View.VISIBLE : View.GONE);
                break;
            // album edit mode on or off
            case 16908802:
                pagerIndicator.setVisibility((Boolean) obj ? View.GONE : View.VISIBLE);
                break;
            // a camera's settings: connect to it first
            case android.R.id.checkbox:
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
        if (fragment != null && !fragment.isBackEnabled()) {
            return;
        }
        WaitingCancelDialog2 dialog = DialogFactory.createWaitingDialog(this, getString(R.string.car_run_in_background));
        dialog.autoDismiss = true;
        dialog.setConfirmListener(new BackgroundClickListener(this));
        dialog.show();
    }

    @Override
    protected void onDestroy() {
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
