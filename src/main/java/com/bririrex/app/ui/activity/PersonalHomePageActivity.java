/*
 * Shows a user's profile page: a header with avatar, nickname, description, location, gender,
 * level, designation icon and fan/follow counts, above a ViewPager of tab fragments (an optional
 * drive tab, then share and collection). onCreate reads the intent extras and decides whether the
 * shown user is the logged-in account, and that flag shifts the tab indexes and changes the action
 * bar, the follow button and which header taps do anything. onResume starts an async user reload
 * and redraws the header from the held user. For the own profile, the header opens a photo menu
 * whose camera, gallery and crop results come back through onActivityResult as request codes 1, 2
 * and 3, and saveBackground then stores, persists and uploads the image. finish hands the possibly
 * updated user back to the caller.
 */
package com.bririrex.app.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.tracks.TrackManager;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.bz.usermgr.listener.UserListener;
import com.bririrex.app.sdk.bz.usermgr.model.account.Attention;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.bz.usermgr.service.AccountService;
import com.bririrex.app.sdk.utils.ImageUtils;
import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.sdk.utils.VThreadPool;
import com.bririrex.app.ui.fragment.AbsTabFragment;
import com.bririrex.app.ui.fragment.CollectionFragment;
import com.bririrex.app.ui.fragment.DriveFragment;
import com.bririrex.app.ui.fragment.ShareFragment;
import com.bririrex.app.ui.helper.CacheUtils;
import com.bririrex.app.ui.helper.DeviceConnector;
import com.bririrex.app.ui.helper.DisplayUtil;
import com.bririrex.app.ui.helper.LoginRedirect;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.CircleNetworkImageView;
import com.beltetix.filecache.widget.VNetworkImageView;
import com.bririrex.app.ui.widget.customactionbar.CustomActionBar;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;
import com.bririrex.app.ui.widget.stickyNavLayout.StickyNavLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页展示页.
 */
@SuppressLint("NewApi")
public class PersonalHomePageActivity extends AbsActionbarActivity implements View.OnClickListener {

    /**
     * Shared scratch file. The camera writes it, the crop writes into it, case 3 deletes it on a
     * cancelled crop, and refreshBackground shows it for the own profile whenever it exists.
     */
    final static String personBgPath = StoragePaths.cacheDir + "personbg.jpg";
    User user;
    Attention attention;
    AccountService userManager;
    /**
     * Defaults describe two tabs with no drive tab (index -1). initFragments bumps all three
     * indexes and the count by one when the drive tab is added, giving drive 0, share 1,
     * collection 2 and tabCount 3.
     */
    int tabCount = 2;
    int driveIndex = -1;
    int shareIndex = 0;
    int collectionIndex = 1;
    AbsTabFragment[] fragments;
    /**
     * While true, followAfterLogin does nothing.
     */
    boolean isPicking;
    View tabIndicator; // tab indicator.
    /**
     * Screen width divided by tabCount, set in initTabIndicator.
     */
    int tabWidth;
    /**
     * Set by resolveSelfUser, and read by the action bar, the follow button, the background choice
     * and several click cases in onClick.
     */
    boolean isSelf = false;

    CustomActionBar actionBar;
    ViewPager pager;
    private PersonalPagerAdapter pagerAdapter;
    LoadingDialog dlgInited;

    private TextView fansCountText;
    private TextView followCountText;

    /**
     * 本地缓存中自己的分享数量和收藏数量
     */
    int sharedNum = 0;
    /**
     * Read from CacheUtils in loadArguments and narrowed from long to int there.
     */
    int collectNum = 0;

    private FrameLayout titleLayout;
    private StickyNavLayout navLayout;

    private int screenWidth;
    private int statusBarHeight;

    private TextView levelView;
    private CircleNetworkImageView avatarView;
    private ImageView designationIconView;

    private ImageView genderIconView;
    private EmojiconTextView nickNameView;
    private EmojiconTextView descriptionView;

    private EmojiconTextView genderTextView;
    private EmojiconTextView locationView;

    private ImageView attentionIconView;
    private TextView attentionTextView;
    private VNetworkImageView backgroundView2;

    /**
     * 行程，分享，收藏tab标签
     */
    private TextView driveTab;
    private TextView shareTab;
    private TextView collectionTab;

