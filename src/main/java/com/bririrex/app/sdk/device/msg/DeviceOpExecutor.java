/*
 * Builds the JSON bodies of device commands, reads command replies into the DeviceInfo they belong
 * to, and applies the camera's pushed messages. Builders return text from json or from a value's
 * own JSON. Reply parsers take the device from the reply's param and the data through data, which
 * turns a non-JSON reply into an empty object. Message handlers change the device and then notify
 * through the device manager under a numeric id.
 */
package com.bririrex.app.sdk.device.msg;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.CloudStorageConfig;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.device.model.RequestParams;
import com.bririrex.app.sdk.bz.device.model.StorageInfo;
import com.bririrex.app.sdk.bz.device.service.DeviceManager;
import com.bririrex.app.sdk.bz.wifi.model.CloudFile;
import com.bririrex.app.sdk.transport.model.DeviceRequest;
import com.bririrex.app.sdk.transport.response.BaseResponse;
import com.bririrex.app.sdk.transport.response.JsonResponse;
import com.bririrex.app.sdk.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The bodies of the device commands, what their replies mean for the device, and what the
 * camera's pushed messages change. Requests and replies are flat JSON objects.
 */
class DeviceOpExecutor {

    /**
     * Every notification and current-device lookup in this class goes through the SDK manager's
     * settingsManager field.
     */
    private static DeviceManager devices() {
        return SdkManager.getInstance().settingsManager;
    }

