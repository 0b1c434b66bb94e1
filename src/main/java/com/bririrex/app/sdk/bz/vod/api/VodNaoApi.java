/*
 * Exposes one method per remote endpoint for cloud accounts, cameras, messages and SIM plans. Each
 * method builds a MonitoredHttpRequest with a JSON content type and an auth header, and may send a
 * JSON body built with org.json. It then reads the status and body and wraps the outcome in a
 * ValueHolder. Within a method the order is fixed: send the body first, then read the code, then
 * read the body. The methods share only the logging tag and the Jackson mapper. registerCloudUser
 * also writes the returned credentials to the current user and persists them. getCameraConfig,
 * getCameraAccessToken and getUserCameras turn the body into typed values instead of returning it
 * raw.
 */
package com.bririrex.app.sdk.bz.vod.api;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.usermgr.UserApiUrls;
import com.bririrex.app.sdk.bz.usermgr.ValueHolder;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.bz.usermgr.service.BaseCloudApi;
import com.bririrex.app.sdk.bz.vod.model.CloudDevice;
import com.bririrex.app.sdk.bz.vod.model.TopvdnMsg;
import com.bririrex.app.sdk.bz.vod.model.VodCamConfInfo;
import com.bririrex.app.sdk.bz.vod.model.VodDevice;
import com.bririrex.app.sdk.config.Constants;
import com.bririrex.app.sdk.net.download.FileDownloader;
import com.bririrex.app.sdk.net.http.request.MonitoredHttpRequest;
import com.bririrex.app.sdk.net.callback.DownloadListener;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the cloud, camera and SIM endpoints. Every call returns code 0 only on HTTP 200, and -1 on
 * any other status or any exception caught inside the try. On success the value is usually the raw
 * response body, and on failure it is null. Endpoints from UserApiUrls carry the Cookie from
 * getCookie(). The camera console URLs (Constants.topvdnApiPre) carry X-User-Token, and some also
 * carry X-Access-Token.
 */
public class VodNaoApi extends BaseCloudApi {

    private static final String TAG = "VodNao";

    /**
     * Jackson mapper from JsonUtils, used only by uploadDeviceList to turn each CloudDevice into
     * JSON text before it is nested in the request body.
     */
    private ObjectMapper mapper = JsonUtils.getObjectMapper();