    private View driveIndicator, shareIndicator, collectionIndicator;
    private View attentionLayout;
    /**
     * Passed in by the caller. It only chooses the icon for attentionType 1 in
     * refreshAttentionButton.
     */
    private boolean isMyFans;
    private List<Integer> tabIconResIds = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. loadArguments runs first because initFragments may raise tabCount,
        // which initViews then reads for the pager's offscreen limit and the indicator width, and
        // initActionBar reads isSelf. The closing showPermissionDialog(0) highlights index 0,
        // which is the drive tab when present and the share tab otherwise.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_home_page_activity);
        userManager = SdkManager.getInstance().userManager;
        navLayout = (StickyNavLayout) findViewById(R.id.stick_nav_layout);

        readScreenSizes();
        loadArguments();
        initViews();
        initActionBar();
        refreshViews();
        updateDesignation(user);
        refreshAttentionButton();
        refreshFansCount();
        bindClickListeners();
        // 默认选中第一个tab
        showPermissionDialog(0);
    }

    private void readScreenSizes() {
        // Looks up the platform's own status bar height dimension by name in the "android"
        // package.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = getResources().getDimensionPixelSize(resourceId);

        // Later used as the target width when background bitmaps are scaled to fill the header.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 设置actionbar
     */
    private void initActionBar() {
        // Appends five drawables on every call. initActionBar only runs from onCreate, so the list
        // holds five entries.
        tabIconResIds.add(R.drawable.ic_my_index_head_cover_slider1);
        tabIconResIds.add(R.drawable.ic_my_index_head_cover_slider2);
        tabIconResIds.add(R.drawable.ic_my_index_head_cover_slider3);
        tabIconResIds.add(R.drawable.ic_my_index_head_cover_slider4);
        tabIconResIds.add(R.drawable.ic_my_index_head_cover_slider5);

        actionBar = (CustomActionBar) findViewById(R.id.user_home_action_bar);
        actionBar.setOnClickListener(this);
        // mutate() gives this bar its own drawable state, so setting alpha 0 here does not change
        // other views sharing the same background drawable.
        actionBar.getBackground().mutate().setAlpha(0);

        actionBar.setTitle(getString(R.string.personal_info_base_info));
        // The own profile gets a share icon and a visible exit button, which opens
        // UserInfoActivity in onClick. Other users get a report icon and the exit button is
        // hidden.
        if (isSelf) {
            actionBar.setFuncBtnIcon(R.drawable.top_menu_share);
            actionBar.setExitBtnVisibility(true);
        } else {
            actionBar.setFuncBtnIcon(R.drawable.icon_navigation_bar_report);
            actionBar.setExitBtnVisibility(false);
        }
    }

    private void loadArguments() {
        // The whole step sits in one try block, so an exception at any point is logged and the
        // later steps are skipped, leaving their fields at the defaults.
        try {
            user = getIntent().getParcelableExtra("show_user");
            isMyFans = getIntent().getBooleanExtra("is_my_fans_flag", false);
            collectNum = (int) CacheUtils.getLong("cache_obj_mine_enshrine"); // 获取自己的收藏数量
            sharedNum = (int) CacheUtils.getLong("cache_obj_mine_share_activity"); // 获取自己的分享数量

            /* 判断显示的用户是否为当前登录客户端的账号 */
            resolveSelfUser();
            initFragments();

            navLayout.setIsSelf(isSelf);
            Logger.debug("PersonalHomePageActivity", "bundleUserId=" + user.id + ",sharedNum=" + sharedNum + ",collectNum=" + collectNum);
        } catch (Exception e) {
            Logger.error("PersonalHomePageActivity", e.toString());
        }
    }

    /**
     * Both views route to onClick, which only acts on the level and header taps when the page
     * shows the own profile.
     */
    private void bindClickListeners() {
        // 设置点击监听
        levelView.setOnClickListener(this);
        titleLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // LoadUserTask is handed to TaskExecutor to load the user in the background, so the
        // refreshViews that follows draws from the user object already held, not from that reload.
        super.onResume();
        refreshUserInfo();
        refreshViews();
        updateDesignation(user);
    }

    private void initViews() {
        // Registers the activity-bound callback that the sticky nav layout calls while it scrolls.
        navLayout.setCallBack(new PersonalAlphaListener(this));

        titleLayout = (FrameLayout) findViewById(R.id.header);
        driveTab = (TextView) findViewById(R.id.tv_drive_nav);
        driveTab.setOnClickListener(new DriveTabClickListener(this));
        shareTab = (TextView) findViewById(R.id.share_activity_text);
        shareTab.setOnClickListener(new ShareTabClickListener(this));
        collectionTab = (TextView) findViewById(R.id.collect_video_text);
        collectionTab.setOnClickListener(new CollectionTabClickListener(this));
        //等级
        levelView = (TextView) findViewById(R.id.user_level);
        //背景
        backgroundView2 = (VNetworkImageView) findViewById(R.id.usercenter_bg2);
        backgroundView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // 底部导航条的滑动条
        driveIndicator = findViewById(R.id.nav_indicator_1);
        shareIndicator = findViewById(R.id.nav_indicator_2);
        collectionIndicator = findViewById(R.id.nav_indicator_3);
        initTabIndicator();
        // tab管理器
        pager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of tabCount - 1 keeps every tab's page alive. With three tabs the limit is 2, so
        // neither neighbour of the current page is destroyed.
        pager.setOffscreenPageLimit(tabCount - 1);
        FragmentManager fm = getSupportFragmentManager();
        pagerAdapter = new PersonalPagerAdapter(this, fm);
        pager.setAdapter(pagerAdapter);
        // Page swipes go through TabPageChangeListener.
        pager.setOnPageChangeListener(new TabPageChangeListener(this));

        // 粉丝数
        fansCountText = (TextView) findViewById(R.id.fans_count);
        // 关注数
        followCountText = (TextView) findViewById(R.id.follow_count);
        fansCountText.setOnClickListener(this);
        followCountText.setOnClickListener(this);

        // 认证图标
        designationIconView = (ImageView) findViewById(R.id.designation_type_icon);
        //头像
        avatarView = (CircleNetworkImageView) findViewById(R.id.user_avatar);
        avatarView.setBorderColor(getResources().getColor(R.color.personal_header_border_color));
        // A 1dp border converted to pixels for the current screen density.
        avatarView.setBorderWidth(DisplayUtil.dip2px(getSafeContext(), 1.0F));

        //昵称
        nickNameView = (EmojiconTextView) findViewById(R.id.nickname);
        //描述
        descriptionView = (EmojiconTextView) findViewById(R.id.description);
        //地址
        locationView = (EmojiconTextView) findViewById(R.id.location);
        // 点击查看头像
        avatarView.setOnClickListener(this);
        //性别
        genderIconView = (ImageView) findViewById(R.id.gender_icon);
        genderTextView = (EmojiconTextView) findViewById(R.id.gender_text);

        // 关注布局
        attentionLayout = findViewById(R.id.attention_layout);
        attentionIconView = (ImageView) findViewById(R.id.attention_icon);
        attentionTextView = (TextView) findViewById(R.id.attention_text);
        attentionLayout.setOnClickListener(this);
    }

    /**
     * Sizes the sliding indicator to two thirds of one tab and offsets it by one sixth, which
     * centres it under the first tab. On a 1080 px screen with 2 tabs, tabWidth is 540, width 360
     * and margin 90, and 90 + 360 + 90 = 540. With 3 tabs these are 360, 240 and 60.
     */
    private void initTabIndicator() {
        // 设置选中的tab指示器
        tabIndicator = findViewById(R.id.nav_indicator);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) tabIndicator.getLayoutParams();
        tabWidth = width / tabCount;
        param.width = tabWidth * 2 / 3;
        param.setMargins(tabWidth / 6, 0, 0, 0);
        tabIndicator.setLayoutParams(param);

        // With no drive tab, the trailing divider view is hidden.
        if (driveIndex < 0) {
            findViewById(R.id.divide_end).setVisibility(View.GONE);
        }
    }

    private void initFragments() {
        // 设置tab fragment
        if (isSelf && TrackManager.getDefault().totalInfo.isValid()) {
            driveIndex++;
            shareIndex++;
            collectionIndex++;
            tabCount++;
        }
        // After the shift each index is distinct and below tabCount, so every array slot gets a
        // fragment and the loop below reaches each one.
        fragments = new AbsTabFragment[tabCount];
        if (driveIndex >= 0) {
            fragments[driveIndex] = new DriveFragment();
        }
        fragments[shareIndex] = new ShareFragment();
        fragments[collectionIndex] = new CollectionFragment();
        //更新fragment中的用户
        for (AbsTabFragment fragment : fragments) {
            fragment.setUser(user);
        }
    }

    /**
     * 判断个人主页显示的用户是否为登录用户
     */
    private boolean resolveSelfUser() {

        // With no user in the intent, the page is treated as someone else's.
        if (user == null) {
            isSelf = false;
            return isSelf;
        }
        // For the own account, the parcelled user is replaced by the user manager's current user,
        // so the page shows the locally held record, including local cover and background paths.
        isSelf = user.isPhoneSelfLogon();
        if (isSelf) {
            user = SdkManager.getInstance().userManager.getCurrentUser();
        }
        return isSelf;
    }

    /**
     * 根据选中的tab来显示文字颜色和指示条
     */
    public void showPermissionDialog(int index) {
        // Colours the selected tab title and shows only its indicator, greying the other two. An
        // index that matches none of the three leaves everything unchanged. With no drive tab,
        // driveIndex is -1, so the first branch never matches a real page index.
        if (index == driveIndex) {
            driveTab.setTextColor(getResources().getColor(R.color.personal_home_tab_title_selected_color));
            shareTab.setTextColor(getResources().getColor(R.color.usercenter_grid_item_hint_color));
            collectionTab.setTextColor(getResources().getColor(R.color.usercenter_grid_item_hint_color));

            driveIndicator.setVisibility(View.VISIBLE);
            shareIndicator.setVisibility(View.INVISIBLE);
            collectionIndicator.setVisibility(View.INVISIBLE);
        } else if (index == shareIndex) {
            driveTab.setTextColor(getResources().getColor(R.color.usercenter_grid_item_hint_color));
            shareTab.setTextColor(getResources().getColor(R.color.personal_home_tab_title_selected_color));
            collectionTab.setTextColor(getResources().getColor(R.color.usercenter_grid_item_hint_color));

            driveIndicator.setVisibility(View.INVISIBLE);
            shareIndicator.setVisibility(View.VISIBLE);
            collectionIndicator.setVisibility(View.INVISIBLE);
        } else if (index == collectionIndex) {
            driveTab.setTextColor(getResources().getColor(R.color.usercenter_grid_item_hint_color));
            shareTab.setTextColor(getResources().getColor(R.color.usercenter_grid_item_hint_color));
            collectionTab.setTextColor(getResources().getColor(R.color.personal_home_tab_title_selected_color));

            driveIndicator.setVisibility(View.INVISIBLE);
            shareIndicator.setVisibility(View.INVISIBLE);
            collectionIndicator.setVisibility(View.VISIBLE);
        }
    }

    private void refreshUserInfo() {
        // 异步加载用户信息
        TaskExecutor.execute(new LoadUserTask(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the three steps of the background-image flow plus the return from the profile
        // editor.
        Logger.debug("PersonalHomePageActivity", "requestCode=" + requestCode + ",resultCode=" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1: { // 拍照完成
                File f = new File(personBgPath);
                // Acts only on a successful capture whose file exists. It records that the photo
                // came from the camera and its orientation in degrees, so saveBackground can
                // rotate it later.
                if (resultCode == RESULT_OK && f.exists()) {
                    photoTaken = true;
                    int degree = ImageUtils.readPictureDegree(personBgPath);
                    cameraDegree = degree;
                    Logger.debug("PersonalHomePageActivity", "camera degree:" + degree);

                    // Above Marshmallow, the crop is fed a FileProvider content Uri. Older
                    // versions pass the plain file Uri. Both crop in place at 1000x500 and come
                    // back as request code 3.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        Uri uri = FileProvider.getUriForFile(PersonalHomePageActivity.this, "com.kpt_860.apps.camera.takephoto.fileprovider", f);
                        grantUriPermission("com.android.camera", Uri.fromFile(f), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        cropImage(uri, 1000, 500, 3, true);
                    } else {
                        cropImage(Uri.fromFile(f), 1000, 500, 3, true);
                    }
                }
            }
            break;
            case 2: { // 从相册选择图片之后
                // Only the returned data Uri is checked here; resultCode is not.
                if (data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        // Gallery images are never rotated in saveBackground. The picked image is
                        // cropped into personBgPath, and needCut false keeps startCrop from
                        // swapping in the media-store Uri.
                        photoTaken = false;
                        startCrop(uri, Uri.fromFile(new File(personBgPath)), 1000, 500, 3, true, false);
                    }
                }
            }
            break;
            case 3: { // 裁剪背景返回
                // A cancelled crop drops the uncropped camera photo, so neither this save nor a
                // later refreshBackground uses it. A null bitmap, from a missing file or a failed
                // decode, skips saving entirely.
                if (resultCode != RESULT_OK) {
                    new File(personBgPath).delete();
                }
                Bitmap bitmap = decodeBitmap(Uri.fromFile(new File(personBgPath)));
                if (bitmap != null) {
                    saveBackground(bitmap);
                }
            }
            break;
            // Returning from UserInfoActivity, started with code 101 in onClick, redraws the
            // header from the current user.
            case 101: {
                refreshViews();
                break;
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void saveBackground(Bitmap bitmap) {
        // Requires a connected device, otherwise it only shows a toast.
        Logger.debug("PersonalHomePageActivity", "head image - bitmap = " + bitmap);
        if (bitmap != null) {
            if (DeviceConnector.isDeviceConnected()) {
                // Rotation applies only to camera photos with a nonzero recorded degree, after the
                // per-device correction in adjustRotation.
                if (photoTaken && cameraDegree != 0) {
                    int degree = adjustRotation(cameraDegree);
                    bitmap = ImageUtils.rotateBitmap(degree, bitmap);
                }
                // The bitmap is saved into coverDir under the file name taken from the user's
                // local background path. That path is then stored on the user, written through
                // userDao, announced with notifyMessage, and handed to BackgroundUpdateTask on the
                // thread pool.
                File destFile = new File(user.getLocalBgPath());
                ImageUtils.saveBitmap(StoragePaths.coverDir, destFile.getName(), bitmap, true);
                backgroundView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                backgroundView2.setImageBitmap(bitmap);
                if (bitmap != null && bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                user.localBackGroundPath = destFile.getAbsolutePath();
                SdkManager.getInstance().userManager.userDao.update(user);
                SdkManager.getInstance().userManager.notifyMessage(655363, user);
                VThreadPool.submit(new BackgroundUpdateTask(this, "updateUserBg"));
            } else {
                ToastUtils.show(R.string.usercenter_devicedisconnected);
            }

        }
    }

    private int cameraDegree;
    private boolean photoTaken;

    private int adjustRotation(int degree) {
        // The listed devices get 90 degrees taken off the recorded angle. For example, 90 becomes
        // 0 and 270 becomes 180, while other devices keep the angle as read.
        if (isRotatedDevice()) {
            degree = degree - 90;
        }
        return degree;
    }

    private boolean isRotatedDevice() {
        boolean isRotated = false;
        // Each entry pairs a model name, an SDK string and a release string. The current device
        // matches when StringTriple.equals accepts a triple built from Build.MODEL,
        // Build.VERSION.SDK and Build.VERSION.RELEASE.
        List<StringTriple> deviceList = new ArrayList<StringTriple>();
        StringTriple one = new StringTriple("SM-N7508V", "18", "4.3");
        StringTriple two = new StringTriple("SM-G9350", "23", "6.0.1");
        deviceList.add(one);
        deviceList.add(two);

        StringTriple three = new StringTriple(Build.MODEL, Build.VERSION.SDK, Build.VERSION.RELEASE);
        for (StringTriple d : deviceList) {
            if (d.equals(three)) {
                isRotated = true;
                break;
            }
        }
        return isRotated;
    }

    private Bitmap decodeBitmap(Uri uri) {
        // Opens the Uri through the content resolver, so both file and content Uris work. It
        // returns null when the file is missing (the exception is logged) or when BitmapFactory
        // cannot decode the stream. The stream is closed in every case.
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            is = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (FileNotFoundException e) {
            Logger.logException("PersonalHomePageActivity", e);
        } finally {
            IoUtils.closeQuietly(is);
        }
        return bitmap;
    }

    private void cropImage(Uri uri, int outputX, int outputY, int requestCode, boolean fromCamera) {
        // Crops in place: the same Uri is used as input and output, and needCut is true.
        startCrop(uri, uri, outputX, outputY, requestCode, fromCamera, true);
    }

    private void startCrop(Uri uri, Uri outPut, int outputX, int outputY, int requestCode, boolean fromCamera, boolean needCut) {
        Intent intent = null;
        // Camera photos use the crop action. Gallery images use GET_CONTENT with the same crop
        // extras.
        if (fromCamera) {
            intent = new Intent("com.android.camera.action.CROP");
        } else {
            intent = new Intent("android.intent.action.GET_CONTENT", null);
        }
        // Above Marshmallow, and only when needCut is set, the input becomes the media-store
        // content Uri of personBgPath and the output extra carries that File. Otherwise the given
        // input and output Uris are used.
        Uri _uri = (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && needCut) ? findImageUri(this, new File(personBgPath)) : uri;
        intent.setDataAndType(_uri, "image/*");

        intent.putExtra("crop", "true");
        // A 2:1 aspect matches every caller's 1000x500 output size.
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && needCut) {
            intent.putExtra("output", new File(personBgPath));
        } else {
            intent.putExtra("output", outPut);
        }
        // No bitmap comes back in the result. Case 3 of onActivityResult reads the cropped image
        // from personBgPath instead.
        intent.putExtra("return-data", false); // 返回数据
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // 取消人脸识别
        startActivityForResult(intent, requestCode);
    }

    /**
     * 查找文件在媒体库中对应的content Uri，没有则将文件插入媒体库
     */
    public static Uri findImageUri(Context context, File file) {
        // Looks up the image row whose _data equals the file's absolute path and builds a content
        // Uri from its id. When no row exists but the file does, it inserts a new row and returns
        // that Uri; otherwise it returns null. The cursor is closed on both paths.
        Uri uri = null;
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "_data=? ", new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            uri = Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), "" + id);
        } else if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put("_data", filePath);
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (cursor != null) {
            cursor.close();
        }
        return uri;
    }

    /**
     * 刷新各种界面UI
     */
    private void refreshViews() {
        // Every step reads fields of user directly and replaces the matching view's content,
        // falling back to a placeholder string or image when a field is empty.
        refreshCover(); // 设置头像
        refreshNickName(); // 设置用户昵称
        refreshDescription(); // 设置用户介绍
        refreshLocation(); // 设置用户地址
        refreshGender();
        refreshBackground(); // 设置用户页面背景
        refreshLevel(); // 设置用户等级
    }

    /**
     * 设置用户地址
     */
    private void refreshLocation() {
        // An empty location shows a placeholder string instead.
        if(!StringUtils.isEmpty(user.location)){
            locationView.setText(user.location);
        } else{
            locationView.setText(R.string.persional_home_page_no_user_location);
        }
    }

    /**
     * 设置用户介绍
     */
    private void refreshDescription() {
        // An empty description shows a placeholder string. setString is used for real text, and
        // setText is used only for the resource fallback.
        if(!StringUtils.isEmpty(user.des)){
            descriptionView.setString(user.des);
        } else{
            descriptionView.setText(R.string.persional_home_page_no_user_description);
        }
    }

    /**
     * 设置用户昵称，没有设置则显示默认的昵称
     */
    private void refreshNickName() {
        // getShowNickName is called twice, once for the check and once for the text.
        if(!StringUtils.isEmpty(user.getShowNickName())){
            nickNameView.setString(user.getShowNickName());
        } else{
            nickNameView.setText(R.string.persional_home_page_no_user_name);
        }
    }

    /**
     * 设置用户头像，优先使用存在的本地头像，没有则请求远程的，如果都没有则用默认的
     */
    private void refreshCover() {
        // A local cover is used only if its path is set and the file still exists. Otherwise the
        // remote URL is used, and the default drawable only when both are missing.
        if(!StringUtils.isEmpty(user.localCoverPath)&&new File(user.localCoverPath).exists()){
            avatarView.setImageDrawable(Drawable.createFromPath(user.localCoverPath));
        } else if(!StringUtils.isEmpty(user.coverPath)){
            avatarView.setImageUrl(user.coverPath);
        } else{
            int placeholderResID = R.drawable.icom_cover_default;
            avatarView.setImageResource(placeholderResID);
        }
    }

    /**
     * 设置用户等级，为空时默认1级
     */
    private void refreshLevel() {
        // A missing grade counts as level 1. A grade of level 7 is inserted as the string "7" into
        // the level format.
        int level = user.grade == null ? 1 : user.grade.level;
        levelView.setText(String.format(getString(R.string.usercenter_level_text), level + ""));
    }

    private void refreshGender() {
        // A sex value of 1 shows the male icon and text, and 2 shows the female ones. Any other
        // value hides both views.
        if (user.sex == 1) {
            genderIconView.setVisibility(View.VISIBLE);
            genderTextView.setVisibility(View.VISIBLE);
            genderIconView.setImageResource(R.drawable.ic_male);
            genderTextView.setText(getString(R.string.man));

        } else if (user.sex == 2) {

            genderIconView.setVisibility(View.VISIBLE);
            genderTextView.setVisibility(View.VISIBLE);
            genderIconView.setImageResource(R.drawable.ic_female);
            genderTextView.setText(getString(R.string.woman));

        } else {
            genderTextView.setVisibility(View.GONE);
            genderIconView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置页面背景，如果是本机登录用户且有本地背景就显示本地的，否则显示远程的，如果都没有就用默认的
     */
    private void refreshBackground() {
        // The local background file is used only for the own profile. It is scaled to screen width
        // by 174dp, and a failed decode leaves the view unchanged. Other users get the remote URL,
        // or the first slider drawable scaled the same way.
        if(new File(personBgPath).exists()&&isSelf) {
            Bitmap bitmap = decodeBitmap(Uri.fromFile(new File(personBgPath)));
            if (bitmap != null) {
                Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, DisplayUtil.dip2px(this, 174.0F), true);
                backgroundView2.setImageBitmap(newBitmap);
            }
        } else if(!StringUtils.isEmpty(user.backgroundPath)){
                backgroundView2.setImageUrl(user.backgroundPath);
        } else{
            int placeholderResID = R.drawable.ic_my_index_head_cover_slider1;
            Bitmap bitmap = ImageUtils.drawableToBitmap(getResources().getDrawable(placeholderResID));
            if(bitmap != null){
                Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, DisplayUtil.dip2px(this, 174.0F), true);
                backgroundView2.setImageBitmap(newBitmap);
            }
        }
    }

    /**
     * 刷新粉丝数
     */
    final void refreshFansCount() {
        // Fans come from inviteNum and follows from followNum. MessageFormat formats a numeric
        // argument with the locale's grouping, so 1234 appears as "1,234" in an English locale.
        Logger.debug("PersonalHomePageActivity","inviteNum="+user.inviteNum+",followNum"+user.followNum);
        fansCountText.setText(MessageFormat.format(getString(R.string.string_placeholder_number_fans), user.inviteNum));
        followCountText.setText(MessageFormat.format(getString(R.string.string_placeholder_number_follow), user.followNum));
    }

    /**
     * 设置认证用户图片
     */
    private void updateDesignation(User user) {

        // Only designation type 5 has an icon. The -1 start value stays below the positive-id
        // check, so every other type hides the icon view.
        int designationIconResId = -1;
        switch (user.getShowDesignationType()) {

            case 5:
                designationIconResId = R.drawable.designation_team_icon;
                break;
            default:
                break;
        }
        if (designationIconResId > 0) {
            designationIconView.setVisibility(View.VISIBLE);
            designationIconView.setImageResource(designationIconResId);
        } else {
            designationIconView.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新关注按钮 根据attentionType显示不同图标和文字
     */
    final void refreshAttentionButton() {
        // The follow button is hidden on the own profile, and the method returns before touching
        // the Attention state.
        if(isSelf){
            attentionLayout.setVisibility(View.GONE);
        } else{
            attentionLayout.setVisibility(View.VISIBLE);
        }
        if (isSelf) {
            return;
        }
        // Built from the user once and then reused on later calls, keeping whatever attentionType
        // it holds.
        if (attention == null) {
            attention = new Attention(user);
        }

        // Types 1 and 2 both read as already followed in white text. For type 1, isMyFans picks
        // between the done icon and the plain follow icon. Any other value shows the follow button
        // in the highlight colour.
        switch (attention.attentionType) {
            case 1:
                if (isMyFans) {
                    attentionIconView.setImageResource(R.drawable.btn_bg_add_follow_done);
                } else {
                    attentionIconView.setImageResource(R.drawable.ic_follow);
                }
                attentionTextView.setText(R.string.already_follow);
                attentionTextView.setTextColor(getResources().getColor(R.color.white));
                break;
            case 2:
                attentionIconView.setImageResource(R.drawable.btn_bg_add_follow_done);
                attentionTextView.setText(R.string.already_follow);
                attentionTextView.setTextColor(getResources().getColor(R.color.white));
                break;
            default:
                attentionIconView.setImageResource(R.drawable.btn_bg_add_follow);
                attentionTextView.setText(R.string.follow);
                attentionTextView.setTextColor(getResources().getColor(R.color.high_light_text_color));
                break;
        }

    }

    UserListener userListener = new UserUpdateListener(this);

    @Override
    public void finish() { //重写finish()方法，以返回操作后的数据
        // Every exit reports RESULT_OK, with the current user under "show_user" whenever it is not
        // null, so the caller sees edits made on this page.
        Intent intent = getIntent();
        if (user != null) {
            intent.putExtra("show_user", (Parcelable) user);
        }
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected boolean requiresDevice() {
        return false;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Back puts the user under "user_from_other" and then calls finish, which also adds it
        // under "show_user", so the result carries both extras.
        switch (v.getId()) {
            case R.id.container_back:
                intent = getIntent();
                intent.putExtra("user_from_other", (Parcelable) user);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.exit_btn_icon:
                // For the own profile this opens the editor with code 101, which onActivityResult
                // answers with refreshViews. Otherwise it shows the rename/change-cover menu.
                if (isSelf) {
                    intent = new Intent(getSafeContext(), UserInfoActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult(intent, 101);
                    break;
                }
                showAvatarOptions();
                break;
            case R.id.func_btn_icon: {
                // 举报
                ConfirmCancelDialog mDialog = DialogFactory.createWaitingDialog(this, getString(R.string.personl_info_report_hint));
                mDialog.autoDismiss = true;
                mDialog.setConfirmListener(new PersonalReportConfirmListener(this, mDialog));
                mDialog.show();
                break;
            }
            case R.id.header:
                // Header taps open the photo menu only on the own profile.
                if (isSelf) {
                    showEditMenu();
                }
                break;
            case R.id.user_avatar: // 查看大头像点击事件处理
                String localPath = "";
                String remotePath = "";
                // The same local-then-remote order as refreshCover. At most one of the two extras
                // gets a path, and the other stays empty.
                if(!StringUtils.isEmpty(user.localCoverPath)&&new File(user.localCoverPath).exists()){
                    localPath = user.localCoverPath;
                } else if(!StringUtils.isEmpty(user.coverPath)){
                    remotePath = user.coverPath;
                }
                intent = new Intent(this, AvataActivity.class);
                intent.putExtra("avata_remote", remotePath);
                intent.putExtra("avata_local", localPath);
                startActivity(intent);
                break;
            case R.id.user_level: // 进入我的等级界面
                if (isSelf) {
                    intent = new Intent(this, MyLevelActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
                break;

            // 查看粉丝
            case R.id.fans_count:
                intent = new Intent(this, UserFansActivity.class);
                // The viewer receives the whole user object, so it knows whose fans to list.
                intent.putExtra("extra_user", (Parcelable) user);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            // 查看关注
            case R.id.follow_count:
                intent = new Intent(this, UserFollowActivity.class);
                intent.putExtra("extra_user", (Parcelable) user);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            // 关注
            case R.id.attention_layout:
                // Following goes through the login check first.
                followAfterLogin();
                break;
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void showEditMenu() {
        // Items come from a string array resource, and PhotoPickerListener handles whichever one
        // is tapped.
        DialogInterface.OnClickListener listener = new PhotoPickerListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(getResources().getStringArray(
                R.array.pre_sharefile_selector), listener);
        builder.setTitle(getString(R.string.select_photo));
        builder.show();
    }

    final void loadRemoteData() {
        // TaskExecutor runs RemoteLoadTask off the calling thread.
        TaskExecutor.execute(new RemoteLoadTask(this));
    }

    @Override
    protected void onDestroy() {
        // The loading dialog is dismissed and its reference dropped before the activity goes away.
        if (dlgInited != null) {
            dlgInited.dismiss();
            dlgInited = null;
        }
        super.onDestroy();
    }

    public void setShareCount(int activityNum) {
        // The count is appended only when positive. A count of 0 shows the title alone, and 5
        // shows the title followed by " 5".
        shareTab.setText(getString(R.string.personal_home_page_activities) + (activityNum > 0 ? " " + activityNum : ""));
    }

    public void setCollectionCount(int videoNum) {
        // Same rule as setShareCount, applied to the collection tab title.
        collectionTab.setText(getString(R.string.share_collect) + (videoNum > 0 ? " " + videoNum : ""));
    }

    public void followAfterLogin() {
        // PersonalFollowToggleCallback is handed to LoginRedirect.checkLogin and skipped while
        // isPicking is true.
        if (!isPicking) {
            LoginRedirect.checkLogin(this, new PersonalFollowToggleCallback(this));
        }
    }

    /**
     * 照片操作
     */
    private DialogInterface.OnClickListener itemClickListener = new DeleteUserClickListener(this);


    private void showAvatarOptions() {
        // Two items, rename and change cover, both handled by itemClickListener.
        String[] items = new String[]{
                getString(R.string.rename),
                getString(R.string.change_cover)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, itemClickListener);
        builder.show();
    }

}
