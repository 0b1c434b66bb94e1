/*
 * Keeps the app's edition and feature switches in static fields and answers further switches
 * through static methods. init must run first: it loads the settings file and preferences, then
 * overwrites each field whose key is present, keeping the declared value as the default. The
 * methods after init do not use those fields; they call flag on each call, with the default
 * written in each method. The unit setting is the one field that can change afterwards, through
 * setLengthUnit.
 */
package com.bririrex.app.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;

import com.bririrex.app.sdk.config.Constants;
import com.bririrex.app.sdk.prefs.Prefs;
import com.bririrex.app.sdk.utils.Logger;

import java.util.Locale;

/**
 * 应用版本与功能开关。版本（productType）和各开关由用户在设置文件 assets/settings.properties
 * 中选择（键名与成员同名，可由同名系统属性覆盖）；默认是带登录的手机版。
 */
public class SdkConfig {
    /** 产品版本 */
    public static ProductType productType = ProductType.BelteTix;
    /** 当前界面语言 */
    public static Locale curLocale = Locale.getDefault();
    /** 调试版本 */
    public static boolean isDebug = false;
    /** 用户打开的调试日志（高级设置中的开关，保存在Prefs） */
    public static boolean debugMode = false;
    /** 开发者模式：内存泄漏检测、卡顿与ANR日志 */
    public static boolean isDevMode = false;
    /** 启动页等待界面准备好后才完成初始化 */
    public static boolean delayInit = false;
    /** 记录界面打开耗时 */
    public static boolean activityMonitorEnabled = false;
    /** 界面不接收账户事件 */
    public static boolean userEventsDisabled = false;
    /** 不强制绑定手机号 */
    public static boolean forceBindDisabled = false;
    /** 注册时不检查手机号格式 */
    public static boolean skipPhoneCheck = false;
    /** 定位不取地址 */
    public static boolean skipAddress = false;
    /** 使用Google地图（否则百度地图） */
    public static boolean useGoogleMap = false;
    /** 账户用邮箱（否则手机号） */
    public static boolean useEmailAccount = false;
    /** 提供第三方登录 */
    public static boolean useThirdLogon = true;
    /** 海外版 */
    public static boolean isOverseas = false;
    /** 使用直播服务器 */
    public static boolean isLiveServer = false;
    /** 使用默认服务器 */
    public static boolean isDefaultServer = true;
    /** 固件从测试服务器取 */
    public static boolean useTestServer = false;
    /** 固件从局域网服务器取 */
    public static boolean useLanServer = false;
    /** 另有超级应用，升级时一并查询 */
    public static boolean hasSuperApp = false;
    /** 相册显示标签菜单 */
    public static boolean albumTabsEnabled = true;
    /** 显示VR设置 */
    public static boolean vrEnabled = false;
    /** 相册显示地图 */
    public static boolean mapEnabled = true;
    /** 显示"其他"入口 */
    public static boolean otherEnabled = false;
    /** 关于页不显示额外链接 */
    public static boolean hideExtraLink = false;
    /** 地图不响应POI点击 */
    public static boolean disableMapPoi = false;
    /** 统计网络请求 */
    public static boolean statisticsEnabled = true;
    /** 设备列表显示调试信息 */
    public static boolean showDebugInfo = false;
    /** 播放时显示接收速度 */
    public static boolean showRxSpeed = false;
    /** 提示硬解不支持 */
    public static boolean showHwDecodeTip = true;
    /** 低内存手机 */
    public static boolean lowMemoryDevice = false;
    /** 平板 */
    public static boolean isTablet = false;
    /** 缺少GPS轨迹的提示已显示过 */
    public static boolean gpsWarningShown = false;
    /** 长度单位：0 公制，1 英制 */
    private static int lengthUnit = 0;

