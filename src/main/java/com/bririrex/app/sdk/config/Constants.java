/*
 * Holds process-wide settings in public static fields, filled by load from a UTF-8 properties
 * asset. load reads the asset into the shared settings table, then resolves every key through get,
 * where a system property of the same name wins, and through value, which trims and rejects
 * missing keys. get and put act on the same table afterwards, but the fields change only on
 * another load. Module entries passed to add collect in a separate list.
 */
package com.bririrex.app.sdk.config;

import android.content.Context;

import com.bririrex.app.sdk.player.PlayerPortConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 应用设置：服务器地址、外部服务地址和各模块参数，来自 assets/settings.properties。
 * 每个键都可由同名的 Java 系统属性覆盖（测试和启动命令用它指向本机的替身服务）。
 * load 由 SdkConfig.init 在进程启动时调用，之前这些字段为 null。
 */
public class Constants {
    /**
     * Asset name under the app's assets folder.
     */
    static final String SETTINGS_FILE = "settings.properties";
    /**
     * Shared by load, get and put. Entries stay across loads, and a second load overwrites only
     * the keys the file contains.
     */
    static final Properties settings = new Properties();
    /** 从资源读入的各模块配置，每项为 add 的参数 */
    static final List<Object[]> modules = new ArrayList<Object[]>();

    // 云服务器
    public static String serverHttpPre;
    public static String serverHttpsPre;
    /**
     * Parsed with Boolean.parseBoolean, so only "true" in any letter case gives true; any other
     * text gives false.
     */
    public static boolean serverUseCustom;
    public static String altServerHttpPre;
    public static String altServerHttpsPre;
    public static boolean altServerUseCustom;
    public static String serverApiPre;
    public static String serverApiHttpsPre;
    public static String liveServerHttpPre;
    public static String liveServerHttpsPre;
    // 固件升级
    public static String FW_BASE_URL;
    public static String FW_TEST_BASE_URL;
    public static String FW_LAN_BASE_URL;
    // 摄像头
    public static String cameraHost;
    public static String cameraAltHost;
    public static String cameraRelayHost;
    /**
     * These defaults hold only until load runs; load replaces both and fails if either key is
     * missing.
     */
    public static int cameraPort = 80;
    public static int cameraMsgPort = 3333;
    // 上传与文件存储
    public static String s3Bucket;
    public static String resourceTypeConfig;
    public static String otherTokenDomain;
    public static String videoTokenDomain;
    public static String UPLOAD_CLIENT;
    public static String DOWNLOAD_CLIENT;
    public static String UPLOAD_APP_ID;
    public static String FILE_UPLOAD_KEY;
    public static String FILE_UPLOAD_SECRET;
    public static String UPLOAD_APPID;
    public static String UPLOAD_SECRET;
    public static String UPLOAD_BNA;
    public static String DOWNLOAD_APPID;
    public static String DOWNLOAD_SECRET;
    public static String DOWNLOAD_BNA;
    public static String YOUMERA_UPLOAD_APPID;
    public static String YOUMERA_UPLOAD_SECRET;
    public static String YOUMERA_UPLOAD_BNA;
    public static String YOUMERA_DOWNLOAD_APPID;
    public static String YOUMERA_DOWNLOAD_SECRET;
    public static String YOUMERA_DOWNLOAD_BNA;
    public static String STANDARD_UPLOAD_APPID;
    public static String STANDARD_UPLOAD_SECRET;
    public static String STANDARD_UPLOAD_BNA;
    public static String STANDARD_DOWNLOAD_APPID;
    public static String STANDARD_DOWNLOAD_SECRET;
    public static String STANDARD_DOWNLOAD_BNA;
    // 外部服务
    public static String translateUrl;
    public static String TRANSLATE_APP_ID;
    public static String TRANSLATE_SECRET_KEY;
    public static String wxApiPre;
    public static String weiboApiPre;
    public static String topvdnApiPre;
    public static String alipayApiPre;
    public static String instagramApiPre;
    public static String twitterApiPre;
    public static String facebookGraphPre;
    public static String userGuideUrl;

