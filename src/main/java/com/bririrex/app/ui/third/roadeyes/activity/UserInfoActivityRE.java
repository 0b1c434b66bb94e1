/*
 * Shows and edits a user profile. onCreate decides whether the profile is the logged-in user's
 * own, with editable rows, points and an avatar change, or another user's, which is read-only with
 * a share count and a delete menu. refreshInfo fills the rows from the shared user field. Edits go
 * through dialogs or the nick and signature fragments, and the dialog listeners and background
 * tasks in this package read and write this activity's package-private user and views directly.
 * Avatar changes run from the camera or gallery through a crop step into saveHeadImage.
 */
package com.bririrex.app.ui.third.roadeyes.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.bz.usermgr.listener.UserListener;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.device.capability.CapabilityChecker;
import com.bririrex.app.sdk.utils.ImageUtils;
import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.activity.AvataActivity;
import com.bririrex.app.ui.activity.MineShareActivity;
import com.bririrex.app.ui.activity.UserPointActivity;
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

/**
 * Implements View.OnClickListener itself, so one onClick switch handles every tappable row.
 */
public class UserInfoActivityRE extends AbsActionbarActivity implements View.OnClickListener {
    /**
     * showFragment hides the profile rows and shows the editor container; closeFragment shows the
     * rows again when the last editor closes.
     */
    private ViewGroup fragmentContainer, infoContainer;
    private AbsFragment currentFragment;
    /**
     * Set when an editor is shown and cleared by closeFragment, so a second tap cannot open
     * another editor while one is pending.
     */
    private boolean fragmentBusy = false;

    private CircleNetworkImageView avatarView;
    private EmojiconTextView nickView;
    private TextView accountView;
    /**
     * The package-private views, sexOptions and user are written by the dialog listeners and tasks
     * in this package.
     */
    TextView sexView;
    TextView locationView;
    private EmojiconTextView signatureView;
    private View rootView;
    private TextView pointsEntry;
    private TextView pointsView;
    TextView shareCountView;
    ImageView shareBadge;

    /**
     * Labels indexed by user.sex. The sex dialog stores its clicked item index as the new sex, so
     * the dialog items and these labels must stay in the same order.
     */
    String[] sexOptions;

    /**
     * Defaults to true; onCreate sets it false only when an extra user is given and no logged-on
     * current user shares its login name.
     */
    private boolean isSelf = true; // 默认是自己
    /**
     * Shared profile model. onCreate, onResume, RefreshUserTask and the edit tasks replace or
     * change it, and the rows are drawn from it.
     */
    User user;
    /**
     * Set by RefreshUserTask; the share entry opens the share list only when this is above 0.
     */
    int shareCount = 0;

    /**
     * Camera output and crop target. Request codes 1 and 2 both end by cropping into this file,
     * and code 3 reads it back.
     */
    static final String TEMP_AVATAR_PATH = StoragePaths.rootDir + "tempAvatar.jpg";

