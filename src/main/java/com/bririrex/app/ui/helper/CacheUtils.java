package com.bririrex.app.ui.helper;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.beltetix.filecache.ImageCacheManager;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.utils.StringUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The user's cached lists and counts (shares, collections, events...) and the image loader.
 * The cache belongs to the logged-in user and is emptied when another user logs in.
 */
public class CacheUtils {
    public static final ObjectCache objCache = new ObjectCache();
    public static final ImageLoader imageLoader = new ImageLoader(
            Volley.newRequestQueue(VApplication.getAppContext()), ImageCacheManager.getInstance());
    private static final Map<String, Long> numbers = new ConcurrentHashMap<String, Long>();

    /**
     * The value stored under key, as it is kept in memory.
     */
    public static Object get(String key) {
        return objCache.memory.get(key);
    }

    public static void put(String key, Object value) {
        objCache.put(key, value);
    }

    /**
     * A count kept with the cached list of the same key.
     */
    public static void put(String key, long number) {
        numbers.put(key, number);
    }

    public static long getLong(String key) {
        Long n = numbers.get(key);
        return n == null ? 0 : n;
    }

    /**
     * Called after a log-in: when the user is not the one before, or not the one the cache was
     * filled for, the cache is emptied.
     */
    public static void updateUser(User newUser, User oldUser) {
        String newName = newUser == null ? null : newUser.loginName;
        String oldName = oldUser == null ? null : oldUser.loginName;
        if (!StringUtils.isEqual(newName, oldName)
                || !StringUtils.isEqual(newName, objCache.<String>get("cache_owner", String.class))) {
            objCache.clear();
            numbers.clear();
        }
        objCache.put("cache_owner", newName);
    }
}