    /**
     * 读入设置文件并给各字段赋值
     * @throws IllegalStateException 设置文件不可读或缺少键
     */
    public static synchronized void load(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(SETTINGS_FILE);
            // A UTF-8 Reader is used so non-ASCII values are read as written, instead of the
            // ISO-8859-1 that Properties.load(InputStream) assumes.
            settings.load(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            // A missing or unreadable asset stops load with IllegalStateException before any field
            // is assigned.
            throw new IllegalStateException("cannot read assets/" + SETTINGS_FILE, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // 已读完，关闭失败不影响设置
                }
            }
        }
        // Fields are assigned in this order. If a key is missing, value throws and every field
        // after it keeps its earlier value: null, or the port defaults.
        serverHttpPre = value("serverHttpPre");
        serverHttpsPre = value("serverHttpsPre");
        serverUseCustom = Boolean.parseBoolean(value("serverUseCustom"));
        altServerHttpPre = value("altServerHttpPre");
        altServerHttpsPre = value("altServerHttpsPre");
        altServerUseCustom = Boolean.parseBoolean(value("altServerUseCustom"));
        serverApiPre = value("serverApiPre");
        serverApiHttpsPre = value("serverApiHttpsPre");
        liveServerHttpPre = value("liveServerHttpPre");
        liveServerHttpsPre = value("liveServerHttpsPre");
        FW_BASE_URL = value("FW_BASE_URL");
        FW_TEST_BASE_URL = value("FW_TEST_BASE_URL");
        FW_LAN_BASE_URL = value("FW_LAN_BASE_URL");
        cameraHost = value("cameraHost");
        cameraAltHost = value("cameraAltHost");
        cameraRelayHost = value("cameraRelayHost");
        // A port that is not a decimal integer throws NumberFormatException out of load.
        // Surrounding spaces are accepted because value trims first: " 8080 " gives 8080.
        cameraPort = Integer.parseInt(value("cameraPort"));
        cameraMsgPort = Integer.parseInt(value("cameraMsgPort"));
        // load also writes the player's stream port, which is held outside this class.
        PlayerPortConfig.port = Integer.parseInt(value("cameraStreamPort"));
        s3Bucket = value("s3Bucket");
        resourceTypeConfig = value("resourceTypeConfig");
        otherTokenDomain = value("otherTokenDomain");
        videoTokenDomain = value("videoTokenDomain");
        UPLOAD_CLIENT = value("UPLOAD_CLIENT");
        DOWNLOAD_CLIENT = value("DOWNLOAD_CLIENT");
        UPLOAD_APP_ID = value("UPLOAD_APP_ID");
        FILE_UPLOAD_KEY = value("FILE_UPLOAD_KEY");
        FILE_UPLOAD_SECRET = value("FILE_UPLOAD_SECRET");
        UPLOAD_APPID = value("UPLOAD_APPID");
        UPLOAD_SECRET = value("UPLOAD_SECRET");
        UPLOAD_BNA = value("UPLOAD_BNA");
        DOWNLOAD_APPID = value("DOWNLOAD_APPID");
        DOWNLOAD_SECRET = value("DOWNLOAD_SECRET");
        DOWNLOAD_BNA = value("DOWNLOAD_BNA");
        YOUMERA_UPLOAD_APPID = value("YOUMERA_UPLOAD_APPID");
        YOUMERA_UPLOAD_SECRET = value("YOUMERA_UPLOAD_SECRET");
        YOUMERA_UPLOAD_BNA = value("YOUMERA_UPLOAD_BNA");
        YOUMERA_DOWNLOAD_APPID = value("YOUMERA_DOWNLOAD_APPID");
        YOUMERA_DOWNLOAD_SECRET = value("YOUMERA_DOWNLOAD_SECRET");
        YOUMERA_DOWNLOAD_BNA = value("YOUMERA_DOWNLOAD_BNA");
        STANDARD_UPLOAD_APPID = value("STANDARD_UPLOAD_APPID");
        STANDARD_UPLOAD_SECRET = value("STANDARD_UPLOAD_SECRET");
        STANDARD_UPLOAD_BNA = value("STANDARD_UPLOAD_BNA");
        STANDARD_DOWNLOAD_APPID = value("STANDARD_DOWNLOAD_APPID");
        STANDARD_DOWNLOAD_SECRET = value("STANDARD_DOWNLOAD_SECRET");
        STANDARD_DOWNLOAD_BNA = value("STANDARD_DOWNLOAD_BNA");
        translateUrl = value("translateUrl");
        TRANSLATE_APP_ID = value("TRANSLATE_APP_ID");
        TRANSLATE_SECRET_KEY = value("TRANSLATE_SECRET_KEY");
        wxApiPre = value("wxApiPre");
        weiboApiPre = value("weiboApiPre");
        topvdnApiPre = value("topvdnApiPre");
        alipayApiPre = value("alipayApiPre");
        instagramApiPre = value("instagramApiPre");
        twitterApiPre = value("twitterApiPre");
        facebookGraphPre = value("facebookGraphPre");
        userGuideUrl = value("userGuideUrl");
    }

    /**
     * 键的值：同名系统属性优先，其次设置文件（含 put 写入的值），都没有时返回 def
     */
    public static String get(String key, String def) {
        // System properties are read on every call, so one set after load still changes what get
        // returns, though not the fields.
        String v = System.getProperty(key);
        if (v != null) {
            return v;
        }
        // def comes back only when the key is neither a system property nor in the table.
        return settings.getProperty(key, def);
    }

    private static String value(String key) {
        String v = get(key, null);
        if (v == null) {
            throw new IllegalStateException("missing setting " + key + " in assets/" + SETTINGS_FILE);
        }
        // Trimming removes stray spaces from both the properties file and system-property
        // overrides.
        return v.trim();
    }

    /**
     * 设置一个值（可被同名系统属性覆盖）
     */
    public static void put(String key, String value) {
        // A later load replaces this value if the file has the same key. Fields that load has
        // already assigned are not updated.
        settings.setProperty(key, value);
    }

    /**
     * 记下一个模块的配置，例如 (是否使用, 标签, 类型...)
     */
    public static void add(Object... values) {
        // Guarded by the list itself because ArrayList has no locking of its own. Each call adds
        // its whole varargs array as one entry.
        synchronized (modules) {
            modules.add(values);
        }
    }
}
