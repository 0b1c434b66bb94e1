package com.bririrex.app.sdk.bz.uuid.service;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.phone.LevelHolder;
import com.bririrex.app.sdk.bz.usermgr.UserApiUrls;
import com.bririrex.app.sdk.bz.usermgr.service.BaseCloudApi;
import com.bririrex.app.sdk.bz.uuid.model.UuidStats;
import com.bririrex.app.sdk.net.http.request.MonitoredHttpRequest;
import com.bririrex.app.sdk.prefs.Prefs;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TaskExecutor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备UUID：从云端的空闲UUID池（tool/uuid/free）取得的UUID按取得的顺序保存在手机上，绑定后记为已用。
 */
public class UuidManager extends BaseCloudApi {
    private static final String TAG = "UuidManager";
    private static final String KEY_UUIDS = "tool_uuid_list_tagstring";
    private static final UuidManager instance = new UuidManager();

    public static UuidManager getInstance() {
        return instance;
    }

    /**
     * Asks the callback first (checkState, with whether an unused UUID is at hand); unless it
     * settles the matter, a free UUID is fetched from the cloud and updateState reports whether
     * one came, on the UI thread.
     */
    public void fetchUuid(LevelHolder callback) {
        if (callback.checkState(getStats().unused > 0, false)) {
            return;
        }
        TaskExecutor.execute(new UuidFetchTask(this, callback));
    }

    /**
     * Blocking: fetches a free UUID and keeps it; false when the cloud gave none.
     */
    boolean fetchFreeUuid() {
        try {
            MonitoredHttpRequest request = MonitoredHttpRequest.get(UserApiUrls.toolUuidFreeUrl);
            request.header("Cookie", getCookie());
            int code = request.code();
            String rsp = request.body();
            Logger.info(TAG, "fetch free uuid: " + code + " " + rsp);
            if (code != 200) {
                return false;
            }
            String uuid = new JSONObject(rsp).optString("uuid");
            if (uuid.isEmpty()) {
                return false;
            }
            synchronized (this) {
                JSONArray uuids = load();
                uuids.put(new JSONObject().put("uuid", uuid).put("used", false));
                Prefs.put(KEY_UUIDS, uuids.toString());
            }
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "fetch free uuid", e);
            return false;
        }
    }

    public synchronized UuidStats getStats() {
        UuidStats stats = new UuidStats();
        JSONArray uuids = load();
        for (int i = 0; i < uuids.length(); i++) {
            JSONObject item = uuids.optJSONObject(i);
            stats.total++;
            if (item.optBoolean("used")) {
                stats.used++;
            } else if (isDeviceUuid(item.optString("uuid"))) {
                stats.usedExtra++;
            } else {
                stats.unused++;
            }
        }
        return stats;
    }

    /**
     * Marks the UUID at that position (in the order they were fetched, from 0) as used; false when
     * there is none or it is used already.
     */
    public synchronized boolean bindUuid(int index) {
        JSONArray uuids = load();
        JSONObject item = uuids.optJSONObject(index);
        if (item == null || item.optBoolean("used")) {
            return false;
        }
        try {
            item.put("used", true);
        } catch (JSONException e) {
            Logger.error(TAG, e);
            return false;
        }
        Prefs.put(KEY_UUIDS, uuids.toString());
        return true;
    }

    private static boolean isDeviceUuid(String uuid) {
        for (DeviceInfo device : SdkManager.getInstance().settingsManager.getDevices()) {
            if (uuid.equals(device.uuid)) {
                return true;
            }
        }
        return false;
    }

    private static JSONArray load() {
        try {
            return new JSONArray((String) Prefs.get(KEY_UUIDS, "[]"));
        } catch (JSONException e) {
            Logger.error(TAG, e);
            return new JSONArray();
        }
    }
}
