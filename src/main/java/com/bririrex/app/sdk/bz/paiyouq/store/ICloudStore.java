/*
 * Talks to the server's track endpoints. Every call goes through request, which sets the JSON
 * content type and the session Cookie, sends a body only when there is one, and logs the exchange.
 * request turns a transport error into SdkException(-1) and a non-200 reply into the code
 * ErrorHandler reads from the body; toJson, read and readTracks map JSON errors to
 * SdkException(-1) as well. The public methods catch these and report failure as -1, false, null
 * or an empty TrackTotalInfo, so callers see no exception. Calling prepare after login fixes the
 * cookie; until then each request reads the current one.
 */
package com.bririrex.app.sdk.bz.paiyouq.store;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.paiyouq.model.TrackMonthInfo;
import com.bririrex.app.sdk.bz.paiyouq.model.TrackTotalInfo;
import com.bririrex.app.sdk.bz.usermgr.UserApiUrls;
import com.bririrex.app.sdk.bz.usermgr.service.ErrorHandler;
import com.bririrex.app.sdk.common.exception.SdkException;
import com.bririrex.app.sdk.net.http.request.MonitoredHttpRequest;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 云端轨迹接口（track/*）：上传、更新、删除、查询轨迹，查询里程统计和每日评分。
 * 请求带登录会话的Cookie，回复为轨迹对象的JSON；非200回复由ErrorHandler转为错误码。
 */
public class ICloudStore {
    static final String TAG = "ICloudStore";
    /**
     * The mapper used for every request and reply body in this class.
     */
    public ObjectMapper omapper = JsonUtils.getObjectMapper();
    /**
     * Empty until prepare runs; while it is empty, request uses the user manager's current cookie.
     */
    private String cookie = "";

    /**
     * 取当前登录会话，登录后调用
     */
    public void prepare() {
        String c = SdkManager.getInstance().userManager.cookie;
        // A null cookie is stored as empty so that request keeps reading the current one.
        cookie = c == null ? "" : c;
    }

    private String request(MonitoredHttpRequest request, String url, String body) throws SdkException {
        int rsp;
        String rbody;
        try {
            request.contentType("application/json");
            request.header("Cookie", cookie.isEmpty() ? SdkManager.getInstance().userManager.cookie : cookie);
            // GET and DELETE calls pass null and send no body.
            if (body != null) {
                request.send(body);
            }
            rsp = request.code();
            rbody = request.body();
        } catch (Exception e) {
            Logger.error(TAG, "url:" + url, e);
            throw new SdkException(-1);
        }
        // Logs the URL, request body, status and reply at info level for every completed call.
        Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s", url, body, rsp, rbody));
        // Any status other than 200, including other 2xx codes, becomes an error code read from
        // the reply body.
        if (rsp != 200) {
            throw new SdkException(ErrorHandler.parseError(rbody));
        }
        return rbody;
    }

    private String toJson(Object o) throws SdkException {
        try {
            return omapper.writeValueAsString(o);
        } catch (Exception e) {
            Logger.error(TAG, "json", e);
            throw new SdkException(-1);
        }
    }

    private List<MotionTrack> readTracks(String rbody) throws SdkException {
        try {
            // Reads the reply as a JSON array of MotionTrack objects.
            return JsonUtils.fromJson(omapper, rbody, ArrayList.class, MotionTrack.class);
        } catch (Exception e) {
            Logger.error(TAG, "json:" + rbody, e);
            throw new SdkException(-1);
        }
    }

    private <T> T read(String rbody, Class<T> type) throws SdkException {
        try {
            return omapper.readValue(rbody, type);
        } catch (Exception e) {
            Logger.error(TAG, "json:" + rbody, e);
            throw new SdkException(-1);
        }
    }

    /**
     * 上传轨迹，返回服务器上的轨迹id，失败时返回-1
     */
    public long uploadTrack(MotionTrack track) {
        try {
            String rbody = request(MonitoredHttpRequest.post(UserApiUrls.trackSaveUrl), UserApiUrls.trackSaveUrl, toJson(track));
            JsonNode node = omapper.readTree(rbody);
            // path and asLong(-1) give -1 when the reply has no usable id field, the same value a
            // failed request returns.
            return node.path("id").asLong(-1);
        } catch (Exception e) {
            Logger.warn(TAG, "uploadTrack " + e);
            return -1;
        }
    }