    /**
     * Order matters: Constants.load has to precede every flag and Constants.get call, and
     * Prefs.init has to precede the Prefs.get calls below.
     */
    public static void init(Context context) {
        Constants.load(context);
        Prefs.init(context);
        // The setting must spell a constant name exactly, case included, or valueOf throws
        // IllegalArgumentException and init fails; for example, "Custom_NE" works and "custom_ne"
        // does not. With no key, the current value's name is passed back, so the edition stays
        // BelteTix.
        productType = ProductType.valueOf(Constants.get("productType", productType.name()));
        // Each flag passes the field's own value as the default, so a key missing from the
        // settings leaves the declared value; for example, useThirdLogon stays true and isOverseas
        // stays false.
        isDebug = flag("isDebug", isDebug);
        isDevMode = flag("isDevMode", isDevMode);
        delayInit = flag("delayInit", delayInit);
        activityMonitorEnabled = flag("activityMonitorEnabled", activityMonitorEnabled);
        userEventsDisabled = flag("userEventsDisabled", userEventsDisabled);
        forceBindDisabled = flag("forceBindDisabled", forceBindDisabled);
        skipPhoneCheck = flag("skipPhoneCheck", skipPhoneCheck);
        skipAddress = flag("skipAddress", skipAddress);
        useGoogleMap = flag("useGoogleMap", useGoogleMap);
        useEmailAccount = flag("useEmailAccount", useEmailAccount);
        useThirdLogon = flag("useThirdLogon", useThirdLogon);
        isOverseas = flag("isOverseas", isOverseas);
        isLiveServer = flag("isLiveServer", isLiveServer);
        isDefaultServer = flag("isDefaultServer", isDefaultServer);
        useTestServer = flag("useTestServer", useTestServer);
        useLanServer = flag("useLanServer", useLanServer);
        hasSuperApp = flag("hasSuperApp", hasSuperApp);
        albumTabsEnabled = flag("albumTabsEnabled", albumTabsEnabled);
        vrEnabled = flag("vrEnabled", vrEnabled);
        mapEnabled = flag("mapEnabled", mapEnabled);
        otherEnabled = flag("otherEnabled", otherEnabled);
        hideExtraLink = flag("hideExtraLink", hideExtraLink);
        disableMapPoi = flag("disableMapPoi", disableMapPoi);
        statisticsEnabled = flag("statisticsEnabled", statisticsEnabled);
        showDebugInfo = flag("showDebugInfo", showDebugInfo);
        showRxSpeed = flag("showRxSpeed", showRxSpeed);
        showHwDecodeTip = flag("showHwDecodeTip", showHwDecodeTip);

        // debugMode and lengthUnit come from the user's saved preferences rather than the settings
        // file; each cast needs the stored value to be of the default's type, or it throws
        // ClassCastException.
        debugMode = (Boolean) Prefs.get("app_debug_mode_tagboolean", Boolean.valueOf(debugMode));
        Logger.setEnabled(debugMode);
        // A stored value other than 0 or 1 is kept as it is.
        lengthUnit = (Integer) Prefs.get("length_unit_tagint", Integer.valueOf(lengthUnit));
        // Replaces the Locale.getDefault() taken when the class loaded with the locale of the
        // context's current configuration.
        curLocale = context.getResources().getConfiguration().locale;
        // The last three values describe the running device and ignore the settings file, so keys
        // of those names have no effect.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager counts as a normal device.
        lowMemoryDevice = am != null && am.isLowRamDevice();
        // Masking keeps only the size bits of screenLayout; large and xlarge screens are at or
        // above SCREENLAYOUT_SIZE_LARGE, so a normal phone screen (size 2, below 3) gives false.
        isTablet = (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 设置文件中的开关，没有时为def
     */
    static boolean flag(String key, boolean def) {
        // The default travels as "true" or "false", so a missing key gives def. A present value
        // counts as true only when it is "true" in any case, so "1" or "yes" gives false even
        // where def is true.
        return Boolean.parseBoolean(Constants.get(key, String.valueOf(def)));
    }

    // ---- 版本 ----

    public static boolean isRoadEyes() {
        // Edition checks compare the productType that init read; before init they see BelteTix.
        return productType == ProductType.Custom_roadeyes;
    }

    /** 车机版 */
    public static boolean isCarMode() {
        return productType == ProductType.BelteTix_Car;
    }

    /** 定制产品 */
    public static boolean isCustomProduct() {
        // Relies on the constant name: Custom_NE and Custom_kpt_860 count, but BelteTix_Car does
        // not.
        return productType.name().startsWith("Custom_");
    }

    /** 特殊产品：关于页显示下载链接 */
    public static boolean isSpecialProduct() {
        // From here on, each switch is looked up in the settings at call time rather than stored
        // by init; the literal passed to flag is the answer when the file has no such key.
        return flag("isSpecialProduct", false);
    }

    /** NE系列设备 */
    public static boolean isNeSeries() {
        return flag("isNeSeries", false);
    }

    /** 特殊系列设备 */
    public static boolean isSpecialSeries() {
        return flag("isSpecialSeries", false);
    }

    /** 精简版：邮箱登录、隐藏高级功能 */
    public static boolean isLiteVersion() {
        return flag("isLiteVersion", false);
    }

    /** 以SDK方式嵌入，播放器不进入相册 */
    public static boolean isSdkMode() {
        return flag("isSdkMode", false);
    }

    // ---- 账户 ----

    /** 使用应用前须登录 */
    public static boolean isLoginRequired() {
        // Defaults to true, so login is required unless the file sets the key to false.
        return flag("isLoginRequired", true);
    }

    /** 摄像头列表按云账户显示 */
    public static boolean isCloudLogin() {
        return flag("isCloudLogin", true);
    }

    /** 离线模式，不从服务器加载 */
    public static boolean isOffline() {
        return flag("isOffline", false);
    }

    /** 引导页不显示登录、注册 */
    public static boolean isAccountHidden() {
        return flag("isAccountHidden", false);
    }

    /** 个人资料有隐私设置 */
    public static boolean isSecrecyInfoSupported() {
        return flag("isSecrecyInfoSupported", true);
    }

    // ---- 服务 ----

    public static boolean isPushSdkEnabled() {
        return flag("isPushSdkEnabled", true);
    }

    public static boolean isAnalyticsEnabled() {
        return flag("isAnalyticsEnabled", true);
    }

    /** 检查应用和固件升级 */
    public static boolean isUpdateSupported() {
        return flag("isUpdateSupported", true);
    }

    /** 网络恢复后自动连接摄像头 */
    public static boolean shouldAutoConnect() {
        return flag("shouldAutoConnect", true);
    }

    /** 提示漫游 */
    public static boolean isRoamingEnabled() {
        return flag("isRoamingEnabled", true);
    }

    /** 远程访问设备 */
    public static boolean isRemoteAccess() {
        return flag("isRemoteAccess", false);
    }

    /** 新的设备协议 */
    public static boolean isNewProtocol() {
        return flag("isNewProtocol", false);
    }

    /** 单位设置同步到设备 */
    public static boolean isSettingSyncEnabled() {
        return flag("isSettingSyncEnabled", true);
    }

    /** 连接设备后同步单位 */
    public static boolean isUnitSyncEnabled() {
        return flag("isUnitSyncEnabled", true);
    }

    /** 下载后仍保留设备上的文件 */
    public static boolean isKeepDeviceFiles() {
        return flag("isKeepDeviceFiles", true);
    }

    /** 只连接一台设备 */
    public static boolean isSingleDeviceMode() {
        return flag("isSingleDeviceMode", false);
    }

    /** 连接后自动播放 */
    public static boolean isAutoPlayVersion() {
        return flag("isAutoPlayVersion", false);
    }

    /** 地图坐标不排除特殊区域 */
    public static boolean ignoreExcludedRegions() {
        return flag("ignoreExcludedRegions", false);
    }

    /** 兼容模式音频 */
    public static boolean isCompatMode() {
        return flag("isCompatMode", false);
    }

    // ---- 分享 ----

    public static boolean isShareSupported() {
        return flag("isShareSupported", true);
    }

    public static boolean isSpecialShareEnabled() {
        return flag("isSpecialShareEnabled", false);
    }

    /** 分享列表显示应用图标目标 */
    public static boolean hasAppLogoTarget() {
        return flag("hasAppLogoTarget", false);
    }

    /** 图片分享列出全部应用 */
    public static boolean useAllImageApps() {
        return flag("useAllImageApps", false);
    }

    public static boolean skipInstagram() {
        return flag("skipInstagram", false);
    }

    public static boolean hideWechatApp() {
        return flag("hideWechatApp", false);
    }

    public static boolean hideWeiboApp() {
        return flag("hideWeiboApp", false);
    }

    // ---- 界面 ----

    public static boolean useNewAlbum() {
        return flag("useNewAlbum", true);
    }

    /**
     * Read separately from the albumTabsEnabled field that init sets; the two keys do not affect
     * each other here.
     */
    public static boolean hideAlbumTabs() {
        return flag("hideAlbumTabs", false);
    }

    public static boolean supportsTabs() {
        return flag("supportsTabs", true);
    }

    public static boolean isNewLayout() {
        return flag("isNewLayout", true);
    }

    public static boolean isWideLayout() {
        return flag("isWideLayout", false);
    }

    public static boolean isCompactLayout() {
        return flag("isCompactLayout", false);
    }

    public static boolean isForceLandscape() {
        return flag("isForceLandscape", false);
    }

    public static boolean isDarkTheme() {
        return flag("isDarkTheme", false);
    }

    public static boolean isCubeTheme() {
        return flag("isCubeTheme", false);
    }

    public static boolean isFengjingTheme() {
        return flag("isFengjingTheme", false);
    }

    public static boolean isCustomSearchUi() {
        return flag("isCustomSearchUi", false);
    }

    public static boolean isCustomDeviceInfoUi() {
        return flag("isCustomDeviceInfoUi", false);
    }

    public static boolean isLongButtonStyle() {
        return flag("isLongButtonStyle", false);
    }

    public static boolean useNarrowDialog() {
        return flag("useNarrowDialog", false);
    }

    public static boolean useAlternateLayout() {
        return flag("useAlternateLayout", false);
    }

    public static boolean isLabelOnTop() {
        return flag("isLabelOnTop", false);
    }

    public static boolean showExtraLayer() {
        return flag("showExtraLayer", false);
    }

    public static boolean isEmptyState() {
        return flag("isEmptyState", false);
    }

    public static boolean isEmptyTipsEnabled() {
        return flag("isEmptyTipsEnabled", true);
    }

    public static boolean isAddCameraGuideEnabled() {
        return flag("isAddCameraGuideEnabled", true);
    }

    public static boolean isExtraEntryEnabled() {
        return flag("isExtraEntryEnabled", true);
    }

    public static boolean isCommunityEnabled() {
        return flag("isCommunityEnabled", true);
    }

    public static boolean isFeatureEnabled() {
        return flag("isFeatureEnabled", true);
    }

    public static boolean isCameraEnabled() {
        return flag("isCameraEnabled", true);
    }

    public static boolean isAdvancedMode() {
        return flag("isAdvancedMode", true);
    }

    public static boolean isCropHidden() {
        return flag("isCropHidden", false);
    }

    public static boolean isLongClickEnabled() {
        return flag("isLongClickEnabled", true);
    }

    public static boolean isMapRestricted() {
        return flag("isMapRestricted", false);
    }

    // ---- 单位 ----

    /** 设置页是否提供单位选项 */
    public static boolean isOptionSupported() {
        return flag("isOptionSupported", true);
    }

    /**
     * 长度与速度单位：0 公制(km/h)，1 英制(mph)
     */
    public static int getSpeedUnit() {
        // Speed shares the length setting: 0 gives km/h and 1 gives mph, so there is no separate
        // speed unit to store.
        return lengthUnit;
    }

    public static void setLengthUnit(int unit) {
        // Sets only the in-memory value and checks no range; nothing here saves it under
        // "length_unit_tagint", so a later init reads the stored preference back.
        lengthUnit = unit;
    }

    public static boolean isMetric() {
        return lengthUnit == 0;
    }

    public static boolean isImperial() {
        // Exactly 1; a value such as 2 makes both isMetric and isImperial false.
        return lengthUnit == 1;
    }
}