    /**
     * Posts to yaccountFindAidUrl without sending any body and returns the raw reply on HTTP 200.
     */
    public ValueHolder<String> getCloudStatus() {
        // The request and its headers are built before the try. An exception from building the
        // request or from getCookie() therefore reaches the caller instead of becoming code -1.
        // Every method below uses the same layout.
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.post(UserApiUrls.yaccountFindAidUrl);
        httpReq.contentType("application/json");
        httpReq.header("Cookie", getCookie());
        String rbody = null;
        int rcode = -1;
        try {
            rcode = httpReq.code();
            rbody = httpReq.body();
            // Body and status are joined with no separator, so a reply {"aid":1} with status 200
            // logs as {"aid":1}200. A null body logs as null200.
            Logger.info(TAG, String.format("url:%s|rsp:%s", UserApiUrls.yaccountFindAidUrl, rbody+rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                return new ValueHolder<>(rbody, 0);
            } else {
                return new ValueHolder<>(null, -1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new ValueHolder<>(null, -1);
        }
    }

    /**
     * Posts with no body. On HTTP 200 it copies uname and passwd from the reply into the current
     * user's cloudName and cloudPassword and saves that user through userDao before returning the
     * raw reply.
     */
    public ValueHolder<String> registerCloudUser() {
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.post(UserApiUrls.yaccountUserUrl);
        httpReq.contentType("application/json");
        httpReq.header("Cookie", getCookie());
        Logger.info(TAG, "registerCloudUser");
        String rbody = null;
        int rcode = -1;
        try {
            rcode = httpReq.code();
            rbody = httpReq.body();
            // the response carries the cloud password, so only the status code is logged
            Logger.info(TAG, String.format("url:%s|rsp:%s", UserApiUrls.yaccountUserUrl, rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                // If parsing, the user lookup or the save throws, the catch returns -1 even though
                // the server answered 200. Fields assigned before the throw stay set on the
                // in-memory user.
                JSONObject json = new JSONObject(rbody);
                User user =SdkManager.getInstance().userManager.getCurrentUser();
                // optString gives an empty string when a key is absent, so a 200 reply without
                // uname or passwd stores empty strings rather than failing.
                user.cloudName = json.optString("uname");
                user.cloudPassword = json.optString("passwd");
                SdkManager.getInstance().userManager.userDao.update(user);
                return new ValueHolder<>(rbody, 0);
            } else {
                return new ValueHolder<>(null, -1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new ValueHolder<>(null, -1);
        }
    }

    
    /**
     * Sends one bind entry per cid, each pairing the same userName with that cid. A null cids
     * array throws inside the try and gives -1. An empty array still posts a binds list with no
     * entries.
     */
    public ValueHolder<String> bindCameras(String userName, String[] cids) {
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.post(UserApiUrls.yaccountCamaraBindUrl);
        httpReq.contentType("application/json");
        httpReq.header("Cookie", getCookie());
        String rbody = null;
        int rcode = -1;
        try {
            JSONArray jsonAry = new JSONArray();
            for(int i =0;i< cids.length; i++){
                JSONObject json = new JSONObject();
                json.put("uname", userName);
                json.put("cid", cids[i]);
                // Every entry carries force 1 whatever the caller passes; no parameter changes it.
                json.put("force", 1);
                jsonAry.put(json);
            }
            JSONObject json = new JSONObject();
            // For cids {"a","b"} the body is a binds array of two objects, one per cid, each
            // holding uname, cid and force.
            json.put("binds", jsonAry);
            httpReq.send(json.toString());
            rcode = httpReq.code();
            rbody = httpReq.body();
            Logger.info(TAG, String.format("url:%s|obj.toString()=%s|rsp:%s", UserApiUrls.yaccountCamaraBindUrl,json.toString(), rbody+rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                return new ValueHolder<>(rbody, 0);
            } else {
                return new ValueHolder<>(null, -1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new ValueHolder<>(null, -1);
        }
    }

    /**
     * Posts the cids as a flat string array, unlike bindCameras which wraps each in an object. For
     * cids {"a","b"} the body's cids member is ["a","b"].
     */
    public ValueHolder<String> unbindCameras(String[] cids) {
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.post(UserApiUrls.yaccountCamaraUnbindUrl);
        httpReq.contentType("application/json");
        httpReq.header("Cookie", getCookie());
        String rbody = null;
        int rcode = -1;
        try {
            JSONArray unBindAry = new JSONArray();
            for(int i =0;i< cids.length; i++){
                unBindAry.put(cids[i]);
            }
            
            JSONObject json = new JSONObject();
            json.put("cids", unBindAry);

            httpReq.send(json.toString());
            rcode = httpReq.code();
            rbody = httpReq.body();
            Logger.info(TAG, String.format("url:%s|unBindAry.toString():%s|rsp:%s", UserApiUrls.yaccountCamaraUnbindUrl,json.toString(), rbody+rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                return new ValueHolder<>(rbody, 0);
            } else {
                return new ValueHolder<>(null, -1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new ValueHolder<>(null, -1);
        }
    }

    /**
     * GET whose URL is yaccountReportUrl formatted with cid and ishd. The first format call runs
     * outside the try, so a mismatched format string throws to the caller.
     */
    public ValueHolder<String> queryDeviceInfo(String cid, int ishd) {
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.get(String.format(UserApiUrls.yaccountReportUrl,cid,ishd));
        httpReq.contentType("application/json");
        httpReq.header("Cookie", getCookie());
        String rbody = null;
        int rcode = -1;
        try {
            rcode = httpReq.code();
            rbody = httpReq.body();
            Logger.info(TAG, String.format("url:%s|rsp:%s", String.format(UserApiUrls.yaccountReportUrl,cid,ishd),"  rbody:"+rbody+"  rcode:"+rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                return new ValueHolder<>(rbody, 0);
            } else {
                return new ValueHolder<>(null, -1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new ValueHolder<>(null, -1);
        }
    }

    /**
     * Posts each uuid wrapped as an object with a uuid member to termdevAuthDeleteDevsUrl and
     * returns the raw reply. A null array throws inside the try and gives -1.
     */
    public ValueHolder<String> getCamerasByUuid(String[] uuids) {
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.post(UserApiUrls.termdevAuthDeleteDevsUrl);
        httpReq.contentType("application/json");
        httpReq.header("Cookie", getCookie());
        String rbody = null;
        int rcode = -1;
        try {
            JSONObject json = new JSONObject();
            JSONArray array = new JSONArray();
            // For uuids {"u1","u2"} the uuids member becomes [{"uuid":"u1"},{"uuid":"u2"}].
            for (int i = 0; i < uuids.length; i++) {
                JSONObject item = new JSONObject();
                item.put("uuid", uuids[i]);
                array.put(item);
            }
            json.put("uuids", array);
            httpReq.send(json.toString());
            rcode = httpReq.code();
            rbody = httpReq.body();
            Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s", UserApiUrls.termdevAuthDeleteDevsUrl, json.toString(), "  rbody:"+rbody+"  rcode:"+rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                return new ValueHolder<>(rbody, 0);
            } else {
                return new ValueHolder<>(null, -1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new ValueHolder<>(null, -1);
        }
    }

    /**
     * Same body shape as getCamerasByUuid, a uuids array of objects with a uuid member, but posted
     * to termdevAuthUserAuthUrl.
     */
    public ValueHolder<String> queryCameraStatus(String[] uuids) {
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.post(UserApiUrls.termdevAuthUserAuthUrl);
        httpReq.contentType("application/json");
        httpReq.header("Cookie", getCookie());
        String rbody = null;
        int rcode = -1;
        try {
            JSONObject json = new JSONObject();
            JSONArray array = new JSONArray();
            for (int i = 0; i < uuids.length; i++) {
                JSONObject item = new JSONObject();
                item.put("uuid", uuids[i]);
                array.put(item);
            }
            json.put("uuids", array);
             httpReq.send(json.toString());
            rcode = httpReq.code();
            rbody = httpReq.body();
            Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s", UserApiUrls.termdevAuthUserAuthUrl, json.toString(), "  rbody:"+rbody+"  rcode:"+rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                return new ValueHolder<>(rbody, 0);
            } else {
                return new ValueHolder<>(null, -1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new ValueHolder<>(null, -1);
        }
    }

    /**
     * Posts the user id with a devList array holding one JSON object per CloudDevice, in list
     * order. A null list or a Jackson serialisation error is caught and gives -1.
     */
    public ValueHolder<String> uploadDeviceList(long userid, List<CloudDevice> dduArray) {
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.post(UserApiUrls.termdevAuthBindDevsUrl);
        httpReq.contentType("application/json");
        httpReq.header("Cookie", getCookie());
        String rbody = null;
        int rcode = -1;
        try {
            JSONObject json = new JSONObject();
            json.put("userId", userid);
            JSONArray array = new JSONArray();
            for (int i = 0; i < dduArray.size(); i++) {
                // The Jackson output is re-parsed into a JSONObject so that it nests as an object.
                // Putting the string itself would embed each device as a quoted JSON string.
                JSONObject item = new JSONObject(mapper.writeValueAsString(dduArray.get(i)));
                array.put(item);
            }
            json.put("devList", array);
             httpReq.send(json.toString());
            rcode = httpReq.code();
            rbody = httpReq.body();
            Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s", UserApiUrls.termdevAuthBindDevsUrl, json.toString(), "  rbody:"+rbody+"  rcode:"+rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                return new ValueHolder<>(rbody, 0);
            } else {
                return new ValueHolder<>(null, -1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new ValueHolder<>(null, -1);
        }
    }

    /**
     * Posts a single {"uuid":...} object to termdevAuthCheckUrl and returns the raw reply.
     */
    public ValueHolder<String> getDeviceByUuid(String uuid) {
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.post(UserApiUrls.termdevAuthCheckUrl);
        httpReq.contentType("application/json");
        httpReq.header("Cookie", getCookie());
        String rbody = null;
        int rcode = -1;
        try {
            JSONObject json = new JSONObject();
            json.put("uuid", uuid);
            httpReq.send(json.toString());
            rcode = httpReq.code();
            rbody = httpReq.body();
            Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s", UserApiUrls.termdevAuthCheckUrl, json.toString(), "  rbody:"+rbody+"  rcode:"+rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                return new ValueHolder<>(rbody, 0);
            } else {
                return new ValueHolder<>(null, -1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new ValueHolder<>(null, -1);
        }
    }






    /**
     * GET on yaccountListEventFlowUrl formatted with the adive argument, with no request body.
     */
    public ValueHolder<String> getCloudInfo(String adive) {
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.get(String.format(UserApiUrls.yaccountListEventFlowUrl, adive));
        httpReq.contentType("application/json");
        httpReq.header("Cookie", getCookie());
        String rbody = null;
        int rcode = -1;
        try {
            rcode = httpReq.code();
            rbody = httpReq.body();
            Logger.info(TAG, String.format("url:%s|rsp:%s", String.format(UserApiUrls.yaccountListEventFlowUrl, adive),rbody+rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                return new ValueHolder<>(rbody, 0);
            } else {
                return new ValueHolder<>(null, -1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new ValueHolder<>(null, -1);
        }
    }

    /**
     * GET on yaccountCheckHeartByIdUrl formatted with aid; the raw reply is returned on 200.
     */
    public ValueHolder<String> getCloudStatusById(String aid) {
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.get(String.format(UserApiUrls.yaccountCheckHeartByIdUrl, aid));
        httpReq.contentType("application/json");
        httpReq.header("Cookie", getCookie());
        String rbody = null;
        int rcode = -1;
        try {
            rcode = httpReq.code();
            rbody = httpReq.body();
            Logger.info(TAG, String.format("url:%s|rsp:%s", String.format(UserApiUrls.yaccountCheckHeartByIdUrl, aid),rbody+rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                return new ValueHolder<>(rbody, 0);
            } else {
                return new ValueHolder<>(null, -1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new ValueHolder<>(null, -1);
        }
    }

    /**
     * GET on yaccountCamaraByIdUrl formatted with aid and the page number. The page number goes
     * into the URL unchanged, so its base is whatever the server expects.
     */
    public ValueHolder<String> queryDeviceList(String aid, int currpage) {
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.get(String.format(UserApiUrls.yaccountCamaraByIdUrl, aid,currpage));
        httpReq.contentType("application/json");
        httpReq.header("Cookie", getCookie());
        String rbody = null;
        int rcode = -1;
        try {
            rcode = httpReq.code();
            rbody = httpReq.body();
            Logger.info(TAG, String.format("url:%s|rsp:%s", String.format(UserApiUrls.yaccountCamaraByIdUrl, aid,currpage),rbody+rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                return new ValueHolder<>(rbody, 0);
            } else {
                return new ValueHolder<>(null, -1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new ValueHolder<>(null, -1);
        }
    }

    /**
     * Posts iccid and page to simPerMonthFlowUrl. Unlike queryDeviceList, the page travels in the
     * JSON body, not the URL.
     */
    public ValueHolder<String> queryPlanPage(String iccid, int currpage) {
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.post(UserApiUrls.simPerMonthFlowUrl);
        httpReq.contentType("application/json");
        httpReq.header("Cookie", getCookie());
        String rbody = null;
        int rcode = -1;
        try {
            JSONObject json = new JSONObject();
            json.put("iccid", iccid);
            json.put("page", currpage);
            httpReq.send(json.toString());
            rcode = httpReq.code();
            rbody = httpReq.body();
            Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s", UserApiUrls.simPerMonthFlowUrl, json.toString(),rbody+rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                return new ValueHolder<>(rbody, 0);
            } else {
                return new ValueHolder<>(null, -1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new ValueHolder<>(null, -1);
        }
    }

    /**
     * GET on yaccountCamaraPublicStatusUrl formatted with aid and ishd, in that order. The format
     * string must take an int as its second argument.
     */
    public ValueHolder<String> queryCameraInfo(String aid, int ishd) {
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.get(String.format(UserApiUrls.yaccountCamaraPublicStatusUrl, aid,ishd));
        httpReq.contentType("application/json");
        httpReq.header("Cookie", getCookie());
        String rbody = null;
        int rcode = -1;
        try {
            rcode = httpReq.code();
            rbody = httpReq.body();
            Logger.info(TAG, String.format("url:%s|rsp:%s", String.format(UserApiUrls.yaccountCamaraPublicStatusUrl, aid,ishd),rbody+rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                return new ValueHolder<>(rbody, 0);
            } else {
                return new ValueHolder<>(null, -1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new ValueHolder<>(null, -1);
        }
    }

    /**
     * Authenticates with both the user token from vodManager and the device's own accessToken. The
     * tokens are read before the try, so a failure there reaches the caller.
     */
    public ValueHolder<String> uploadCameraConfig(VodDevice device, VodCamConfInfo configInfo) {
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.post(Constants.topvdnApiPre + "/API/cameras/configs");
        httpReq.contentType("application/json");
        httpReq.header("X-User-Token",SdkManager.getInstance().vodManager.getUserToken());
        httpReq.header("X-Access-Token",device.accessToken);
        String rbody = null;
        int rcode = -1;
        try {
            JSONObject json = new JSONObject();
            //需要提交的数据
            json.put("cid", device.deviceCId);
            // The config travels as the Base64 string produced by VodCamConfInfo, the same form
            // getCameraConfig decodes from the reply's config member.
            json.put("config", configInfo.getBase64String());
            httpReq.send(json.toString());
            rcode = httpReq.code();
            rbody = httpReq.body();
            Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s", Constants.topvdnApiPre + "/API/cameras/configs",json.toString(),rbody+rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                return new ValueHolder<>(rbody, 0);
            } else {
                return new ValueHolder<>(null, -1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new ValueHolder<>(null, -1);
        }
    }

    /**
     * Reads the camera's config and, on 200, builds a VodCamConfInfo from the reply's config
     * member.
     */
    public ValueHolder<VodCamConfInfo> getCameraConfig(VodDevice device) {
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.get(String.format(Constants.topvdnApiPre + "/API/cameras/%s/config", device.deviceCId));
        httpReq.contentType("application/json");
        httpReq.header("X-User-Token",SdkManager.getInstance().vodManager.getUserToken());
        httpReq.header("X-Access-Token",device.accessToken);
        String rbody = null;
        int rcode = -1;
        try {
            rcode = httpReq.code();
            rbody = httpReq.body();
            Logger.info(TAG, String.format("url:%s|rsp:%s", String.format(Constants.topvdnApiPre + "/API/cameras/%s/config",device.deviceCId),rbody+rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                JSONObject json = new JSONObject(rbody);
                // optString returns an empty string when config is missing. The VodCamConfInfo is
                // then built from that empty string, and only an exception from its constructor
                // turns the result into -1.
                String base64Config = json.optString("config");
                VodCamConfInfo vodCamConfInfo = new VodCamConfInfo(base64Config);
                return new ValueHolder<>(vodCamConfInfo, 0);
            } else {
                return new ValueHolder<>(null, -1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new ValueHolder<>(null, -1);
        }
    }

    /**
     * Sends only X-User-Token, since this call is what yields the per-camera token that the
     * X-Access-Token calls need.
     */
    public ValueHolder<String> getCameraAccessToken(VodDevice device) {
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.get(String.format(Constants.topvdnApiPre + "/API/cameras/%s/accesstoken", device.deviceCId));
        httpReq.contentType("application/json");
        httpReq.header("X-User-Token",SdkManager.getInstance().vodManager.getUserToken());

        String rbody = null;
        int rcode = -1;
        try {
            rcode = httpReq.code();
            rbody = httpReq.body();
            // the response carries the access token, so only the status code is logged
            Logger.info(TAG, String.format("url:%s|rsp:%s", String.format(Constants.topvdnApiPre + "/API/cameras/%s/accesstoken",device.deviceCId),rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                JSONObject json = new JSONObject(rbody);
                // Returns only the access_token member. A 200 reply without it yields an empty
                // string with code 0, so callers must check for emptiness as well as the code.
                String access_token = json.optString("access_token");
                return new ValueHolder<>(access_token, 0);
            } else {
                return new ValueHolder<>(null, -1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new ValueHolder<>(null, -1);
        }
    }

    /**
     * Returns the raw reply without extracting the cover URL; callers parse the body themselves.
     */
    public ValueHolder<String> getCameraCoverUrl(VodDevice device) {
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.get(String.format(Constants.topvdnApiPre + "/API/cameras/%s/coverurl", device.deviceCId));
        httpReq.contentType("application/json");
        httpReq.header("X-User-Token",SdkManager.getInstance().vodManager.getUserToken());
        String rbody = null;
        int rcode = -1;
        try {
            rcode = httpReq.code();
            rbody = httpReq.body();
            Logger.info(TAG, String.format("url:%s|rsp:%s", String.format(Constants.topvdnApiPre + "/API/cameras/%s/coverurl",device.deviceCId),rbody+rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                return new ValueHolder<>(rbody, 0);
            } else {
                return new ValueHolder<>(null, -1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new ValueHolder<>(null, -1);
        }
    }

    /**
     * Lists the cameras of the given cloud name and, on 200, turns the reply into VodDevice
     * objects through parseDeviceList.
     */
    public ValueHolder<List<VodDevice>> getUserCameras(String cloudName) {
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.get(String.format(Constants.topvdnApiPre + "/API/users/%s/cameras", cloudName));
        httpReq.contentType("application/json");
        httpReq.header("X-User-Token", SdkManager.getInstance().vodManager.getUserToken());
        String rbody = null;
        int rcode = -1;
        try {
            rcode = httpReq.code();
            rbody = httpReq.body();
            // the response carries camera access tokens, so only the status code is logged
            Logger.info(TAG, String.format("url:%s|rsp:%s", String.format(Constants.topvdnApiPre + "/API/users/%s/cameras", cloudName), rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                // parseDeviceList may return an empty or partial list after a malformed reply, and
                // the code stays 0 in that case.
                List<VodDevice> camera_list = parseDeviceList(rbody);
                return new ValueHolder<>(camera_list, 0);
            } else {
                return new ValueHolder<>(null, -1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new ValueHolder<>(null, -1);
        }
    }

    /**
     * Builds its URL from UserApiUrls but authenticates with X-User-Token from vodManager rather
     * than the Cookie the other UserApiUrls calls send.
     */
    public ValueHolder<String> getUserInfo(String aid) {
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.get(String.format(UserApiUrls.yaccountTotalWatchersUrl, aid));
        httpReq.contentType("application/json");
        httpReq.header("X-User-Token", SdkManager.getInstance().vodManager.getUserToken());

        String rbody = null;
        int rcode = -1;
        try {
            rcode = httpReq.code();
            rbody = httpReq.body();
            Logger.info(TAG, String.format("url:%s|rsp:%s", String.format(UserApiUrls.yaccountTotalWatchersUrl, aid),rbody+rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                return new ValueHolder<>(rbody, 0);
            } else {
                return new ValueHolder<>(null, -1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new ValueHolder<>(null, -1);
        }
    }

    /**
     * Builds one VodDevice per entry of the reply's cameras array, copying cid, access_token and
     * extra. An empty or null body yields an empty list without parsing.
     */
    private List<VodDevice> parseDeviceList(String rbody) {
        List<VodDevice> camera_list = new ArrayList<>();
        if (!StringUtils.isEmpty(rbody)) {
            try {
                JSONObject json = new JSONObject(rbody);
                // optJSONArray returns null when cameras is absent, and the next line then throws
                // a NullPointerException. That is not a JSONException, so it escapes to
                // getUserCameras, whose catch turns it into -1.
                JSONArray ary = json.optJSONArray("cameras");
                for (int i = 0; i < ary.length(); i++) {
                    // A non-object entry throws JSONException here. The warning is logged and the
                    // list so far is returned, so entries before the bad one are kept.
                    JSONObject ojb = ary.getJSONObject(i);
                    VodDevice cameraInfo = new VodDevice();
                    cameraInfo.deviceCId = ojb.optString("cid");
                    cameraInfo.accessToken = ojb.optString("access_token");
                    cameraInfo.extraInfo = ojb.optString("extra");
                    camera_list.add(cameraInfo);
                }
            } catch (JSONException e) {
                Logger.warn(TAG, rbody + ":" + e);
            }
        }
        return camera_list;
    }

    /**
     * GET on yaccountLivePersonsUrl formatted with id, using the Cookie header; the raw reply is
     * returned on 200.
     */
    public ValueHolder<String> getDeviceStatus(String id) {
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.get(String.format(UserApiUrls.yaccountLivePersonsUrl, id));
        httpReq.contentType("application/json");
        httpReq.header("Cookie", getCookie());
        String rbody = null;
        int rcode = -1;
        try {
            rcode = httpReq.code();
            rbody = httpReq.body();
            Logger.info(TAG, String.format("url:%s|rsp:%s", String.format(UserApiUrls.yaccountLivePersonsUrl, id),rbody+rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                return new ValueHolder<>(rbody, 0);
            } else {
                return new ValueHolder<>(null, -1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new ValueHolder<>(null, -1);
        }
    }

    /**
     * Posts the two corner points of the search box and the requested count as num, returning the
     * raw reply on 200.
     */
    public ValueHolder<String> queryCamerasInArea(GeoPoint startPoint,GeoPoint endPoint,int pageSize) {
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.post(UserApiUrls.yaccountGpsUrl);
        httpReq.contentType("application/json");
        httpReq.header("Cookie", getCookie());
        String rbody = null;
        int rcode = -1;
        try {
            JSONObject json = new JSONObject();
            json.put("latitude_start", startPoint.latitude);
            json.put("longitude_start", startPoint.longitude);
            json.put("latitude_end", endPoint.latitude);
            json.put("longitude_end", endPoint.longitude);
            json.put("num", pageSize);
            httpReq.send(json.toString());
            rcode = httpReq.code();
            rbody = httpReq.body();
            // Unlike the other methods, only the body is logged here, not the status code.
            Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s", UserApiUrls.yaccountGpsUrl, json.toString(),rbody));
            if (rcode == HttpURLConnection.HTTP_OK) {
                return new ValueHolder<>(rbody, 0);
            } else {
                return new ValueHolder<>(null, -1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new ValueHolder<>(null, -1);
        }
    }

    /**
     * GET on yaccountLiveUrl formatted with cid; the raw reply is returned on 200.
     */
    public ValueHolder<String> getCameraVideos(String cid) {
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.get(String.format(UserApiUrls.yaccountLiveUrl, cid));
        httpReq.contentType("application/json");
        httpReq.header("Cookie", getCookie());
        String rbody = null;
        int rcode = -1;
        try {
            rcode = httpReq.code();
            rbody = httpReq.body();
            Logger.info(TAG, String.format("url:%s|rsp:%s", String.format(UserApiUrls.yaccountLiveUrl, cid),rbody+rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                return new ValueHolder<>(rbody, 0);
            } else {
                return new ValueHolder<>(null, -1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new ValueHolder<>(null, -1);
        }
    }

    /**
     * Posts the user's numeric id with the cid to yaccountAddWatcherUrl. A null user throws inside
     * the try and gives -1.
     */
    public ValueHolder<String> bindCamera(User user, String cid) {
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.post(UserApiUrls.yaccountAddWatcherUrl);
        httpReq.contentType("application/json");
        httpReq.header("Cookie", getCookie());
        String rbody = null;
        int rcode = -1;
        try {
            JSONObject json = new JSONObject();
            json.put("userId", user.id);
            json.put("cid", cid);

            httpReq.send(json.toString());
            rcode = httpReq.code();
            rbody = httpReq.body();
            Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s", UserApiUrls.yaccountAddWatcherUrl, json.toString(),rbody+rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                return new ValueHolder<>(rbody, 0);
            } else {
                return new ValueHolder<>(null, -1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new ValueHolder<>(null, -1);
        }
    }

    /**
     * Mirror of bindCamera: the same userId and cid body, posted to yaccountLeaveWatcherUrl.
     */
    public ValueHolder<String> unbindCamera(User user, String cid) {
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.post(UserApiUrls.yaccountLeaveWatcherUrl);
        httpReq.contentType("application/json");
        httpReq.header("Cookie", getCookie());
        String rbody = null;
        int rcode = -1;
        try {
            JSONObject json = new JSONObject();
            json.put("userId", user.id);
            json.put("cid", cid);

            httpReq.send(json.toString());
            rcode = httpReq.code();
            rbody = httpReq.body();
            Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s", UserApiUrls.yaccountLeaveWatcherUrl, json.toString(),rbody+rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                return new ValueHolder<>(rbody, 0);
            } else {
                return new ValueHolder<>(null, -1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new ValueHolder<>(null, -1);
        }
    }

    /**
     * GET on yaccountCamaraSfOrSpUrl formatted with id; the raw reply is returned on 200.
     */
    public ValueHolder<String> getCameraMessages(String id) {
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.get(String.format(UserApiUrls.yaccountCamaraSfOrSpUrl, id));
        httpReq.contentType("application/json");
        httpReq.header("Cookie", getCookie());
        String rbody = null;
        int rcode = -1;
        try {
            rcode = httpReq.code();
            rbody = httpReq.body();
            Logger.info(TAG, String.format("url:%s|rsp:%s", String.format(UserApiUrls.yaccountCamaraSfOrSpUrl, id),rbody+rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                return new ValueHolder<>(rbody, 0);
            } else {
                return new ValueHolder<>(null, -1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new ValueHolder<>(null, -1);
        }
    }

    /**
     * Posts iccid, cid and the caller's actionType number to simSendSmsUrl. actionType is passed
     * through unchecked, so its valid range is set by the server.
     */
    public ValueHolder<String> operateSimCamera(String iccid, String cid,int actionType) {
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.post(UserApiUrls.simSendSmsUrl);
        httpReq.contentType("application/json");
        httpReq.header("Cookie", getCookie());
        String rbody = null;
        int rcode = -1;
        try {
            JSONObject json = new JSONObject();
            json.put("iccid", iccid);
            json.put("cid", cid);
            json.put("actionType", actionType);

            httpReq.send(json.toString());
            rcode = httpReq.code();
            rbody = httpReq.body();
            Logger.info(TAG, String.format("url:%s|parm:%s|rsp:%s", UserApiUrls.simSendSmsUrl, json.toString(),rbody+rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                return new ValueHolder<>(rbody, 0);
            } else {
                return new ValueHolder<>(null, -1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new ValueHolder<>(null, -1);
        }
    }

    /**
     * Posts cid and status to yaccountCamaraShareStatusUrl.
     */
    public ValueHolder<String> updateShareStatus(String cid, String uname,int status) {
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.post(UserApiUrls.yaccountCamaraShareStatusUrl);
        httpReq.contentType("application/json");
        httpReq.header("Cookie", getCookie());
        String rbody = null;
        int rcode = -1;
        try {
            JSONObject json = new JSONObject();
            json.put("cid", cid);
            // The uname argument is sent under the key shareUrl, so callers must pass whatever
            // value the server expects in that member.
            json.put("shareUrl", uname);
            json.put("status", status);

            httpReq.send(json.toString());
            rcode = httpReq.code();
            rbody = httpReq.body();
            Logger.info(TAG, String.format("url:%s|parm:%s|rsp:%s", UserApiUrls.yaccountCamaraShareStatusUrl, json.toString(), rbody+rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                return new ValueHolder<>(rbody, 0);
            } else {
                return new ValueHolder<>(null, -1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new ValueHolder<>(null, -1);
        }
    }

    /**
     * Posts {"cid":...} to simDeviceIsOnlineUrl and returns the raw reply.
     */
    public ValueHolder<String> getCameraShareList(String cid) {
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.post(UserApiUrls.simDeviceIsOnlineUrl);
        httpReq.contentType("application/json");
        httpReq.header("Cookie", getCookie());
        String rbody = null;
        int rcode = -1;
        try {
            JSONObject json = new JSONObject();
            json.put("cid", cid);
            httpReq.send(json.toString());
            rcode = httpReq.code();
            rbody = httpReq.body();
            Logger.info(TAG, String.format("url:%s|parm:%s|rsp:%s", UserApiUrls.simDeviceIsOnlineUrl, json.toString(),rbody+rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                return new ValueHolder<>(rbody, 0);
            } else {
                return new ValueHolder<>(null, -1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new ValueHolder<>(null, -1);
        }
    }

    /**
     * GET on yaccountCheckHeartUrl formatted with id, using the Cookie header.
     */
    public ValueHolder<String> getUserMessages(String id) {
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.get(String.format(UserApiUrls.yaccountCheckHeartUrl, id));
        httpReq.contentType("application/json");
        httpReq.header("Cookie", getCookie());
        String rbody = null;
        int rcode = -1;
        try {
            rcode = httpReq.code();
            rbody = httpReq.body();
            Logger.info(TAG, String.format("url:%s|rsp:%s", String.format(UserApiUrls.yaccountCheckHeartUrl, id),rbody+rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                return new ValueHolder<>(rbody, 0);
            } else {
                return new ValueHolder<>(null, -1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new ValueHolder<>(null, -1);
        }
    }

    /**
     * Sends msg verbatim as the request body, so the caller must supply valid JSON text; nothing
     * here builds or checks it.
     */
    public ValueHolder<String> sendRawMessage(String msg) {
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.post(UserApiUrls.yaccountSendMsgUrl);
        httpReq.contentType("application/json");
        httpReq.header("Cookie", getCookie());
        String rbody = null;
        int rcode = -1;
        try {
            httpReq.send(msg);
            rcode = httpReq.code();
            rbody = httpReq.body();
            Logger.info(TAG, String.format("url:%s|msg:%s|rsp:%s", UserApiUrls.yaccountSendMsgUrl, msg,rbody+rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                // Success returns a null value with code 0, so callers learn only whether the post
                // was accepted, not what the server replied.
                return new ValueHolder<>(null, 0);
            } else {
                return new ValueHolder<>(null, -1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new ValueHolder<>(null, -1);
        }
    }

    /**
     * Posts a message built by TopvdnMsg.creatToUserMsg from aid, title and content to the camera
     * console, authenticated by the user token only.
     */
    public ValueHolder<String> sendUserMessage(String  aid, String title, String content) {
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.post(Constants.topvdnApiPre + "/API/message/users/touser");
        httpReq.contentType("application/json");
        httpReq.header("X-User-Token", SdkManager.getInstance().vodManager.getUserToken());
        String rbody = null;
        int rcode = -1;
        try {
            httpReq.send(TopvdnMsg.creatToUserMsg(aid, title, content));
            rcode = httpReq.code();
            rbody = httpReq.body();
            // Only content is logged, not the full message sent, so aid and title never reach the
            // log.
            Logger.info(TAG, String.format("url:%s|msg:%s|rsp:%s", Constants.topvdnApiPre + "/API/message/users/touser", content,rbody+rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                // Like sendRawMessage, success returns a null value with code 0.
                return new ValueHolder<>(null, 0);
            } else {
                return new ValueHolder<>(null, -1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new ValueHolder<>(null, -1);
        }
    }

    /**
     * Posts a message built by TopvdnMsg.creatToCamMsg from content, authenticated by both the
     * user token and a device token.
     */
    public ValueHolder<String> sendCameraMessage(VodDevice vodDevice, String content) {
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.post(Constants.topvdnApiPre + "/API/message/tocamera");
        httpReq.contentType("application/json");
        httpReq.header("X-User-Token", SdkManager.getInstance().vodManager.getUserToken());
        // The device token comes from fetchDeviceAccessToken at call time rather than from
        // vodDevice.accessToken as in uploadCameraConfig. It is fetched before the try, so its
        // exceptions reach the caller.
        httpReq.header("X-Access-Token", SdkManager.getInstance().vodManager.fetchDeviceAccessToken(vodDevice));

        String rbody = null;
        int rcode = -1;
        try {
            httpReq.send(TopvdnMsg.creatToCamMsg(content));
            rcode = httpReq.code();
            rbody = httpReq.body();
            Logger.info(TAG, String.format("url:%s|msg:%s|rsp:%s", Constants.topvdnApiPre + "/API/message/tocamera", content,rbody+rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                // Unlike the two other send methods, this one returns the raw reply on success.
                return new ValueHolder<>(rbody, 0);
            } else {
                return new ValueHolder<>(null, -1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new ValueHolder<>(null, -1);
        }
    }

    /**
     * Downloads fileurl into the file at path. Exceptions are logged and swallowed, so the
     * listener is the only way the caller learns the outcome.
     */
    public void  downloadFile(String fileurl, String path,DownloadListener listener) {
        // A fresh FileDownloader is created per call, so concurrent downloads do not share one
        // downloader instance.
        FileDownloader fileDownloader = new FileDownloader();
        File localFile = new File(path);
        try {
            fileDownloader.download(fileurl, localFile, listener, false);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * GET on termdevAuthQueryUserDevsUrl formatted with the numeric user id, using the Cookie
     * header.
     */
    public ValueHolder<String> getUserCloudInfo(long userId) {
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.get(String.format(UserApiUrls.termdevAuthQueryUserDevsUrl, userId));
        httpReq.contentType("application/json");
        httpReq.header("Cookie", getCookie());
        String rbody = null;
        int rcode = -1;
        try {
             rcode = httpReq.code();
            rbody = httpReq.body();
            Logger.info(TAG, String.format("url:%s|rsp:%s", String.format(UserApiUrls.termdevAuthQueryUserDevsUrl, userId),rbody+rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                return new ValueHolder<>(rbody, 0);
            } else {
                return new ValueHolder<>(null, -1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new ValueHolder<>(null, -1);
        }
    }

    /**
     * Posts {"iccid":...} to simQueryStatusUrl and returns the raw reply on 200.
     */
    public ValueHolder<String> querySimStatus(String iccid) {
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.post(UserApiUrls.simQueryStatusUrl);
        httpReq.contentType("application/json");
        httpReq.header("Cookie", getCookie());
        String rbody = null;
        int rcode = -1;
        try {
            JSONObject json = new JSONObject();
            json.put("iccid", iccid);
            httpReq.send(json.toString());
            rcode = httpReq.code();
            rbody = httpReq.body();
            Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s", UserApiUrls.simQueryStatusUrl, json.toString(),rbody+rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                return new ValueHolder<>(rbody, 0);
            } else {
                return new ValueHolder<>(null, -1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new ValueHolder<>(null, -1);
        }
    }

    /**
     * Same body as querySimStatus, a single iccid member, but posted to simQueryFlowV2Url.
     */
    public ValueHolder<String> queryIccidInfo(String iccid) {
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.post(UserApiUrls.simQueryFlowV2Url);
        httpReq.contentType("application/json");
        httpReq.header("Cookie", getCookie());
        String rbody = null;
        int rcode = -1;
        try {
            JSONObject json = new JSONObject();
            json.put("iccid", iccid);
            httpReq.send(json.toString());
            rcode = httpReq.code();
            rbody = httpReq.body();
            Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s", UserApiUrls.simQueryFlowV2Url, json.toString(),rbody+rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                return new ValueHolder<>(rbody, 0);
            } else {
                return new ValueHolder<>(null, -1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new ValueHolder<>(null, -1);
        }
    }

    /**
     * Posts the tradeId to simOrderEnsureUrl. org.json drops a key whose value is null, so a null
     * tradeId sends an empty object.
     */
    public ValueHolder<String> queryOrder(String tradeId) {
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.post(UserApiUrls.simOrderEnsureUrl);
        httpReq.contentType("application/json");
        httpReq.header("Cookie", getCookie());
        String rbody = null;
        int rcode = -1;
        try {
            JSONObject json = new JSONObject();
            json.put("tradeId", tradeId);

            httpReq.send(json.toString());
            rcode = httpReq.code();
            rbody = httpReq.body();
            Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s", UserApiUrls.simOrderEnsureUrl, json.toString(),rbody+rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                return new ValueHolder<>(rbody, 0);
            } else {
                return new ValueHolder<>(null, -1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new ValueHolder<>(null, -1);
        }
    }

    /**
     * Posts {"iccid":iccid}; the reply lists the SIM's plans in use and those bought for later
     * months.
     */
    public ValueHolder<String> queryAccountStatusBySim(String iccid) {
        // Reuses the single-iccid body of querySimStatus, posted to simQueryPurchasedRatePlanUrl.
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.post(UserApiUrls.simQueryPurchasedRatePlanUrl);
        httpReq.contentType("application/json");
        httpReq.header("Cookie", getCookie());
        String rbody = null;
        int rcode = -1;
        try {
            JSONObject json = new JSONObject();
            json.put("iccid", iccid);
            httpReq.send(json.toString());
            rcode = httpReq.code();
            rbody = httpReq.body();
            Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s", UserApiUrls.simQueryPurchasedRatePlanUrl, json.toString(),rbody+rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                return new ValueHolder<>(rbody, 0);
            } else {
                return new ValueHolder<>(null, -1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new ValueHolder<>(null, -1);
        }
    }

    /**
     * Posts the mdn and numeric ratePlanId to simBuyRatePlanUrl and returns the raw reply on 200.
     */
    public ValueHolder<String> buyRatePlan(String mdn, int ratePlanId) {
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.post(UserApiUrls.simBuyRatePlanUrl);
        httpReq.contentType("application/json");
        httpReq.header("Cookie", getCookie());
        String rbody = null;
        int rcode = -1;
        try {
            JSONObject json = new JSONObject();
            json.put("mdn", mdn);
            json.put("ratePlanId", ratePlanId);
            httpReq.send(json.toString());
            rcode = httpReq.code();
            rbody = httpReq.body();
            Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s", UserApiUrls.simBuyRatePlanUrl, json.toString(),rbody+rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                return new ValueHolder<>(rbody, 0);
            } else {
                return new ValueHolder<>(null, -1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new ValueHolder<>(null, -1);
        }
    }

    /**
     * Posts the ratePlanStatus argument under the key ratePlanType to simQuerySalesRatePlanUrl.
     */
    public ValueHolder<String> queryRatePlans(int ratePlanStatus) {
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.post(UserApiUrls.simQuerySalesRatePlanUrl);
        httpReq.contentType("application/json");
        httpReq.header("Cookie", getCookie());
        String rbody = null;
        int rcode = -1;
        try {
            JSONObject json = new JSONObject();
            json.put("ratePlanType", ratePlanStatus);
            httpReq.send(json.toString());
            rcode = httpReq.code();
            rbody = httpReq.body();
            Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s", UserApiUrls.simQuerySalesRatePlanUrl, json.toString(), rbody + rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                return new ValueHolder<>(rbody, 0);
            } else {
                return new ValueHolder<>(null, -1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new ValueHolder<>(null, -1);
        }
    }

    /**
     * Reads four entries from args: ratePlanId, months and buyType must be integer strings, and
     * tradeId is passed as text.
     */
    public ValueHolder<String> createOrder(HashMap<String, String> args) {
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.post(UserApiUrls.simPrepareBuyRatePlanUrl);
        httpReq.contentType("application/json");
        httpReq.header("Cookie", getCookie());
        String rbody = null;
        int rcode = -1;
        try {
            JSONObject json = new JSONObject();
            // A missing key gives parseInt(null), and text such as "3m" also fails. Both throw
            // NumberFormatException inside the try, so the call returns -1 without sending
            // anything.
            json.put("ratePlanId", Integer.parseInt(args.get("ratePlanId")));
            json.put("months", Integer.parseInt(args.get("months")));
            json.put("buyType", Integer.parseInt(args.get("buyType")));
            json.put("tradeId",args.get("tradeId"));
            httpReq.send(json.toString());
            rcode = httpReq.code();
            rbody = httpReq.body();
            Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s", UserApiUrls.simPrepareBuyRatePlanUrl, json.toString(),rbody+rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                return new ValueHolder<>(rbody, 0);
            } else {
                return new ValueHolder<>(null, -1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new ValueHolder<>(null, -1);
        }
    }

    /**
     * Posts to simQueryDiscountUrl without sending any body, like getCloudStatus.
     */
    public ValueHolder<String> getRatePlans() {
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.post(UserApiUrls.simQueryDiscountUrl);
        httpReq.contentType("application/json");
        httpReq.header("Cookie", getCookie());
        String rbody = null;
        int rcode = -1;
        try {

            rcode = httpReq.code();
            rbody = httpReq.body();
            Logger.info(TAG, String.format("url:%s|rsp:%s", UserApiUrls.simQueryDiscountUrl, rbody+rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                return new ValueHolder<>(rbody, 0);
            } else {
                return new ValueHolder<>(null, -1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new ValueHolder<>(null, -1);
        }
    }

    /**
     * Posts the SIM iccid, the fixed targetValue ACTIVATED_NAME and the device uuid. A DeviceInfo
     * without simCardParamInfo throws inside the try and gives -1.
     */
    public ValueHolder<String> activateSim(DeviceInfo deviceInfo) {
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.post(UserApiUrls.simFirstActionUrl);
        httpReq.contentType("application/json");
        httpReq.header("Cookie", getCookie());
        String rbody = null;
        int rcode = -1;
        try {
            JSONObject json = new JSONObject();
            json.put("iccid", deviceInfo.simCardParamInfo.simCcid);
            json.put("targetValue","ACTIVATED_NAME");
            json.put("uuid",deviceInfo.uuid);
            httpReq.send(json.toString());
            rcode = httpReq.code();
            rbody = httpReq.body();
            Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s", UserApiUrls.simFirstActionUrl, json.toString(), rbody + rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                return new ValueHolder<>(rbody, 0);
            } else {
                return new ValueHolder<>(null, -1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new ValueHolder<>(null, -1);
        }
    }

    /**
     * Posts only the device's SIM iccid to simCheckStatusUrl and returns the raw reply.
     */
    public ValueHolder<String> querySimUsage(DeviceInfo deviceInfo) {
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.post(UserApiUrls.simCheckStatusUrl);
        httpReq.contentType("application/json");
        httpReq.header("Cookie", getCookie());
        String rbody = null;
        int rcode = -1;
        try {
            JSONObject json = new JSONObject();
            json.put("iccid", deviceInfo.simCardParamInfo.simCcid);
            httpReq.send(json.toString());
            rcode = httpReq.code();
            rbody = httpReq.body();
            Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s", UserApiUrls.simCheckStatusUrl, json.toString(), rbody + rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                return new ValueHolder<>(rbody, 0);
            } else {
                return new ValueHolder<>(null, -1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new ValueHolder<>(null, -1);
        }
    }

    /**
     * GET on simQueryLimitFlowUrl with no parameters and the Cookie header.
     */
    public ValueHolder<String> getPlanList() {
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.get(UserApiUrls.simQueryLimitFlowUrl);
        httpReq.contentType("application/json");
        httpReq.header("Cookie", getCookie());
        String rbody = null;
        int rcode = -1;
        try {
            rcode = httpReq.code();
            rbody = httpReq.body();
            // String.format with no arguments still parses % sequences, so simQueryLimitFlowUrl
            // must not contain a bare %, or this log line throws and the call returns -1.
            Logger.info(TAG, String.format("url:%s|rsp:%s", String.format(UserApiUrls.simQueryLimitFlowUrl), rbody + rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                return new ValueHolder<>(rbody, 0);
            } else {
                return new ValueHolder<>(null, -1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new ValueHolder<>(null, -1);
        }
    }

    /**
     * Sends the same three-member body as activateSim, differing only in the target URL,
     * simActivationUrl.
     */
    public ValueHolder<String> updateSimActivation(DeviceInfo deviceInfo) {
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.post(UserApiUrls.simActivationUrl);
        httpReq.contentType("application/json");
        httpReq.header("Cookie", getCookie());
        String rbody = null;
        int rcode = -1;
        try {
            JSONObject json = new JSONObject();
            json.put("iccid", deviceInfo.simCardParamInfo.simCcid);
            json.put("targetValue","ACTIVATED_NAME");
            json.put("uuid",deviceInfo.uuid);
            httpReq.send(json.toString());
            rcode = httpReq.code();
            rbody = httpReq.body();
            Logger.info(TAG, String.format("url:%s|params:%s|rsp:%s", UserApiUrls.simActivationUrl, json.toString(), rbody + rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                return new ValueHolder<>(rbody, 0);
            } else {
                return new ValueHolder<>(null, -1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new ValueHolder<>(null, -1);
        }
    }

    /**
     * Posts the SIM iccid with statusFlag 3 to simChangeToDeactiveUrl. The flag is fixed here, so
     * no caller can choose another status through this method.
     */
    public ValueHolder<String> cancelSim(DeviceInfo deviceInfo) {
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.post(UserApiUrls.simChangeToDeactiveUrl);
        httpReq.contentType("application/json");
        httpReq.header("Cookie", getCookie());
        String rbody = null;
        int rcode = -1;
        try {
            JSONObject json = new JSONObject();
            json.put("iccid", deviceInfo.simCardParamInfo.simCcid);
            json.put("statusFlag", 3);
            httpReq.send(json.toString());

            rcode = httpReq.code();
            rbody = httpReq.body();
             Logger.info(TAG, String.format("url:%s|unBindAry.toString():%s|rsp:%s", UserApiUrls.simChangeToDeactiveUrl,json.toString(), rbody+rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                return new ValueHolder<>(rbody, 0);
            } else {
                return new ValueHolder<>(null, -1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new ValueHolder<>(null, -1);
        }
    }
}