    private static String json(Object... keyValues) {
        JSONObject json = new JSONObject();
        try {
            // Reads keys and values in pairs, and a key with no following value is dropped.
            // Example: json("md5", "x", "depart", 1) gives {"md5":"x","depart":1}.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                // Null becomes JSONObject.NULL because org.json's put removes a key given null;
                // this way the key is sent with a JSON null.
                json.put((String) keyValues[i], keyValues[i + 1] == null ? JSONObject.NULL : keyValues[i + 1]);
            }
        } catch (JSONException e) {
            // A failing put, such as one with a non-finite number, is logged, and the pairs
            // written so far are still returned.
            Logger.error("DeviceOpExecutor", e);
        }
        return json.toString();
    }

    /** The JSON data of a reply, empty when the reply carried none. */
    private static JSONObject data(BaseResponse rsp) {
        // With an empty object every opt call returns its fallback. Parsers that fall back to the
        // device's own values keep them, while parsers with fixed fallbacks reset to 0 or false.
        return rsp instanceof JsonResponse ? ((JsonResponse) rsp).json : new JSONObject();
    }

    private static DeviceInfo device(BaseResponse rsp) {
        // Set by CommandSender.send before any handler reads the reply.
        return (DeviceInfo) rsp.param;
    }

    // ---- requests ----

    /** Logs the phone in under its id. */
    String buildLoginAuth(DeviceRequest request) {
        return json("user", request.param);
    }

    String buildRouterAuth(CloudFile router) {
        return json("ssid", router.ssid, "password", router.password);
    }

    /** The phone's local time, for the camera's clock. */
    String buildSetDate() {
        // Formatted in the phone's default time zone; Locale.US keeps the digits ASCII whatever
        // the phone's language.
        return json("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
    }

    String buildSaveParam(DeviceRequest request) {
        try {
            // request.param must be a RequestParams.
            return ((RequestParams) request.param).toJson().toString();
        } catch (JSONException e) {
            Logger.error("DeviceOpExecutor", e);
            // An empty string is what DeviceOpHandler treats as "not built", so the sender moves
            // on to the next handler or posts an empty body.
            return "";
        }
    }

    /** The settings to read, by key. */
    String buildQueryParam(DeviceRequest request) {
        JSONArray keys = new JSONArray();
        // request.param must be a String[]; for example {"a","b"} gives {"keys":["a","b"]}.
        for (String k : (String[]) request.param) {
            keys.put(k);
        }
        return json("keys", keys);
    }

    String buildSpeakerTurn(DeviceRequest request) {
        return json("speaker_turn", request.param);
    }

    String buildMd5Code(DeviceRequest request) {
        return json("md5", request.param);
    }

    String buildMd5CodeForDepart(DeviceRequest request) {
        // The same as buildMd5Code with a fixed depart flag of 1 added.
        return json("md5", request.param, "depart", 1);
    }

    String buildPhoneImei(DeviceRequest request) {
        return json("imei", request.param);
    }

    /** The phone logged in to the camera; none ("null") logs it out. */
    String buildLogonInfo(DeviceRequest request) {
        // The literal string "null", not the JSON null that json would write for a null value.
        return json("user", request.param == null ? "null" : request.param);
    }

    String buildQueryRunTime(DeviceRequest request) {
        // This builder and the other uuid queries send the device's own uuid and ignore
        // request.param.
        return json("uuid", request.device.uuid);
    }

    String buildGetLogonInfo(DeviceRequest request) {
        return json("uuid", request.device.uuid);
    }

    String buildSuperDownload(DeviceRequest request) {
        return json("switch", request.param);
    }

    String buildS3BucketAuth(DeviceRequest request) {
        // Sent as raw text without being wrapped in an object; a null param becomes the text
        // "null".
        return String.valueOf(request.param);
    }

    String buildSetUuid(DeviceRequest request) {
        return json("uuid", request.param);
    }

    String buildCallRequestAction(DeviceRequest request) {
        return json("action", request.param);
    }

    String buildSetSimState(DeviceRequest request) {
        return json("state", request.param);
    }

    String buildPauseSimCardState(DeviceRequest request) {
        return json("pause", request.param);
    }

    String buildGetSimState(DeviceRequest request) {
        return json("uuid", request.device.uuid);
    }

    // ---- replies ----

    /**
     * What the camera is: identity, hotspot, model, firmware, whether its settings and recording
     * can be set from the phone (param_enable 1) and, for a 4G camera, its cloud id, which its
     * cloud camera (shareStatus) carries too.
     */
    void parseBaseInfo(BaseResponse rsp) {
        JSONObject info = data(rsp);
        DeviceInfo dev = device(rsp);
        // Each field falls back to its current value, so keys the reply omits leave the device
        // unchanged.
        dev.uuid = info.optString("uuid", dev.uuid);
        dev.model = info.optString("model", dev.model);
        dev.version = info.optString("version", dev.version);
        dev.ssid = info.optString("ssid", dev.ssid);
        dev.macAddr = info.optString("mac", dev.macAddr);
        dev.edogModel = info.optString("edog_model", dev.edogModel);
        dev.edogVersion = info.optString("edog_version", dev.edogVersion);
        dev.protocolType = info.optInt("protocol_type", dev.protocolType);
        dev.defaultUser = info.optString("default_user", dev.defaultUser);
        dev.supportStorageInfo = info.optBoolean("storage_info", dev.supportStorageInfo);
        dev.params.paramEnable = info.optInt("param_enable", dev.params.paramEnable);
        dev.cloudId = info.optString("cid", dev.cloudId);
        // Copied after the cid is read, so the cloud id and the share status agree even when the
        // reply has no cid.
        dev.shareStatus.deviceCId = dev.cloudId;
    }

    /** The rear camera's model and firmware, kept on the associated device. */
    void parsePostCamBaseInfo(BaseResponse rsp) {
        DeviceInfo rear = device(rsp).getAssociatedDevice();
        // Without an associated device the reply is ignored.
        if (rear != null) {
            JSONObject info = data(rsp);
            rear.model = info.optString("model", rear.model);
            rear.version = info.optString("version", rear.version);
        }
    }

    void parseModuleState(BaseResponse rsp) {
        JSONObject info = data(rsp);
        DeviceInfo dev = device(rsp);
        dev.signalLevel = info.optInt("signal", dev.signalLevel);
        dev.eDogStatus = info.optInt("edog", dev.eDogStatus);
        // gps and sdcard fall back to 0, so a reply without them clears gps and needFormat, unlike
        // signal and edog. Only a negative sdcard value marks the card as needing a format.
        dev.capability.gps = info.optInt("gps", 0) == 1;
        dev.storage.needFormat = info.optInt("sdcard", 0) < 0;
    }

    /** The session the camera hands the phone at login, and whether the phone is authorized. */
    void parseLoginSession(BaseResponse rsp) {
        // A missing session key gives a null token, and a missing authorized key gives false.
        device(rsp).token = data(rsp).optString("session", null);
        device(rsp).isAuthorized = data(rsp).optBoolean("authorized", false);
    }

    void parseStorageInfo(BaseResponse rsp) {
        JSONObject info = data(rsp);
        StorageInfo s = device(rsp).storage;
        // Every counter falls back to 0 or false, so a reply that omits a key resets that value
        // instead of keeping the last one.
        s.totalSize = info.optLong("total", 0);
        s.freeSize = info.optLong("free", 0);
        s.pictureSize = info.optLong("picture", 0);
        s.videoSize = info.optLong("video", 0);
        s.formatting = info.optBoolean("formatting", false);
        s.needFormat = info.optBoolean("need_format", false);
        s.isSmartCard = info.optBoolean("smart_card", false);
        s.goodCount = info.optInt("good_count", 0);
        s.badCount = info.optInt("bad_count", 0);
        s.totalHours = info.optInt("total_hours", 0);
        s.badHours = info.optInt("bad_hours", 0);
        s.recordHours = info.optInt("record_hours", 0);
    }

    /** The camera's own hotspot. */
    void parseWifiNetworkInfo(BaseResponse rsp) {
        JSONObject info = data(rsp);
        DeviceInfo dev = device(rsp);
        dev.apInfo.ssid = info.optString("ssid", dev.apInfo.ssid);
        dev.apInfo.password = info.optString("password", dev.apInfo.password);
    }

    void parseCamWifiCapacity(BaseResponse rsp) {
        JSONObject info = data(rsp);
        DeviceInfo dev = device(rsp);
        dev.capability.supportThumb = info.optBoolean("thumb", dev.capability.supportThumb);
        dev.capability.playbackSupported = info.optBoolean("playback", dev.capability.playbackSupported);
        dev.liveEnabled = info.optBoolean("live", dev.liveEnabled);
        dev.capability.photosensitive = info.optInt("photosensitive", dev.capability.photosensitive);
    }

    void parseVodStatusInfo(BaseResponse rsp) {
        JSONObject info = data(rsp);
        DeviceInfo dev = device(rsp);
        dev.liveState = info.optInt("status", dev.liveState);
        dev.cloudInfo.status = info.optString("cloud", dev.cloudInfo.status);
    }

    void parseRouterStatus(BaseResponse rsp) {
        // Only 1 counts as configured; any other value, or none, gives false.
        device(rsp).routerConfigured = data(rsp).optInt("configured", 0) == 1;
    }

    void parseRunTime(BaseResponse rsp) {
        device(rsp).runTime = data(rsp).optInt("run_time", 0);
    }

    void parseTestDate(BaseResponse rsp) {
        device(rsp).testDate = data(rsp).optLong("test_date", 0);
    }

    /** The cloud storage the camera uploads to, left on the reply for its caller. */
    void parseS3BucketAuth(BaseResponse rsp) {
        // The config is left on rsp.data, and the device is not changed.
        rsp.data = new CloudStorageConfig(data(rsp));
    }

    void parseNetDataInfo(BaseResponse rsp) {
        JSONObject info = data(rsp);
        DeviceInfo dev = device(rsp);
        dev.simCardParamInfo.dataTotalTraffic = info.optDouble("total", dev.simCardParamInfo.dataTotalTraffic);
        dev.simCardParamInfo.dataUsedTraffic = info.optDouble("used", dev.simCardParamInfo.dataUsedTraffic);
        // Computed from the values just set, or the old ones where the reply omits a key. Example:
        // total 10.0 and used 3.5 leave 6.5.
        dev.simCardParamInfo.dataRemainTraffic = dev.simCardParamInfo.dataTotalTraffic - dev.simCardParamInfo.dataUsedTraffic;
    }

    /** The user the camera counts as logged in. */
    Object parseLogonInfo(BaseResponse rsp) {
        // Returns the user without storing it, or null when the reply names none.
        return data(rsp).optString("user", null);
    }

    /** The current drive: speed, distance and time. */
    void parseTrackInfo(BaseResponse rsp) {
        JSONObject info = data(rsp);
        DeviceInfo dev = device(rsp);
        dev.speed = info.optInt("speed", dev.speed);
        dev.totalDistance = info.optLong("distance", dev.totalDistance);
        dev.totalTime = info.optLong("time", dev.totalTime);
    }

    void parseEachFileSize(BaseResponse rsp) {
        JSONObject info = data(rsp);
        StorageInfo s = device(rsp).storage;
        s.pictureSize = info.optLong("picture", s.pictureSize);
        s.videoSize = info.optLong("video", s.videoSize);
    }

    void parseEventNumForStatis(BaseResponse rsp) {
        // A reply without num sets the count to 0.
        device(rsp).totalFileCount = data(rsp).optInt("num", 0);
    }

    void parseDevType(BaseResponse rsp) {
        JSONObject info = data(rsp);
        DeviceInfo dev = device(rsp);
        dev.deviceType = info.optInt("dev_type", dev.deviceType);
        dev.protocolType = info.optInt("protocol_type", dev.protocolType);
    }

    void parseRearCamConnectInfo(BaseResponse rsp) {
        DeviceInfo rear = device(rsp).getAssociatedDevice();
        if (rear != null) {
            // Only 1 means connected.
            rear.isConnected = data(rsp).optInt("connected", 0) == 1;
        }
    }

    void parsePauseSimCardState(BaseResponse rsp) {
        device(rsp).simCardParamInfo.lifeState = data(rsp).optString("life_state", device(rsp).simCardParamInfo.lifeState);
    }

    void parseSimState(BaseResponse rsp) {
        JSONObject info = data(rsp);
        DeviceInfo dev = device(rsp);
        dev.simCardParamInfo.simSupport = info.optInt("support", dev.simCardParamInfo.simSupport);
        dev.simCardParamInfo.simCcid = info.optString("iccid", dev.simCardParamInfo.simCcid);
        dev.simCardParamInfo.lifeState = info.optString("life_state", dev.simCardParamInfo.lifeState);
        dev.simCardParamInfo.simNetworkState = info.optInt("network", dev.simCardParamInfo.simNetworkState);
    }

    // ---- pushed messages ----

    void onButtonBattery(DeviceInfo dev, JSONObject msg) {
        dev.params.battery = msg.optInt("battery", dev.params.battery);
        devices().notifyMessage(265221, dev);
    }

    void onButtonMatch(DeviceInfo dev, JSONObject msg) {
        dev.params.buttonMatch = msg.optInt("state", dev.params.buttonMatch);
        devices().notifyMessage(265221, dev);
    }

    /** The camera asks for its cloud live stream. */
    void onCallTopVdnMedia(DeviceInfo dev, JSONObject msg) {
        dev.liveState = msg.optInt("state", dev.liveState);
        devices().notifyMessage(1114114, dev);
    }

    void onCameraNeedUpdate(DeviceInfo dev, JSONObject msg) {
        devices().notifyCheckUpdate(dev);
    }

    /** The card needs attention (missing, unreadable or too slow). */
    void onMmcWarning(DeviceInfo dev, JSONObject msg) {
        // Any such warning marks the card as needing a format, whatever the message carries.
        dev.storage.needFormat = true;
        devices().notifyMessage(264193, dev);
    }

    void onPowerDown(DeviceInfo dev, JSONObject msg) {
        // The device is disconnected without a notification from this handler.
        devices().disconnect(dev);
    }

    /** The card is nearly full; the warning concerns the current camera. */
    void onRecordSizeWarning(JSONObject msg) {
        // The dev the message arrived with is not used: the warning goes to the manager's current
        // device, and nothing happens when there is none.
        DeviceInfo dev = devices().getCurrentDevice();
        if (dev != null) {
            dev.storage.freeSize = msg.optLong("free", dev.storage.freeSize);
            devices().notifyMessage(264193, dev);
        }
    }

    void onTopvdnStatus(DeviceInfo dev, JSONObject msg) {
        dev.cloudInfo.status = msg.optString("status", dev.cloudInfo.status);
        devices().notifyMessage(1114115, dev);
    }

    void onSetRouterAuth(DeviceInfo dev, JSONObject msg) {
        // A missing result reads as -1, so the router counts as configured only on an explicit 0.
        // The raw result is posted, not the device.
        int result = msg.optInt("result", -1);
        dev.routerConfigured = result == 0;
        devices().notifyMessage(262914, result);
    }

    void onRecordStatusChanged(DeviceInfo dev, JSONObject msg) {
        boolean recording = "on".equals(msg.optString("record_status"));
        // The start time is set only on a change from not recording to recording, so repeated "on"
        // messages keep the first start. Any other status, including none, means stopped.
        if (recording && !dev.recordState.recording) {
            dev.recordState.recordStartTime = System.currentTimeMillis();
        }
        dev.recordState.recording = recording;
        devices().notifyMessage(265221, dev);
    }

    void onTrackInfoChanged(DeviceInfo dev, JSONObject msg) {
        dev.speed = msg.optInt("speed", dev.speed);
        dev.totalDistance = msg.optLong("distance", dev.totalDistance);
        dev.totalTime = msg.optLong("time", dev.totalTime);
        dev.location = msg.optString("location", dev.location);
        devices().notifyMessage(265221, dev);
    }

    void onEDogStatusChanged(DeviceInfo dev, JSONObject msg) {
        dev.eDogStatus = msg.optInt("status", dev.eDogStatus);
        // Mirrored into the settings so that both fields show the same status.
        dev.params.edogStatus = dev.eDogStatus;
        devices().notifyMessage(265221, dev);
    }

    /** Another phone took or left the camera's hotspot. */
    void onOtherWifiStateChanged(DeviceInfo dev, JSONObject msg) {
        // Only state 1 is reported; any other state changes nothing.
        if (msg.optInt("state", 0) == 1) {
            devices().notifyMessage(264452, dev);
        }
    }

    void onBindWifiBegin(DeviceInfo dev, JSONObject msg) {
        dev.routerConfigured = false;
        // Posts 1 under the same id as onSetRouterAuth, where 0 means success, so listeners see
        // the start of binding as a non-zero result.
        devices().notifyMessage(262914, 1);
    }

    void onRearCamStateChanged(DeviceInfo dev, JSONObject msg) {
        DeviceInfo rear = dev.getAssociatedDevice();
        if (rear != null) {
            rear.isConnected = msg.optInt("connected", 0) == 1;
        }
        // The notification goes out even when no rear device is attached.
        devices().notifyMessage(265220, dev);
    }

    void onModuleState(DeviceInfo dev, JSONObject msg) {
        // Unlike parseModuleState, this leaves gps and needFormat as they were.
        dev.signalLevel = msg.optInt("signal", dev.signalLevel);
        dev.eDogStatus = msg.optInt("edog", dev.eDogStatus);
        devices().notifyMessage(265221, dev);
    }
}
