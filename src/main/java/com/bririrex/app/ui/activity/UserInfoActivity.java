/*
 * Shows a user's profile and, when it is the logged-in user, lets them edit it. onCreate sets
 * isSelf by comparing the passed user's login name with the current user's. That flag decides
 * which edit icons show, which rows get click handlers and where the avatar comes from. Nickname
 * and signature edits open an AbsFragment in fragmentContainer, which slides over infoContainer,
 * and closeDetailPage reverses this. Sex and location are picked from list dialogs. A new avatar
 * goes from the camera or gallery (request 1 or 2) to a crop (request 3) and then to saveAvatar,
 * all through the shared file at tempAvatarPath.
 */
package com.bririrex.app.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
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
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.bz.usermgr.listener.UserListener;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.device.capability.CapabilityChecker;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.ImageUtils;
import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.fragment.AbsFragment;
import com.bririrex.app.ui.fragment.FragmentCloseExitAnimListener;
import com.bririrex.app.ui.fragment.UserNickNameFragment;
import com.bririrex.app.ui.fragment.UserSignatureFragment;
import com.bririrex.app.ui.helper.DeviceConnector;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.CircleNetworkImageView;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息(显示,编辑)
 */
public class UserInfoActivity extends AbsActionbarActivity implements View.OnClickListener {
  static final String TAG = "UserInfoActivity";

  private ViewGroup fragmentContainer;
  private ViewGroup infoContainer;
  private AbsFragment currentFragment;
  /**
   * Set by showFragment and cleared by closeDetailPage, so a second tap cannot stack another edit
   * page while one is open.
   */
  private boolean fragmentShowing = false;

  // 用户信息
  User user;
  /**
   * Stays true when the intent carries no user, so the screen then shows the logged-in account.
   */
  private boolean isSelf = true;

  // 用户信息详细
  private CircleNetworkImageView coverImage;
  private EmojiconTextView nickNameText;
  private TextView loginNameText;
  private TextView pointsText;
  private TextView logoutButton;
  String[] sexOptions;
  TextView sexText;
  TextView locationText;
  private EmojiconTextView descText;
  private View profileHeader;

  // 分享内容
  TextView infoText;
  ImageView avatarIcon;
  /**
   * Gates the share link in onClick: MineShareActivity opens only while this is above zero, and it
   * starts at zero.
   */
  int shareCount = 0;
  LoadingDialog loadingDialog;