    /**
     * 上传轨迹并作为当前用户的轨迹分享返回，云端已有的轨迹（remoteSvrId）不再上传；失败时返回null
     */
    public Resfrag upload(MotionTrack track) {
        // A remoteSvrId above -1 means the track is already on the server, so even 0 counts as
        // uploaded and is reused without a request.
        long remoteId = track.remoteSvrId > -1 ? track.remoteSvrId : uploadTrack(track);
        if (remoteId < 0) {
            return null;
        }
        // The caller's track keeps the server id, so a later call skips the upload.
        track.remoteSvrId = remoteId;
        Resfrag frag = new Resfrag();
        frag.track = track;
        // The share is built locally rather than returned by the server, and carries the track's
        // creation time and the signed-in user.
        frag.commitDate = track.createTime;
        frag.user = SdkManager.getInstance().userManager.getCurrentUser();
        return frag;
    }

    /**
     * 更新服务器上的轨迹（track.remoteSvrId 为服务器id）
     */
    public boolean updateTrack(MotionTrack track) {
        // The server id is set as id on the clone, not on track, and sent as a one-element list to
        // the list update endpoint.
        MotionTrack remote = track.clone();
        remote.id = track.remoteSvrId;
        List<MotionTrack> list = new ArrayList<MotionTrack>();
        list.add(remote);
        try {
            request(MonitoredHttpRequest.post(UserApiUrls.trackUpdateListUrl), UserApiUrls.trackUpdateListUrl, toJson(list));
            return true;
        } catch (SdkException e) {
            return false;
        }
    }

    public boolean deleteTrack(long remoteId) {
        // The server id fills the placeholder in the delete URL format.
        String url = String.format(UserApiUrls.trackDeleteUrl, remoteId);
        try {
            request(MonitoredHttpRequest.delete(url), url, null);
            return true;
        } catch (SdkException e) {
            return false;
        }
    }

    /**
     * 删除服务器上本地已删除的轨迹
     */
    public boolean syncTracks(List<Long> remoteIds) {
        // A null or empty list returns false without sending a request.
        if (remoteIds == null || remoteIds.isEmpty()) {
            return false;
        }
        try {
            request(MonitoredHttpRequest.post(UserApiUrls.trackDeleteListUrl), UserApiUrls.trackDeleteListUrl, toJson(remoteIds));
            return true;
        } catch (SdkException e) {
            return false;
        }
    }

    /**
     * 创建时间早于 lastUpdate 的最近 limit 条轨迹，新的在前；失败时返回null
     */
    public List<MotionTrack> queryTracks(long lastUpdate, int limit) {
        String url = UserApiUrls.trackListInfoUrl + "?lastUpdate=" + lastUpdate + "&limit=" + limit;
        try {
            // Null means failure; an empty list means the server has no matching tracks.
            return readTracks(request(MonitoredHttpRequest.get(url), url, null));
        } catch (SdkException e) {
            return null;
        }
    }

    /**
     * 创建时间在 start 和 end 之间的轨迹，-1 表示不限；失败时返回null
     */
    public List<MotionTrack> queryTrackRange(long start, long end) {
        String url = UserApiUrls.trackListInfoUrl + "?start=" + start + "&end=" + end;
        try {
            return readTracks(request(MonitoredHttpRequest.get(url), url, null));
        } catch (SdkException e) {
            return null;
        }
    }

    /**
     * 取服务器上的轨迹（f.track.remoteSvrId 为服务器id）填入 f.track 并返回 f，本地id不变；失败时返回null
     */
    public Resfrag queryResfrag(Resfrag f) {
        // readerForUpdating merges the reply into the existing f.track, so fields missing from the
        // reply keep their values. The reply's id would overwrite the local id, so that id is
        // saved first and restored afterwards.
        String url = String.format(UserApiUrls.trackFindUrl, f.track.remoteSvrId);
        long localId = f.track.id;
        try {
            omapper.readerForUpdating(f.track).readValue(request(MonitoredHttpRequest.get(url), url, null));
        } catch (Exception e) {
            Logger.warn(TAG, "queryResfrag " + e);
            return null;
        }
        f.track.id = localId;
        return f;
    }

    /**
     * 全部轨迹的统计，失败时返回空的统计
     */
    public TrackTotalInfo queryTotalInfo() {
        try {
            return read(request(MonitoredHttpRequest.get(UserApiUrls.trackTotalInfoUrl), UserApiUrls.trackTotalInfoUrl, null),
                    TrackTotalInfo.class);
        } catch (SdkException e) {
            // On failure the empty statistics have end 0, so isValid reports false.
            return new TrackTotalInfo();
        }
    }

    /**
     * 本月每天的驾驶评分，失败时返回null
     */
    public TrackMonthInfo queryMonthInfo() {
        // The built month is used only for its start time; the result is the object parsed from
        // the reply.
        TrackMonthInfo month = TrackMonthInfo.bulid();
        String url = UserApiUrls.trackDayScoreUrl + "?start=" + month.start;
        try {
            return read(request(MonitoredHttpRequest.get(url), url, null), TrackMonthInfo.class);
        } catch (SdkException e) {
            return null;
        }
    }
}
