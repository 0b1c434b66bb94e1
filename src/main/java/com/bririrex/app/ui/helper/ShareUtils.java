/*
 * Builds the app's share panel and sends media or links to other apps. init must run first. It
 * asks the package manager for every ACTION_SEND handler of images and of videos, keeps an
 * unfiltered candidate list and an exclusion-filtered list for each type, ranks both, and loads
 * ShareSDK's platforms. shareMedia and the multi-item methods fill a OnekeyShare panel with these
 * targets, adding the last-used target first, and post it to the main handler. The shareTo methods
 * send link shares straight through ShareSDK to WeChat, Moments, QQ and Weibo, and report results
 * through a ShareListener.
 */
package com.bririrex.app.ui.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bririrex.app.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.ProductType;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.core.message.MessageCenter;
import com.bririrex.app.sdk.prefs.Prefs;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.ImageUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.ui.activity.LogonActivity;
import com.bririrex.app.ui.handlerview.ShareListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareUtils implements EventListener {
    /**
     * Type codes for every share path. sendSingle and sendMultiple set the MIME type from them and
     * attach a stream only for TYPE_IMAGE and TYPE_VIDEO; TYPE_ALL sends text alone.
     */
    public static int TYPE_IMAGE = 0;
    public static int TYPE_VIDEO = 1;
    public static int TYPE_ALL = 2;
    public static String MIME_IMAGE = "image/*";
    public static String MIME_VIDEO = "video/*";
    public static int MAX_COUNT = 999999;

    /**
     * Carries the uris, OnekeyShare, type and times for the app-logo tile, and is filled only when
     * SdkConfig.hasAppLogoTarget(); times is written only by the timed variants.
     */
    public ShareExtras extras;

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile ShareUtils instance;
    /**
     * Null until init stores it; package queries, startActivity and the LogonActivity redirect all
     * use it.
     */
    Context context;
    private ShareTarget defaultTarget;
    /**
     * Last tile chosen for each type. The click listeners write it, and the panel builders add it
     * first and then skip it in their main loop.
     */
    ShareTarget lastVideoTarget;
    ShareTarget lastImageTarget;
    private List<ShareTarget> imageTargets = new ArrayList<ShareTarget>();
    private List<ShareTarget> videoTargets = new ArrayList<ShareTarget>();
    /**
     * Every handler found for the type, excluded packages included; video panels and multi-item
     * panels draw only from these lists.
     */
    private List<ShareTarget> imageCandidates = new ArrayList<ShareTarget>();
    private List<ShareTarget> videoCandidates = new ArrayList<ShareTarget>();
    /**
     * Serialises loadTargets with shareMultipleOneKey's reads of the candidate lists.
     */
    private Object lock = new Object();
    private List<String> excludedPackages = new ArrayList<String>();
    /**
     * ShareSDK's built-in platforms; the panel builders hide them by name when only the custom
     * tiles should show.
     */
    private Platform[] platforms;
    private Platform[] noPlatforms;
    /**
     * Time for the next single video share; -1 means none, and the video path resets it to -1 once
     * it has used it.
     */
    long lastTime = -1;

    public static ShareUtils getInstance() {

        if (null == instance) {
            synchronized (ShareUtils.class) {
                if (null == instance) {
                    instance = new ShareUtils();
                }
            }
        }
        return instance;

    }

    /**
     * Must run before any share or check method, because they all depend on the context, targets
     * and platforms set here.
     */
    public void init(Context context) {
        this.context = context;
        extras = new ShareExtras(this.context);
        //过滤一些不需要显示程序
        if (SdkConfig.hideWechatApp()) {
            excludedPackages.add("com.tencent.mm");
        }
        if (SdkConfig.hideWeiboApp()) {
            excludedPackages.add("com.sina.weibo");
        }

        // Cleared first because loadTargets appends to the candidate lists instead of replacing
        // them.
        imageCandidates.clear();
        videoCandidates.clear();
        imageTargets = loadTargets(MIME_IMAGE);
        videoTargets = loadTargets(MIME_VIDEO);

        noPlatforms = new Platform[0];
        // If the first query throws, ShareSDK is initialised with the application context and
        // queried once more; a second exception is not caught.
        try {
            platforms = ShareSDK.getPlatformList(context);
        } catch (Exception e) {
            Logger.logException("ShareUtils", e);
            ShareSDK.initSDK(VApplication.getAppContext());
            platforms = ShareSDK.getPlatformList(context);
        }
        // An empty array keeps the loops that hide platforms from failing when ShareSDK returns
        // null.
        if (platforms == null) {
            platforms = new Platform[0];
        }

        defaultTarget = new ShareTarget();
        defaultTarget.icon = context.getResources().getDrawable(R.drawable.app_logo);
        defaultTarget.label = context.getString(R.string.logo_name);
        defaultTarget.weight = MAX_COUNT;

        // On event 65537, onEvent reloads this tile's icon and label.
        MessageCenter.getInstance().register(65537, this);
    }

    /**
     * Checks the gap since the stored share time, in seconds, and then the login. A missing time
     * reads as 0. Example: a share 100 s ago with a 300 s period shows formatDuration(200000) and
     * returns false. With no logged-on user it starts LogonActivity from the init context, so it
     * needs NEW_TASK.
     */
    public static boolean canShareNow() {
        long l = System.currentTimeMillis();
        long lastM = (Long) Prefs.get("onroad_share_last_time_taglong", Long.valueOf(0L));
        long size = (l - lastM) / 1000;
        long limit = SdkManager.getInstance().userManager.getStorySubmitPeriod();
        if (size < limit) {
            ToastUtils.show(String.format(VApplication.getAppContext().getString(R.string.onroad_short_time_share),
                    TimeUtils.formatDuration((limit - size) * 1000)));
            return false;
        }
        User user = SdkManager.getInstance().userManager.getCurrentUser();
        if (user == null || !user.isLogon) {
            ToastUtils.show(R.string.beltetix_login);
            Intent intent = new Intent(getInstance().context, LogonActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getInstance().context.startActivity(intent);
            return false;
        }
        return true;
    }

    /**
     * Runs the same time-gap check as canShareNow, but leaves the login step and the result to
     * LoginRedirect.checkLogin.
     */
    public static boolean checkAndShare(Activity activity, LoginCallback callback) {
        long l = System.currentTimeMillis();
        long lastM = (Long) Prefs.get("onroad_share_last_time_taglong", Long.valueOf(0L));
        long size = (l - lastM) / 1000;
        long limit = SdkManager.getInstance().userManager.getStorySubmitPeriod();
        if (size < limit) {
            ToastUtils.show(String.format(VApplication.getAppContext().getString(R.string.onroad_short_time_share),
                    TimeUtils.formatDuration((limit - size) * 1000)));
            return false;
        }
        return LoginRedirect.checkLogin(activity, callback);
    }

    /**
     * Returns false for every event, including 65537 after the default tile is refreshed.
     */
    @Override
    public boolean onEvent(int eventId, Object data) {
        switch (eventId) {
            case 65537:
                //更新一下默认分享icon
                if (defaultTarget != null) {
                    defaultTarget.icon = context.getResources().getDrawable(R.drawable.app_logo);
                    defaultTarget.label = context.getString(R.string.logo_name);
                }
                break;

            default:
                break;
        }
        return false;
    }

    private List<ResolveInfo> queryShareActivities(Context context, String mime) {
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType(mime);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
        return activities;
    }

    /**
     * Builds one ShareTarget for each resolved activity. Each target goes into the candidate list
     * for its type, but goes into the returned list only if its package is not an exact,
     * case-insensitive match in excludedPackages. Example: with WeChat hidden, a com.tencent.mm
     * handler is in imageCandidates but not in imageTargets. The whole pass holds lock.
     */
    private List<ShareTarget> loadTargets(String mime) {
        synchronized (lock) {
            List<ShareTarget> targets = new ArrayList<ShareTarget>();
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> activities = queryShareActivities(context, mime);
            if (activities == null) {
                return null;
            }
            for (ResolveInfo info : activities) {
                String packageName = info.activityInfo.packageName;
                ShareTarget target = new ShareTarget();
                target.packageName = packageName;
                target.activityName = info.activityInfo.name;
                target.label = info.loadLabel(pm).toString();
                target.icon = info.loadIcon(pm);
                if (mime.equals(MIME_IMAGE)) {
                    imageCandidates.add(target);
                } else if (mime.equals(MIME_VIDEO)) {
                    videoCandidates.add(target);
                }

                boolean isExclude = false;
                for (String pm1 : excludedPackages) {
                    if (pm1.equalsIgnoreCase(packageName)) {
                        isExclude = true;
                        break;
                    }
                }
                if (!isExclude) {
                    targets.add(target);
                }
            }
            if (mime.equals(MIME_IMAGE)) {
                sortTargets(imageCandidates);
            } else if (mime.equals(MIME_VIDEO)) {
                sortTargets(videoCandidates);
            }
            // The returned list is ranked on its own, separately from the candidate list;
            // ShareTarget's ordering decides the final order.
            sortTargets(targets);

            return targets;
        }
    }

    /**
     * Sends one item to an explicit component, so no chooser appears. NEW_TASK lets it start from
     * the stored context, which need not be an Activity. Images carry the stream only, videos the
     * stream plus text, and TYPE_ALL text only. Any other type leaves the MIME type and extras
     * unset.
     */
    void sendSingle(ShareTarget target, int type, Uri uri, String text) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName(target.packageName, target.activityName));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (type == TYPE_IMAGE) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        } else if (type == TYPE_VIDEO) {
            intent.setType("video/*");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        } else if (type == TYPE_ALL) {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }

        context.startActivity(intent);
    }

    /**
     * The ACTION_SEND_MULTIPLE counterpart of sendSingle: it puts the Uri list under EXTRA_STREAM
     * and sets NEW_TASK without CLEAR_TOP.
     */
    void sendMultiple(ShareTarget target, int type, ArrayList<Uri> list, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setComponent(new ComponentName(target.packageName, target.activityName));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (type == TYPE_IMAGE) {
            intent.setType("image/*");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, list);
        } else if (type == TYPE_VIDEO) {
            intent.setType("video/*");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, list);
        } else if (type == TYPE_ALL) {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }

        context.startActivity(intent);
    }

    /**
     * Shares a web-page link to Moments. An empty title or content becomes a single space. An
     * imgPath that StringUtils.isUrl accepts goes to imageUrl, and anything else to imagePath. The
     * WechatLoginManager is handed to the listener to choose the failure code, and the listener is
     * attached only when callback is non-null.
     */
    public void shareToWechatMoments(Context context, String title, String content, String imgPath, String linkUrl, final ShareListener callback) {
        final WechatLoginManager status = new WechatLoginManager();
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        title = StringUtils.isEmpty(title) ? " " : StringUtils.decodeCodePoints(title).toString();
        content = StringUtils.isEmpty(content) ? " " : StringUtils.decodeCodePoints(content).toString();
        sp.title = title;
        sp.text = content;
        sp.shareType = Platform.SHARE_WEBPAGE;
        sp.url = linkUrl;
        if (StringUtils.isUrl(imgPath)) {
            sp.imageUrl = imgPath;
        } else {
            sp.imagePath = imgPath;
        }

        Platform wechatMoment = ShareSDK.getPlatform(context, WechatMoments.NAME);
        if (callback != null) {
            wechatMoment.setPlatformActionListener(new WechatMomentsListener(this,status,callback));
        }
        // 执行图文分享
        wechatMoment.share(sp);
    }

    /**
     * Follows the same pattern for QQ: the link goes in titleUrl, no share type is set, and
     * results come back through QqListener.
     */
    public void shareToQq(Context context, String title, String content, String imgPath, String linkUrl, final ShareListener callback) {
        QQ.ShareParams sp = new QQ.ShareParams();
        title = StringUtils.isEmpty(title) ? " " : StringUtils.decodeCodePoints(title).toString();
        content = StringUtils.isEmpty(content) ? " " : StringUtils.decodeCodePoints(content).toString();
        sp.title = title;
        sp.text = content;
        sp.titleUrl = linkUrl;
        if (StringUtils.isUrl(imgPath)) {
            sp.imageUrl = imgPath;
        } else {
            sp.imagePath = imgPath;
        }

        Platform wechatMoment = ShareSDK.getPlatform(context, QQ.NAME);
        if (callback != null) {
            wechatMoment.setPlatformActionListener(new QqListener(this, callback));
        }
        wechatMoment.share(sp);
    }

    /**
     * Empty or null content leaves the clipboard unchanged.
     */
    public void copyToClipboard(Context context, String content) {
        ClipboardManager mClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (!TextUtils.isEmpty(content)) {
            ClipData clip = ClipData.newPlainText("ShareUtils", content);
            mClipboard.setPrimaryClip(clip);
        }
    }

    /**
     * Weibo gets no title: the text is the content plus links, capped by buildWeiboText. Empty
     * content becomes "" here rather than a space. latLng, if given, needs two values, latitude
     * first.
     */
    public void shareToWeibo(Context context, String title, String content, float[] latLng, String imgPath,
            String shortLinkUrl, String linkUrl, final ShareListener callback) {

        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        content = StringUtils.isEmpty(content) ? "" : StringUtils.decodeCodePoints(content).toString();
        sp.text = buildWeiboText(content, shortLinkUrl, linkUrl);

        if (StringUtils.isUrl(imgPath)) {
            sp.imageUrl = imgPath;
        } else {
            sp.imagePath = imgPath;
        }

        if (latLng != null) {
            sp.latitude = latLng[0];
            sp.longitude = latLng[1];
        }

        Platform weiboMoment = ShareSDK.getPlatform(context, SinaWeibo.NAME);
        if (callback != null) {
            weiboMoment.setPlatformActionListener(new WeiboListener(this, callback));
        }
        // 执行图文分享
        weiboMoment.share(sp);
    }

    /**
     * 构建微博内容，超过140个字符时截断正文并加"..."
     */
    private String buildWeiboText(String content, String shortLinkUrl, String linkUrl) {
        // Example: BelteTix appends " @ExampleCam" (12 chars). With a 20-char shortLinkUrl and a null
        // linkUrl, appended is 32. Content of 130 chars gives 162, which is over 140, so content
        // is cut to 140 - 32 - 3 = 105 chars plus "..." for a total of 140. If appended is longer
        // than 137 chars, the substring end is negative and substring throws.
        String at = "";
        if (SdkConfig.productType == ProductType.BelteTix) {
            at = " @ExampleCam";
        }
        // The links and the mention are never shortened; only the content is cut to make room.
        String appended = shortLinkUrl + at + (linkUrl == null ? "" : linkUrl);
        int maxLen = 140;
        if (content.length() + appended.length() > maxLen) {
            content = content.substring(0, maxLen - appended.length() - "...".length());
            content += "...";
        }
        content += appended;
        return content;
    }

    /**
     * Same as shareToWechatMoments but for a WeChat chat, with results reported through
     * WechatListener.
     */
    public void shareToWechat(Context context, String title, String content, String imgPath, String linkUrl, final ShareListener callback) {
        final WechatLoginManager status = new WechatLoginManager();
        Wechat.ShareParams sp = new Wechat.ShareParams();
        title = StringUtils.isEmpty(title) ? " " : StringUtils.decodeCodePoints(title).toString();
        content = StringUtils.isEmpty(content) ? " " : StringUtils.decodeCodePoints(content).toString();
        sp.title = title;
        sp.text = content;
        sp.shareType = Platform.SHARE_WEBPAGE;
        sp.url = linkUrl;

        if (StringUtils.isUrl(imgPath)) {
            sp.imageUrl = imgPath;
        } else {
            sp.imagePath = imgPath;
        }

        Platform wechat = ShareSDK.getPlatform(context, Wechat.NAME);
        if (callback != null) {
            wechat.setPlatformActionListener(new WechatListener(this, status, callback));
        }
        wechat.share(sp);
    }

    /**
     * The time is read only by the video path of shareMedia.
     */
    public void shareMediaTimed(Context context, boolean auto, String path, Uri uri, long timed, int type) {
        lastTime = timed;
        shareMedia(context, auto, path, uri, type);
    }

    /**
     * If a video has a compressed copy, the user first picks the original or the small file. Item
     * 0 shows the original's size and item 1 the compressed size, which are the which values
     * VideoChoiceListener handles. With no copy, the video is shared at once with lastTime and
     * then lastTime is cleared. Other types go to shareOneKey with no time.
     */
    public void shareMedia(Context context, boolean auto, String path, Uri uri, int type) {
        if (type == TYPE_VIDEO) {
            String tmpUri = VideoFile.getZipVideoPath(uri.toString());
            if (tmpUri != null) {
                VideoChoiceListener listener = new VideoChoiceListener(this, context, auto, path, uri, type, tmpUri);
                long oldSize = new File(uri.toString().replace("file://", "")).length();
                long newSize = new File(tmpUri).length();
                String aArray[] = { String.format(context.getString(R.string.share_origin_video), FileUtils.formatSize(oldSize)),
                        String.format(context.getString(R.string.share_small_video), FileUtils.formatSize(newSize)) };
                AlertDialog.Builder bd = new AlertDialog.Builder(context);
                bd.setItems(aArray, listener);
                bd.show();
            } else {
                shareOneKeyTimed(context, auto, path, uri, lastTime, type);
                lastTime = -1;
            }
        } else {
            shareOneKey(context, auto, path, uri, type);
        }
    }

    /**
     * Adds tiles in a fixed order: the app-logo tile first, then the last-used target, then the
     * ranked list with that target skipped, so it is not listed twice. The panel is then posted to
     * the main handler, so it opens on the UI thread from any caller.
     */
    private void shareOneKey(final Context context, boolean auto, String path, Uri uri, int type) {
        OnekeyShare oks = new OnekeyShare();
        if (SdkConfig.hasAppLogoTarget()) {
            extras.uris = new ArrayList<Uri>();
            extras.uris.add(uri);
            extras.share = oks;
            extras.shareType = type;
            oks.setCustomerLogo(ImageUtils.drawableToBitmap(defaultTarget.icon), defaultTarget.label, extras);
        }

        if (type == TYPE_VIDEO || SdkConfig.useAllImageApps()) {
            for (Platform pm : platforms) {
                oks.addHiddenPlatform(pm.getName());
            }
        }

        oks.disableSSOWhenAuthorize();
        // Title and text are set only for non-image types.
        if (type != TYPE_IMAGE) {
            oks.setTitle(this.context.getString(R.string.ssdk_oks_share));
            oks.setText(path);
        }
        oks.setImagePath(uri.getPath());
        oks.setFilePath(uri.getPath());
        oks.setCallback(new ShareResultCallback(this,type));
        oks.setSilent(auto);
        if (type == TYPE_IMAGE) {
            // The last image target is reused only if it is still in the list this panel uses: the
            // candidates when all image apps are used, otherwise the filtered targets.
            if ((SdkConfig.useAllImageApps() && imageCandidates.contains(lastImageTarget))
                    || (imageTargets.contains(lastImageTarget))) {
                addCustomTarget(oks, lastImageTarget, path, uri, type);
            }
        } else {
            // Video draws from videoCandidates, so excludedPackages never hides a video target
            // here.
            if (videoCandidates.contains(lastVideoTarget)) {
                addCustomTarget(oks, lastVideoTarget, path, uri, type);
            }
        }

        List<ShareTarget> tmpAll = null;
        if (type == TYPE_IMAGE) {
            tmpAll = SdkConfig.useAllImageApps() ? imageCandidates : imageTargets;
        } else {
            tmpAll = videoCandidates;
        }

        // Targets are matched to the last one by activityName. Because && binds tighter than ||,
        // the Instagram skip applies only to video with SdkConfig.skipInstagram().
        for (ShareTarget target : tmpAll) {
            if ((type == TYPE_IMAGE && lastImageTarget != null && target.activityName.equals(lastImageTarget.activityName))
                    || (type == TYPE_VIDEO && lastVideoTarget != null && target.activityName.equals(lastVideoTarget.activityName))
                    || SdkConfig.skipInstagram() && type == TYPE_VIDEO
                            && "com.instagram.android".equalsIgnoreCase(target.packageName)) {
                continue;
            }
            addCustomTarget(oks, target, path, uri, type);
        }
        // 启动分享GUI
        VApplication.getInstance().mainHandler.post(new ShowShareTask(this, oks, context));
    }

    /**
     * The single time becomes a one-element array for the app-logo tile; without that tile the
     * time goes unused.
     */
    void shareOneKeyTimed(Context context, boolean auto, String path, Uri videoUri, long timed, int type) {
        if (SdkConfig.hasAppLogoTarget()) {
            extras.times = new long[] { timed };
        }
        shareOneKey(context, auto, path, videoUri, type);
    }

    public void shareMultipleTimed(Context context, boolean auto, String path, ArrayList<Uri> list, long[] timed,
            int type) {
        if (SdkConfig.hasAppLogoTarget()) {
            extras.times = timed;
        }
        shareMultipleOneKey(context, auto, path, list, type);
    }

    /**
     * Unlike shareOneKey, this always hides every ShareSDK platform, always uses the unfiltered
     * candidates, sets no title, text or path, and skips Instagram for images as well.
     */
    public void shareMultipleOneKey(Context context, boolean auto, String path, ArrayList<Uri> list, int type) {
        OnekeyShare oks = new OnekeyShare();
        if (SdkConfig.hasAppLogoTarget()) {
            extras.uris = list;
            extras.share = oks;
            extras.shareType = type;
            oks.setCustomerLogo(ImageUtils.drawableToBitmap((defaultTarget.icon)), defaultTarget.label, extras);
        }

        for (Platform pm : platforms) {
            oks.addHiddenPlatform(pm.getName());
        }
        oks.setSilent(auto);
        synchronized (lock) {
            if (type == TYPE_IMAGE) {
                if (imageCandidates.contains(lastImageTarget)) {
                    addCustomTargetMultiple(oks, lastImageTarget, path, list, type);
                }
            } else {
                if (videoCandidates.contains(lastVideoTarget)) {
                    addCustomTargetMultiple(oks, lastVideoTarget, path, list, type);
                }
            }
            List<ShareTarget> tmpAll = null;
            if (type == TYPE_IMAGE) {
                tmpAll = imageCandidates;
            } else {
                tmpAll = videoCandidates;
            }

            for (ShareTarget target : tmpAll) {
                if ((type == TYPE_IMAGE && lastImageTarget != null && target.activityName.equals(lastImageTarget.activityName))
                        || (type == TYPE_VIDEO && lastVideoTarget != null && target.activityName.equals(lastVideoTarget.activityName))
                        || SdkConfig.skipInstagram() && (type == TYPE_VIDEO || type == TYPE_IMAGE)
                                && "com.instagram.android".equalsIgnoreCase(target.packageName)) {
                    continue;
                }
                addCustomTargetMultiple(oks, target, path, list, type);
            }
        }
        // 启动分享GUI
        VApplication.getInstance().mainHandler.post(new ShowMultipleShareTask(this, oks, context));
    }

    /**
     * A null target, such as a last target never chosen, adds no tile.
     */
    private void addCustomTarget(OnekeyShare oks, ShareTarget target, String path, Uri uri, int type) {
        if (target != null) {
            oks.setCustomerLogo(ImageUtils.drawableToBitmap((target.icon)), target.label,
                    new SingleTargetClickListener(this, target, type, uri, path));
        }
    }

    private void addCustomTargetMultiple(OnekeyShare oks, ShareTarget target, String path,
            ArrayList<Uri> list, int type) {
        if (target != null) {
            oks.setCustomerLogo(ImageUtils.drawableToBitmap((target.icon)), target.label,
                    new TargetClickListener(this, target, type, list, path));
        }
    }

    /**
     * Adds a weight bonus by package prefix, then sorts by ShareTarget's natural order. com.youku
     * is checked on its own. The other prefixes form one chain where the first match wins, so
     * com.tencent.mm gets 900 rather than the 600 that com.tencent.xyz gets. Bonuses add to the
     * existing weight.
     */
    private void sortTargets(List<ShareTarget> targets) {
        for (ShareTarget target : targets) {
            if (target.packageName.startsWith("com.youku")) {
                target.weight += 1000;
            }
            if (target.packageName.startsWith("com.tencent.mm")) {
                target.weight += 900;
            } else if (target.packageName.startsWith("com.sina.weibo")) {
                target.weight += 800;
            } else if (target.packageName.startsWith("com.qzone")) {
                target.weight += 700;
            } else if (target.packageName.startsWith("com.tencent")) {
                target.weight += 600;
            } else if (target.packageName.startsWith("com.alibaba")) {
                target.weight += 500;
            } else if (target.packageName.startsWith("im.yixin")) {
                target.weight += 400;
            }
        }
        Collections.sort(targets);
    }
}