  // 用户活动保密
  private View secrecyContainer;
  private TextView secrecyStatusText;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_info);
    getSupportActionBar().setTitle(R.string.app_userinfo_title);
    enableGesture(true);
    // 用户信息概要
    profileHeader = findViewById(R.id.user_profile);
    // 内容显示
    fragmentContainer = (ViewGroup) findViewById(R.id.fragment_container);
    infoContainer = (ViewGroup) findViewById(R.id.user_info_container);
    coverImage = (CircleNetworkImageView) findViewById(R.id.user_portrait);
    nickNameText = (EmojiconTextView) findViewById(R.id.user_nickname);
    loginNameText = (TextView) findViewById(R.id.user_loginname);
    sexText = (TextView) findViewById(R.id.user_sex_vlaue);
    locationText = (TextView) findViewById(R.id.user_location_value);
    descText = (EmojiconTextView) findViewById(R.id.user_desc_value);
    logoutButton = (TextView) findViewById(R.id.logout_button);
    sexOptions = getResources().getStringArray(R.array.sex_options);
    pointsText = (TextView) findViewById(R.id.user_points);
    // 用户分享内容
    infoText = (TextView) findViewById(R.id.include_mineshare_info);
    avatarIcon = (ImageView) findViewById(R.id.include_mineshare_avatar);

    // 用户活动保密
    secrecyContainer = findViewById(R.id.user_advancedinfo_container);
    secrecyStatusText = (TextView) findViewById(R.id.user_advancedinfo_status);

    // 用户信息初始化
    Bundle params = getIntent().getExtras();
    if (params != null) {
      user = (User) params.getParcelable("extra_user");
      if (user != null) {
        // A null login name becomes "" so the equals check below cannot throw; a user with an
        // empty name can still match a current user whose name is also empty.
        if (user.loginName == null) user.loginName = "";
        User selfUser = SdkManager.getInstance().userManager.getCurrentUser();
        isSelf = selfUser != null && selfUser.isLogon && user.loginName.equals(selfUser.loginName);
      }
    }
    // For the own profile the passed user is dropped and the live current user is used instead, so
    // edits go to the account the user manager holds.
    if (isSelf) {
      user = SdkManager.getInstance().userManager.getCurrentUser();
      if (user.point != null) {
        // Fills the two placeholders of accumulated_point_info with the total and this week's
        // points, each wrapped in a colored font tag that Html.fromHtml renders.
        pointsText.setText(Html.fromHtml(MessageFormat.format(getString(R.string.accumulated_point_info),
          "<font color=\"#f36858\">" + user.point.totalPoints + "</font>",
          "<font color=\"#f36858\">" + user.point.curWeekPoints + "</font>")));
      }
    }
    bindUserInfo();
    // A local cover file on disk takes priority; a remote cover URL is used only for other users,
    // with category_my as the placeholder.
    if (!StringUtils.isEmpty(user.localCoverPath) && new File(user.localCoverPath).exists()) {
      coverImage.setImageDrawable(Drawable.createFromPath(user.localCoverPath));
    } else if (!isSelf && !StringUtils.isEmpty(user.coverPath)) {
      coverImage.setDefaultImageResId(R.drawable.category_my);
      coverImage.setImageUrl(user.coverPath);
    }
    bindListeners();
    initEditViews();
  }

  private void initEditViews() {
    logoutButton.setVisibility(View.GONE);
    // The share title row is shown only when viewing someone else.
    findViewById(R.id.title_user_info).setVisibility(isSelf ? View.GONE : View.VISIBLE);

    if (!isSelf) {
      // INVISIBLE rather than GONE keeps the row layout the same while hiding the edit icons.
      findViewById(R.id.user_portrait_edit_image).setVisibility(View.INVISIBLE);
      findViewById(R.id.user_nickname_edit_image).setVisibility(View.INVISIBLE);
      findViewById(R.id.user_sex_edit_image).setVisibility(View.INVISIBLE);
      findViewById(R.id.user_location_edit_image).setVisibility(View.INVISIBLE);
      findViewById(R.id.user_desc_edit_image).setVisibility(View.INVISIBLE);
      findViewById(R.id.user_points_image).setVisibility(View.GONE);
    }
    // 不支持积分时隐藏积分入口
    if (!CapabilityChecker.isPointsSupported(null)) {
      // Runs after the isSelf branch, so the points entry is hidden for any user when points are
      // unsupported.
      findViewById(R.id.user_points_image).setVisibility(View.GONE);
    }
  }

  private void bindListeners() {
    // The portrait opens the preview for every user; the editable rows below get handlers only on
    // the own profile.
    coverImage.setOnClickListener(this);
    if (!isSelf) {
      findViewById(R.id.title_user_info).setOnClickListener(this);
    } else {
      findViewById(R.id.user_portrait_layout).setOnClickListener(this);
      findViewById(R.id.user_nickname_layout).setOnClickListener(this);
      findViewById(R.id.user_sex_layout).setOnClickListener(this);
      findViewById(R.id.user_location_layout).setOnClickListener(this);
      findViewById(R.id.user_desc_layout).setOnClickListener(this);
      // The login name row uses its own ThirdBindOpenListener instead of this activity's onClick.
      findViewById(R.id.user_loginname).setOnClickListener(new ThirdBindOpenListener(this));
      findViewById(R.id.user_advancedinfo_container).setOnClickListener(this);
      findViewById(R.id.user_points_image).setOnClickListener(this);
      logoutButton.setOnClickListener(this);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
    case android.R.id.home:
      // The home button passes goback=true, so it closes the edit page even when the fragment
      // would handle back itself.
      closeDetailPage(true);
      return true;
    default:
      return super.onOptionsItemSelected(item);
    }
  }

  @Override
  protected boolean requiresDevice() {
    return false;
  }

  /**
   * 每次进行页面要获取用户信息
   */
  @Override
  protected void onResume() {
    super.onResume();
    refreshSecrecyViews();
    // Another user's data is reloaded in the background on each resume; the own profile is re-read
    // from the user manager so its points reflect changes made in UserPointActivity or elsewhere.
    if (!isSelf) {
      TaskExecutor.execute(new RefreshUserTask(this));
    } else {
      user = SdkManager.getInstance().userManager.getCurrentUser();
      if (user.point != null) {
        pointsText.setText(Html.fromHtml(MessageFormat.format(getString(R.string.accumulated_point_info),
          "<font color=\"#f36858\">" + user.point.totalPoints + "</font>",
          "<font color=\"#f36858\">" + user.point.curWeekPoints + "</font>")));
      }
    }
  }

  private void refreshSecrecyViews() {
    // The secrecy row follows SdkConfig, and its status text is always based on the current
    // logged-in user, whoever's profile is shown.
    if (!SdkConfig.isSecrecyInfoSupported()) {
      secrecyContainer.setVisibility(View.GONE);
    } else {
      secrecyContainer.setVisibility(View.VISIBLE);
    }
    // The "not set" text appears when there is no current user, no secrecy info or the info is not
    // valid; otherwise the status is left empty.
    if (SdkManager.getInstance().userManager.getCurrentUser() == null || SdkManager.getInstance()
      .userManager
      .getCurrentUser().secrecyInfo == null || !SdkManager.getInstance().userManager.getCurrentUser().secrecyInfo.isValid()) {
      secrecyStatusText.setText(R.string.user_advanced_info_not_set);
    } else {
      secrecyStatusText.setText("");
    }
  }

  /**
   * 绑定数据显示
   */
  final void bindUserInfo() {
    nickNameText.setString(user.getShowNickName());
    loginNameText.setText(user.getShowLoginName());
    // Uses user.sex directly as an index, so it must lie within the sex_options array.
    sexText.setText(sexOptions[user.sex]);
    locationText.setText(StringUtils.isEmpty(user.location) ? getString(R.string.option_select_none) : user.location);
    descText.setString(user.des);
  }

  @Override
  public void onClick(View v) {
    Intent intent;
    switch (v.getId()) {
    case R.id.title_user_info:
      // “分享”TextView点击事件
      if (shareCount > 0) {
        // 跳转到分享界面
        intent = new Intent(UserInfoActivity.this, MineShareActivity.class);
        intent.putExtra("extra_user", (Parcelable) user);
        startActivity(intent);
      }
      break;
    case R.id.user_portrait:
      // 获得远程头像或本地头像用于预览
      String localAvatarPath = "";
      String remoteAvatarPath = "";
      // Picks at most one source: the local cover if the file exists, otherwise the remote URL for
      // other users; an unused path is sent as "" to AvataActivity.
      if (!StringUtils.isEmpty(user.localCoverPath) && new File(user.localCoverPath).exists()) {
        localAvatarPath = user.localCoverPath;
      } else {
        if (!isSelf && !StringUtils.isEmpty(user.coverPath)) {
          remoteAvatarPath = user.coverPath;
        }
      }
      intent = new Intent(UserInfoActivity.this, AvataActivity.class);
      intent.putExtra("avata_remote", remoteAvatarPath);
      intent.putExtra("avata_local", localAvatarPath);
      startActivity(intent);
      break;
    case R.id.user_portrait_layout:
      // 修改头像
      showAvatarDialog();
      break;
    case R.id.user_nickname_layout:
      // 修改昵称
      currentFragment = new UserNickNameFragment();
      currentFragment.handleError(user);
      showFragment(currentFragment);
      break;
    case R.id.user_sex_layout:
      // 修改性别
      showSexDialog();
      break;
    case R.id.user_location_layout:
      // 修改所在地
      showOptionsDialog();
      break;
    case R.id.user_desc_layout:
      // 修改个性签名
      currentFragment = new UserSignatureFragment();
      currentFragment.handleError(user);
      showFragment(currentFragment);
      break;
    case R.id.user_advancedinfo_container:
      // 修改活动保密设置（隐私）
      intent = new Intent(UserInfoActivity.this, UserAdvandInfoEditActivity.class);
      // Secrecy info is passed only when present, so the edit screen gets no bundle for a user who
      // never set it.
      if (SdkManager.getInstance().userManager.getCurrentUser().secrecyInfo != null) {
        intent.putExtra("advand_info_bundle", (Parcelable) SdkManager.getInstance().userManager.getCurrentUser().secrecyInfo);
      }
      startActivity(intent);
      break;
    case R.id.user_points_image:
      // 查看累计积分
      intent = new Intent(UserInfoActivity.this, UserPointActivity.class);
      startActivity(intent);
      break;
    case R.id.logout_button:
      // 退出
      logout();
      break;
    default:
      break;
    }

  }

  public void showFragment(AbsFragment fragment) {
    if (fragment == null) return;
    // Ignored while another edit page is open; the flag is set before the transaction so a fast
    // second call also returns.
    if (fragmentShowing) return;
    fragmentShowing = true;
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    // replace plus addToBackStack lets closeDetailPage pop it later; commitAllowingStateLoss
    // avoids an exception if state was already saved.
    ft.replace(R.id.fragment_container, fragment);
    ft.addToBackStack(null);
    ft.commitAllowingStateLoss();
    // Runs only on the first open, swapping from the info view to the fragment container with the
    // open animations.
    if (fragmentContainer.getVisibility() != View.VISIBLE) {
      fragmentContainer.setAnimation(AnimationUtils.loadAnimation(this, getOpenEnterAnim()));
      fragmentContainer.setVisibility(View.VISIBLE);
      infoContainer.setAnimation(AnimationUtils.loadAnimation(this, getOpenExitAnim()));
      infoContainer.setVisibility(View.GONE);
    }
  }

  @Override
  public void onBackPressed() {
    onReady();
  }

  @Override
  public void onReady() {
    closeDetailPage(false);
  }

  @Override
  public boolean finishIfNeeded(boolean statusOk, int fromScreen) {
    if (statusOk) {
      closeDetailPage(false);
      return true;
    }
    return false;
  }

  /**
   * Closes the edit page if one is shown, otherwise finishes the activity. With more than one back
   * stack entry it only pops. With a single entry it animates back to infoContainer, leaves hiding
   * the fragment container to FragmentCloseExitAnimListener, resets the title and redraws edited
   * fields.
   */
  private void closeDetailPage(boolean goback) {
    if (fragmentContainer.getVisibility() == View.VISIBLE) {
      FragmentManager fragmentManager = getSupportFragmentManager();
      int count = fragmentManager.getBackStackEntryCount();
      // 子页面自己处理了返回
      if (currentFragment != null && currentFragment.isBackHandled() && !goback) {
        return;
      }
      // When the fragment handles back itself and goback is false, the method returns before
      // reaching the fragmentShowing reset.
      if (count > 1) {
        fragmentManager.popBackStack();
      } else {
        currentFragment = null;
        infoContainer.setAnimation(AnimationUtils.loadAnimation(this, getCloseEnterAnim()));
        infoContainer.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(this, getCloseExitAnim());
        anim.setAnimationListener(new FragmentCloseExitAnimListener(fragmentManager, fragmentContainer));
        fragmentContainer.setAnimation(anim);
        getSupportActionBar().setTitle(R.string.app_userinfo_title);
        restoreUserInfo();
      }
    } else {
      finish();
    }
    // Reached on every path except that early return, so a new edit page can be opened afterwards.
    fragmentShowing = false;
  }

  /**
   * 还原当前用户信息（从修改页面返回时调用）
   */
  private void restoreUserInfo() {
    // Uses nickName rather than getShowNickName, so edits saved in the fragment appear without
    // rebinding everything.
    nickNameText.setString(user.nickName);
    descText.setString(user.des);
    if (user.point != null) {
      pointsText.setText(Html.fromHtml(MessageFormat.format(getString(R.string.accumulated_point_info),
        "<font color=\"#f36858\">" + user.point.totalPoints + "</font>",
        "<font color=\"#f36858\">" + user.point.curWeekPoints + "</font>")));
    }

  }

  /**
   * 性别选择弹框
   */
  private void showSexDialog() {
    // SexChangeListener gets the tapped index into sexOptions, the same array bindUserInfo indexes
    // with user.sex.
    SexChangeListener dialogListener = new SexChangeListener(this);
    AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.title_edit_sex))
      .setItems(sexOptions, dialogListener)
      .create();
    alertDialog.show();
  }

  /**
   * 地址选择弹框
   */
  private void showOptionsDialog() {
    LocationPickListener dialogListener = new LocationPickListener(this);
    AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.title_edit_location))
      .setItems(getResources().getStringArray(R.array.location_options), dialogListener)
      .create();
    alertDialog.show();
  }

  /**
   * 退出
   */
  private void logout() {
    // Logout runs off the UI thread through TaskExecutor.
    TaskExecutor.execute(new LogoutTask(this));
  }

  /**
   * Shared by every avatar step: the camera writes here, crops output here, and request 3 decodes
   * this file.
   */
  static final String tempAvatarPath = StoragePaths.tempDir + "tempAvatar.jpg";

  /**
   * 头像操作选择弹框
   */
  @SuppressLint("SimpleDateFormat")
  private void showAvatarDialog() {
    AvatarPickListener dialogListener = new AvatarPickListener(this);
    AlertDialog alertDialog = new AlertDialog.Builder(this)
      .setItems(getResources().getStringArray(R.array.avatar_options), dialogListener)
      .setTitle(getString(R.string.title_edit_avatar))
      .create();
    alertDialog.show();
  }

  /**
   * 裁剪
   */
  private void startCrop(Uri source, Uri dest, int outputX, int outputY, int requestCode, boolean scale, boolean camera) {
    // scale=true uses the system CROP action, otherwise a GET_CONTENT intent; both get the same
    // crop extras.
    Intent intent;
    if (scale) {
      intent = new Intent("com.android.camera.action.CROP");
    } else {
      intent = new Intent("android.intent.action.GET_CONTENT", null);
    }
    // Above API 23 a camera photo is read through a MediaStore content URI for the temp file
    // instead of the given source.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && camera) {
      source = getImageContentUri(this, new File(tempAvatarPath));
    }
    intent.setDataAndType(source, "image/*");
    intent.putExtra("crop", "true");
    intent.putExtra("aspectX", 1);
    intent.putExtra("aspectY", 1);
    intent.putExtra("outputX", outputX);
    intent.putExtra("outputY", outputY);
    intent.putExtra("scale", true);
    // On that same path the crop output goes to a file URI of tempAvatarPath; otherwise to dest,
    // which callers also point at the temp file.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && camera) {
      intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempAvatarPath)));
    } else {
      intent.putExtra(MediaStore.EXTRA_OUTPUT, dest);
    }
    // No bitmap comes back in the result; request 3 reads the output file instead.
    intent.putExtra("return-data", false);
    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    intent.putExtra("noFaceDetection", true);
    startActivityForResult(intent, requestCode);

  }

  public static Uri getImageContentUri(Context context, File imageFile) {
    String filePath = imageFile.getAbsolutePath();
    Cursor cursor = context.getContentResolver()
      .query(Media.EXTERNAL_CONTENT_URI, new String[]{Media._ID}, Media.DATA + "=? ",
        new String[]{filePath}, null);
    try {
    if (cursor != null && cursor.moveToFirst()) {
      int id = cursor.getInt(cursor.getColumnIndex(Media._ID));
      Uri baseUri = Uri.parse("content://media/external/images/media");
      return Uri.withAppendedPath(baseUri, "" + id);
    } else {
      if (imageFile.exists()) {
        ContentValues values = new ContentValues();
        values.put(Media.DATA, filePath);
        return context.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
      } else {
        return null;
      }
    }
    } finally {
      // The cursor is closed on every return path, including the inserted-row branch.
      if (cursor != null) {
        cursor.close();
      }
    }

  }

  private void startCropAvatar(Uri source, int outputX, int outputY, int requestCode, boolean scale) {
    // Camera crops use the same URI as source and destination and set camera=true, so the API
    // check in startCrop applies.
    startCrop(source, source, outputX, outputY, requestCode, scale, true);

  }

  // 拍照头像的旋转信息
  private int cameraDegree;
  /**
   * rotateAvatar is true only for camera photos, whose EXIF angle is kept in cameraDegree; gallery
   * picks clear it so no rotation is applied.
   */
  private boolean rotateAvatar;

  @SuppressLint("SimpleDateFormat")
  private void saveAvatar(Bitmap bitmap) {
    Logger.info(TAG, "head image - bitmap = " + bitmap);
    // 保存用户信息
    if (bitmap != null) {
      // Without a connected device nothing is saved and a failure toast shows.
      if (DeviceConnector.isDeviceConnected()) {
        // Scaled with 180 before rotating and saving.
        bitmap = ImageUtils.scaleBitmap(bitmap, 180);
        // Rotation uses the angle after the per-device correction, e.g. a read angle of 180 on a
        // listed device becomes 90.
        if (rotateAvatar && cameraDegree != 0) {
          bitmap = ImageUtils.rotateBitmap(showPermissionDialog(cameraDegree), bitmap);
        }
        // The file name comes from the user's default cover path, while the folder is always
        // StoragePaths.coverDir.
        File newAvatarFile = new File(user.getLocalDftCoverPath());
        ImageUtils.saveBitmap(StoragePaths.coverDir,
          newAvatarFile.getName(), bitmap, true);

        coverImage.setImageBitmap(bitmap);
        if (bitmap != null && bitmap.isRecycled()) {
          bitmap.recycle();
        }
        // After the file is written, the path is stored in the user record, persisted through the
        // DAO and announced to listeners, then the upload is started in the background.
        user.localCoverPath = newAvatarFile.getAbsolutePath();
        SdkManager.getInstance().userManager.userDao.update(user);
        SdkManager.getInstance().userManager.notifyMessage(655363, user);
        TaskExecutor.execute(new CoverUploadTask(this));
      }else ToastUtils.show(R.string.app_hms_saved_failed);
    }
  }

  /**
   * 特殊设备需修正拍照角度
   */
  private int showPermissionDialog(int cameraDegree) {
    // On a listed device the angle is lowered by 90, e.g. 90 becomes 0; other devices keep it.
    if (isSpecialDevice()) cameraDegree = cameraDegree - 90;
    return cameraDegree;
  }

  /**
   * 是否是特殊设备(90角度相反)
   */
  private boolean isSpecialDevice() {
    // Compares model, SDK string and release together, so a model on another OS build does not
    // match.
    List<StringTriple> specialDevices = new ArrayList<>();
    StringTriple device1 = new StringTriple("SM-N7508V", "18", "4.3");
    StringTriple device2 = new StringTriple("SM-G9350", "23", "6.0.1");
    specialDevices.add(device1);
    specialDevices.add(device2);
    StringTriple thisDevice = new StringTriple(Build.MODEL, Build.VERSION.SDK, Build.VERSION.RELEASE);
    boolean isSpecial = false;
    for (StringTriple triple : specialDevices) {
      if (triple.equals(thisDevice)) {
        isSpecial = true;
        break;
      }
    }
    return isSpecial;
  }

  /**
   * 在 onResume()方法之前被调用
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // Any cancelled request stops here, so case 3 runs for every other result code.
    if (resultCode == RESULT_CANCELED) {
      return;
    }
    File file;
    switch (requestCode) {
    case 1:
      // Both picking paths first delete the user's local background file if it exists.
      if (new File(user.getLocalBgPath()).exists()) {
        Logger.info(TAG, user.getLocalBgPath() + " is delete ");
        FileUtils.deleteFile(user.getLocalBgPath());
      }
      // 拍照
      file = new File(tempAvatarPath);
      // The camera path continues only when the temp photo was written.
      if (resultCode == RESULT_OK && file.exists()) {
        rotateAvatar = true;
        cameraDegree = ImageUtils.readPictureDegree(tempAvatarPath);
        Logger.info(TAG, "camera degree:" + cameraDegree);
        Uri uri;
        // Above API 23 the file is shared through a FileProvider URI with read and write rights
        // granted to the camera package; older versions use a plain file URI.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
          uri = FileProvider.getUriForFile(this, "com.kpt_860.apps.camera.takephoto.fileprovider", file);
          grantUriPermission("com.android.camera", uri,
            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
          uri = Uri.fromFile(file);
        }
        // Requests a 200x200 crop that comes back as request 3.
        startCropAvatar(uri, 200, 200, 3, true);
      }
      break;
    case 2:
      if (new File(user.getLocalBgPath()).exists()) {
        Logger.info(TAG, user.getLocalBgPath() + " is delete ");
        FileUtils.deleteFile(user.getLocalBgPath());
      }
      // 从相册选择
      if (intent != null && intent.getData() != null) {
        // Gallery photos are not rotated; the crop output is the temp file so request 3 finds it.
        rotateAvatar = false;
        Uri pickUri = intent.getData();
        if (pickUri != null) {
          file = new File(tempAvatarPath);
          startCrop(pickUri, Uri.fromFile(file), 200, 200, 3, true, false);
        }
      }
      break;
    case 3:
      // Decodes the cropped temp file and recycles the decoded bitmap after saveAvatar has used
      // it.
      Bitmap headImage = decodeBitmap(Uri.fromFile(new File(tempAvatarPath)));
      if (headImage != null) {
        saveAvatar(headImage);
        headImage.recycle();
      }
      break;
    default:
      break;
    }
  }

  /**
   * 解码图片
   */
  private Bitmap decodeBitmap(Uri photoUri) {
    InputStream is = null;
    Bitmap bitmap = null;
    try {
      is = getContentResolver().openInputStream(photoUri);
      // Returns null when the stream cannot be opened or decoded; the stream is closed either way.
      bitmap = BitmapFactory.decodeStream(is);
    } catch (FileNotFoundException e) {
      Logger.error(TAG, e);
    } finally {
      IoUtils.closeQuietly(is);
    }
    return bitmap;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Dismisses the loading dialog so it does not outlive the window.
    if (loadingDialog != null) {
      loadingDialog.dismiss();
      loadingDialog = null;
    }
  }

  @Override
  public void finish() {
    // Every finish reports RESULT_OK to the caller, including back and home.
    setResult(RESULT_OK);
    super.finish();
  }

  /**
   * Callback bound to this activity, for user requests it handles elsewhere.
   */
  UserListener userListener = new UserInfoRequestCallback(this);

}