    // 剪切相关数据
    private boolean fromCamera;
    /**
     * Rotation read from the camera photo in onActivityResult; saveHeadImage applies it only when
     * fromCamera is set and the value is non-zero.
     */
    private int cameraDegree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_re);
        getSupportActionBar().setTitle(R.string.user_info_title);
        enableGesture(true);

        rootView = findViewById(R.id.user_info_root);
        fragmentContainer = (ViewGroup) findViewById(R.id.container);
        infoContainer = (ViewGroup) findViewById(R.id.user_info_container);
        avatarView = (CircleNetworkImageView) findViewById(R.id.avatar);
        nickView = (EmojiconTextView) findViewById(R.id.nick_text);
        accountView = (TextView) findViewById(R.id.account_text);
        sexView = (TextView) findViewById(R.id.sex_text);
        locationView = (TextView) findViewById(R.id.location_text);
        signatureView = (EmojiconTextView) findViewById(R.id.signature_text);
        pointsEntry = (TextView) findViewById(R.id.logout_btn);
        sexOptions = getResources().getStringArray(R.array.sex_options);
        pointsView = (TextView) findViewById(R.id.points_info);
        shareCountView = (TextView) findViewById(R.id.share_msg_count);
        shareBadge = (ImageView) findViewById(R.id.share_badge);

        // An extra user whose login name matches the logged-on account still counts as self. A
        // null login name becomes an empty string so that equals can be called on it.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            user = extras.getParcelable("extra_user");
            if (user != null) {
                if (user.loginName == null) {
                    user.loginName = "";
                }
                User currentUser = SdkManager.getInstance().userManager.getCurrentUser();
                if ((currentUser != null) && (currentUser.isLogon)
                        && (user.loginName.equals(currentUser.loginName))) {
                    isSelf = true;
                } else {
                    isSelf = false;
                }
            }
        }

        // For self, the SDK's current user replaces any extra. When user.point is null, the points
        // line is left as it is.
        if (isSelf) {
            user = SdkManager.getInstance().userManager.getCurrentUser();
            // 积分
            if (user.point != null) {
                // Puts the total and current-week points into the string resource, each wrapped in
                // a coloured font tag, and renders the result as HTML.
                Spanned spanned = Html.fromHtml(MessageFormat.format(getString(R.string.user_info_mine_signature),
                        "<font color=\"#f36858\">" + user.point.totalPoints + "</font>",
                        "<font color=\"#f36858\">" + user.point.curWeekPoints + "</font>"));
                pointsView.setText(spanned);
            }
        }
        // Needs a non-null user here: either the extra or, for self, the SDK's current user.
        refreshInfo();

        // A local cover file that exists takes priority. Otherwise only another user's remote
        // cover is loaded, with a default image set.
        if (!StringUtils.isEmpty(user.localCoverPath) && new File(user.localCoverPath).exists()) {
            avatarView.setImageDrawable(Drawable.createFromPath(user.localCoverPath));
        } else if (!isSelf && !StringUtils.isEmpty(user.coverPath)) {
            avatarView.setDefaultImageResId(R.drawable.information_users_default);
            avatarView.setImageUrl(user.coverPath);
        }

        setClickListeners();
        updateVisibility();
    }

    /**
     * Hides the edit arrows and the points entry for other users, and also hides the points entry
     * whenever the capability check fails.
     */
    private void updateVisibility() {
        pointsEntry.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        if (!isSelf) {
            findViewById(R.id.user_info_nick_arrow).setVisibility(View.INVISIBLE);
            findViewById(R.id.user_info_sex_arrow).setVisibility(View.INVISIBLE);
            findViewById(R.id.user_info_location_arrow).setVisibility(View.INVISIBLE);
            findViewById(R.id.user_info_des_arrow).setVisibility(View.INVISIBLE);
            findViewById(R.id.points_entry).setVisibility(View.GONE);
        }

        if (!CapabilityChecker.isSupported(null)) {
            findViewById(R.id.points_entry).setVisibility(View.GONE);
        }
    }

    /**
     * Only self gets the edit rows and points handlers; other users get just the avatar and the
     * share-list entry.
     */
    private void setClickListeners() {
        avatarView.setOnClickListener(this);
        if (!isSelf) {
            findViewById(R.id.share_msg_entry).setOnClickListener(this);
        } else {
            findViewById(R.id.user_nick).setOnClickListener(this);
            findViewById(R.id.user_sex).setOnClickListener(this);
            findViewById(R.id.user_location).setOnClickListener(this);
            findViewById(R.id.user_des).setOnClickListener(this);
            findViewById(R.id.points_entry).setOnClickListener(this);
            pointsEntry.setOnClickListener(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The more menu, which leads to the delete dialog, exists only for other users.
        if (!isSelf) {
            getMenuInflater().inflate(R.menu.more, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
        case android.R.id.home:
            // Home closes the open editor even if the editor would handle back itself, and
            // finishes the activity when no editor is open.
            closeFragment(true);
            break;
        case R.id.menu_more:
            // One-item dialog; picking index 0 runs DeleteUserTask for the shown user.
            DialogInterface.OnClickListener listener = new AvatarMenuListener(this);
            final String[] titles = new String[] { this.getString(R.string.user_title) };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(titles, listener);
            builder.show();
            break;
        default:
            result = super.onOptionsItemSelected(item);
            break;
        }
        return result;
    }

    @Override
    protected boolean requiresDevice() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Other users are reloaded from the server on every resume. For self, the current user is
        // read again and the points line is redrawn, but the other rows are not refreshed here.
        if (!isSelf) {
            TaskExecutor.execute(new RefreshUserTask(this));
        } else {
            user = SdkManager.getInstance().userManager.getCurrentUser();
            // 积分
            if (user.point != null) {
                Spanned spanned = Html.fromHtml(MessageFormat.format(getString(R.string.user_info_mine_signature),
                        "<font color=\"#f36858\">" + user.point.totalPoints + "</font>",
                        "<font color=\"#f36858\">" + user.point.curWeekPoints + "</font>"));
                pointsView.setText(spanned);
            }
        }
    }

    /**
     * Redraws the nick, account, sex, location and signature rows from user; user.sex must be a
     * valid index into sexOptions.
     */
    final void refreshInfo() {
        nickView.setString(user.getShowNickName());
        accountView.setText(user.getShowLoginName());
        sexView.setText(sexOptions[user.sex]);
        locationView.setText(StringUtils.isEmpty(user.location) ? getString(R.string.share_no_location) : user.location);
        signatureView.setString(user.des);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.avatar:
            // The own avatar opens the source dialog. Another user's avatar opens the viewer with
            // either the local file path or the remote URL, and the other one is left empty.
            if (isSelf) {
                showAvatarDialog();
            } else {
                String source = "", url = "";
                if (!StringUtils.isEmpty(user.localCoverPath) && new File(user.localCoverPath).exists()) {
                    source = user.localCoverPath;
                } else if (!isSelf && !StringUtils.isEmpty(user.coverPath)) {
                    url = user.coverPath;
                }
                Intent intent = new Intent(this, AvataActivity.class);
                intent.putExtra("avata_remote", url);
                intent.putExtra("avata_local", source);
                startActivity(intent);
            }
            break;
        case R.id.user_nick:
            // currentFragment is kept so closeFragment can ask it whether it handles back itself.
            currentFragment = new UserNickNameFragment();
            currentFragment.handleError(user);
            showFragment(currentFragment);
            break;
        case R.id.user_sex:
            showSexDialog();
            break;
        case R.id.user_location:
            showLocationDialog();
            break;
        case R.id.user_des:
            currentFragment = new UserSignatureFragment();
            currentFragment.handleError(user);
            showFragment(currentFragment);
            break;
        case R.id.share_msg_entry:
            // With no shares the entry does nothing.
            if (shareCount > 0) {
                Intent intent = new Intent(this, MineShareActivity.class);
                intent.putExtra("extra_user", (Parcelable) user);
                startActivity(intent);
            }
            break;
        case R.id.points_entry:
            startActivity(new Intent(this, UserPointActivity.class));
            break;
        case R.id.logout_btn:
            logout();
            break;
        default:
            break;
        }
    }

    public void showFragment(AbsFragment fragment) {
        // Ignored while another editor is pending, because fragmentBusy is cleared only in
        // closeFragment.
        if (fragment == null || fragmentBusy) {
            return;
        }
        fragmentBusy = true;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.addToBackStack(null);
        // commitAllowingStateLoss lets the replace go through even after the activity's state has
        // been saved, at the cost of the change not being restored.
        transaction.commitAllowingStateLoss();

        // The containers are animated and swapped only when the editor container is not yet
        // visible; later editors just replace the fragment inside it.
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
        closeFragment(false);
    }

    @Override
    public boolean finishIfNeeded(boolean finish, int lastActivity) {
        if (finish) {
            closeFragment(false);
        }
        return finish;
    }

    private void closeFragment(boolean needClose) {
        if (fragmentContainer.getVisibility() == View.VISIBLE) {
            final FragmentManager fm = getSupportFragmentManager();
            int stackCount = fm.getBackStackEntryCount();
            // When the editor handles back itself and needClose is false, this returns before
            // fragmentBusy is cleared, so the editor stays open and blocks new ones.
            if (currentFragment != null && !needClose && currentFragment.isBackHandled()) {
                return;
            }
            // With more than one back-stack entry only the top editor is popped. The last one
            // swaps the rows back in, resets the title and redraws the nick, signature and points.
            if (stackCount > 1) {
                fm.popBackStack();
            } else {
                currentFragment = null;
                infoContainer.setAnimation(AnimationUtils.loadAnimation(this, getCloseEnterAnim()));
                infoContainer.setVisibility(View.VISIBLE);

                final Animation exitAnim = AnimationUtils.loadAnimation(this, getCloseExitAnim());
                exitAnim.setAnimationListener(new FragmentCloseExitAnimListener(fm, fragmentContainer));
                fragmentContainer.setAnimation(exitAnim);
                getSupportActionBar().setTitle(R.string.user_info_title);
                refreshNickInfo();
            }
        } else {
            // No editor is open, so closing means leaving the screen.
            finish();
        }
        fragmentBusy = false;
    }

    /**
     * Uses the raw nickName, unlike refreshInfo, which uses getShowNickName.
     */
    private void refreshNickInfo() {
        nickView.setString(user.nickName);
        signatureView.setString(user.des);
        if (user.point != null) {
            Spanned spanned = Html.fromHtml(MessageFormat.format(getString(R.string.user_info_mine_signature),
                    "<font color=\"#f36858\">" + user.point.totalPoints + "</font>",
                    "<font color=\"#f36858\">" + user.point.curWeekPoints + "</font>"));
            pointsView.setText(spanned);
        }
    }

    // 显示性别选择对话框
    private void showSexDialog() {
        // SexSelectListener stores the clicked index as the new sex value.
        DialogInterface.OnClickListener listener = new SexSelectListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.user_info_title_sex));
        builder.setItems(sexOptions, listener);
        builder.show();
    }

    private void showLocationDialog() {
        DialogInterface.OnClickListener listener = new LocationSelectListener(this);
        // The option order matters: LocationUpdateTask treats index 0 as the current position and
        // index 1 as clearing the location.
        final String[] options = getResources().getStringArray(R.array.location_options);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.user_info_title_location));
        builder.setItems(options, listener);
        builder.show();
    }

    private void logout() {
        TaskExecutor.execute(new LogoutTask(this));
    }

    // 显示选择头像来源对话框
    @SuppressLint("SimpleDateFormat")
    private void showAvatarDialog() {

        AvatarSourceListener listener = new AvatarSourceListener(this);

        final String[] titles = getResources().getStringArray(R.array.user_avatar_options);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setItems(titles, listener);
        builder.setTitle(getString(R.string.user_avatar_source));
        builder.show();
    }

    // 剪切图片
    private void startCrop(Uri uri, Uri outUri, int outputX, int outputY, int requestCode, boolean fromExternal) {
        Intent intent = null;
        // fromExternal picks the system crop action on an existing image; otherwise a GET_CONTENT
        // picker is asked to crop. Every caller here passes true.
        if (fromExternal) {
            intent = new Intent("com.android.camera.action.CROP");
        } else
            intent = new Intent("android.intent.action.GET_CONTENT", null);

        intent.setDataAndType(uri, "image/*");
        // Asks for a square crop scaled to outputX by outputY and written as JPEG to outUri,
        // rather than returned in the result intent.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Crops the image in place, writing over the input URI.
     */
    private void startCrop(Uri uri, int outputX, int outputY, int requestCode, boolean fromExternal) {
        startCrop(uri, uri, outputX, outputY, requestCode, fromExternal);
    }

    /**
     * Needs a non-null bitmap and a connected device. Without a device it shows a network-failure
     * toast, and with a null bitmap it does nothing.
     */
    @SuppressLint("SimpleDateFormat")
    private void saveHeadImage(Bitmap bitmap) {
        Logger.info("UserInfoActivityRE", "head image - bitmap = " + bitmap);
        Bitmap headImg = null;
        if (bitmap != null) {
            if (DeviceConnector.isDeviceConnected()) {

                // Scales with a target of 180 and rotates camera shots by the recorded degree.
                headImg = ImageUtils.scaleBitmap(bitmap, 180);
                if (fromCamera && cameraDegree != 0) {
                    headImg = ImageUtils.rotateBitmap(cameraDegree, headImg);
                }

                // Saved under StoragePaths.rootDir with the file name of the user's default cover
                // path; that full path is then stored as localCoverPath.
                File file = new File(user.getLocalDftCoverPath());
                ImageUtils.saveBitmap(StoragePaths.rootDir, file.getName(), headImg, true);
                avatarView.setImageBitmap(headImg);

                if (headImg != null && headImg.isRecycled()) {
                    headImg.recycle();
                }
                user.localCoverPath = file.getAbsolutePath();
                // The local save and the change notice both happen on the UI thread before
                // CoverCacheTask is started.
                SdkManager.getInstance().userManager.userDao.update(user);
                // 通知用户信息已变更
                SdkManager.getInstance().userManager.notifyMessage(655363, user);
                TaskExecutor.execute(new CoverCacheTask(this));
            } else {
                ToastUtils.show(R.string.user_tip_network_failed);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera, picker or crop leaves everything as it was.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        Uri uri;
        switch (requestCode) {
        // 拍照获取
        case 1:
            // Camera: the photo is expected in TEMP_AVATAR_PATH. Its rotation is recorded, then it
            // is cropped in place with request code 3.
            File tempHeadImgFile = new File(TEMP_AVATAR_PATH);
            if (resultCode == Activity.RESULT_OK && tempHeadImgFile.exists()) {
                fromCamera = true;
                cameraDegree = ImageUtils.readPictureDegree(TEMP_AVATAR_PATH);
                Logger.info("UserInfoActivityRE", "camera degree:" + cameraDegree);
                uri = Uri.fromFile(tempHeadImgFile);
                startCrop(uri, 200, 200, 3, true);
            }
            break;
        // 相册获取
        case 2:
            // Gallery: the picked URI is cropped into TEMP_AVATAR_PATH, so the gallery image
            // itself is not overwritten.
            if (data != null && data.getData() != null) {
                fromCamera = false;
                uri = data.getData();
                if (uri == null) {
                    return;
                }
                startCrop(uri, Uri.fromFile(new File(TEMP_AVATAR_PATH)), 200, 200, 3,
                        true);
            }
            break;
        // 剪切结果
        case 3:
            // Crop result: the cropped file is decoded and saved as the avatar, and the decoded
            // bitmap is recycled afterwards.
            uri = Uri.fromFile(new File(TEMP_AVATAR_PATH));
            Bitmap bitmap = loadBitmap(uri);
            if (bitmap != null) {
                saveHeadImage(bitmap);
                bitmap.recycle();
            }
            break;
        }
    }

    /**
     * Returns null when the URI cannot be opened or its content does not decode; the stream is
     * closed in every case.
     */
    private Bitmap loadBitmap(Uri uri) {
        Bitmap ret = null;
        InputStream inputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(uri);
            ret = BitmapFactory.decodeStream(inputStream);
        } catch (FileNotFoundException e) {
            Logger.error("UserInfoActivityRE", e);
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
        return ret;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a loading dialog that is still open, so its window does not outlive the
        // activity.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    LoadingDialog loadingDialog;
    /**
     * Errors this listener receives show a network toast only while this screen is resumed.
     */
    UserListener userListener = new UserStateListener(this);
}
