/*
 * Wraps the follow and fan endpoints as blocking calls. Each call builds one MonitoredHttpRequest
 * with a JSON content type and the session cookie from getCookie(), sends a small JSON body, and
 * logs the URL, parameters, status and body under TAG. All results use one code scheme: 0 when the
 * status is 200, -3 when it is not (after the body goes to ErrorHandler.parseError), and -1 when
 * an exception is thrown while sending or parsing. Add and cancel return the bare code, while the
 * queries wrap the parsed value and the code in a ValueHolder, with a null value on either
 * failure.
 */
package com.bririrex.app.sdk.bz.usermgr.model.db;

import com.bririrex.app.sdk.bz.usermgr.ValueHolder;
import com.bririrex.app.sdk.bz.usermgr.UserApiUrls;
import com.bririrex.app.sdk.bz.usermgr.model.account.Attention;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.bz.usermgr.service.BaseCloudApi;
import com.bririrex.app.sdk.bz.usermgr.service.ErrorHandler;
import com.bririrex.app.sdk.net.http.request.MonitoredHttpRequest;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 关注相关接口请求
 *
 */
public class AttentionNao extends BaseCloudApi {

    /**
     * Log tag used for every info and error entry written from this class.
     */
    private static final String TAG = "AttentionNao";

    /**
     * 关注某人
     *
     * @param attentionId
     * @param byAttentionId
     * @return 0：成功 其他：失败
     */
    public int doAttentionAdd(long attentionId, long byAttentionId) {
        // Starts as success and is overwritten only by a non-200 status (-3) or a thrown exception
        // (-1), so any 200 reply counts as success whatever its body says.
        int code = 0;
        // The request is created and given its headers outside the try, so a failure at this stage
        // reaches the caller as an exception instead of becoming -1.
        MonitoredHttpRequest request = MonitoredHttpRequest.get(UserApiUrls.attentionAddUrl);
        request.contentType("application/json");
        request.header("Cookie", getCookie());

        try {
            JSONObject json = new JSONObject();
            // The follower and followed ids go in as JSON numbers; doAttentionCancel and
            // queryAttentonInfo send the same pair of keys.
            json.put("atentionId", attentionId);
            json.put("byAttentionId", byAttentionId);

            // The JSON text is written as the request body, and the status and reply are read only
            // after it, so they describe this exchange.
            request.send(json.toString());
            int rsp = request.code();
            String rbody = request.body();

            // The whole exchange, including the raw reply body, is logged at info level before the
            // status is checked.
            Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s", UserApiUrls.attentionAddUrl, json.toString(), rsp,
                    rbody));
            // Only exactly 200 counts as success, so any other status, including other 2xx codes,
            // takes the failure path.
            if (rsp != 200) {
                // The parse result does not affect the return value, which becomes -3 here; if
                // parseError itself throws, the catch turns the result into -1 instead.
                ErrorHandler.parseError(rbody);
                code = -3;
            }
        } catch (Exception e) {
            // Every exception from building the JSON, network I/O or reading the reply is logged
            // with its stack and folded into -1.
            Logger.error(TAG, e);
            code = -1;
        }

        return code;
    }

    /**
     * 取消关注某人
     *
     * @param attentionId
     * @param byAttentionId
     * @return 0：成功 其他：失败
     */
    public int doAttentionCancel(long attentionId, long byAttentionId) {
        // Follows doAttentionAdd step for step against the cancel URL, with the same body keys,
        // the same status check and the same 0, -3 and -1 codes.
        int code = 0;
        MonitoredHttpRequest request = MonitoredHttpRequest.get(UserApiUrls.attentionCancelUrl);
        request.contentType("application/json");
        request.header("Cookie", getCookie());

        try {
            JSONObject json = new JSONObject();
            json.put("atentionId", attentionId);
            json.put("byAttentionId", byAttentionId);

            request.send(json.toString());
            int rsp = request.code();
            String rbody = request.body();

            Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s", UserApiUrls.attentionCancelUrl, json.toString(), rsp,
                    rbody));
            if (rsp != 200) {
                ErrorHandler.parseError(rbody);
                code = -3;
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            code = -1;
        }

        return code;
    }

    /**
     * 查看某个用户的关注列表
     *
     * @param userId 用户id
     * @return
     */
    public ValueHolder<List<Attention>> queryAttentonFollow(long userId) {
        // Unlike add and cancel, the list queries use POST, and the request is again created
        // before the try, so errors at this stage reach the caller.
        MonitoredHttpRequest request = MonitoredHttpRequest.post(UserApiUrls.attentionFollowUrl);
        request.contentType("application/json");
        request.header("Cookie", getCookie());

        // Assigned exactly once on each of the three paths below (success, non-200, exception), so
        // a holder is always returned.
        ValueHolder<List<Attention>> result;
        try {
            JSONObject json = new JSONObject();
            json.put("userId", userId);

            request.send(json.toString());
            int rsp = request.code();
            String rbody = request.body();

            Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s", UserApiUrls.attentionFollowUrl, json.toString(), rsp,
                    rbody));
            if (rsp == 200) {
                // A 200 reply is mapped by JsonUtils, using the omapper inherited from
                // BaseCloudApi, into an ArrayList of Attention; if that mapping throws, the catch
                // returns -1 rather than -3.
                List<Attention> list = JsonUtils.fromJson(omapper, rbody, ArrayList.class, Attention.class);
                result = new ValueHolder<List<Attention>>(list, 0);
            } else {
                ErrorHandler.parseError(rbody);
                // On failure the value is null, so callers must check the code before touching the
                // list.
                result = new ValueHolder<List<Attention>>(null, -3);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            result = new ValueHolder<List<Attention>>(null, -1);
        }

        return result;
    }
    
    /**
     * 查看某个用户的关注列表
     *
     * @param userId 用户id
     * @param pageNo 页码
     * @param pageSize 每页大小
     * @return
     */
    public ValueHolder<List<Attention>> queryAttentonFollow(long userId, int pageNo, int pageSize) {
        // Same as the single-argument overload plus paging fields; pageNo and pageSize are sent
        // exactly as given, with no range check, so the server decides what 0 or negative values
        // mean.
        MonitoredHttpRequest request = MonitoredHttpRequest.post(UserApiUrls.attentionFollowUrl);
        request.contentType("application/json");
        request.header("Cookie", getCookie());

        ValueHolder<List<Attention>> result;
        try {
            JSONObject json = new JSONObject();
            json.put("userId", userId);
            // The paging keys are snake_case, unlike the camelCase userId key in the same body.
            json.put("page_num", pageNo);
            json.put("page_size", pageSize);

            request.send(json.toString());
            int rsp = request.code();
            String rbody = request.body();

            Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s", UserApiUrls.attentionFollowUrl, json.toString(), rsp,
                    rbody));
            if (rsp == 200) {
                List<Attention> list = JsonUtils.fromJson(omapper, rbody, ArrayList.class, Attention.class);
                result = new ValueHolder<List<Attention>>(list, 0);
            } else {
                ErrorHandler.parseError(rbody);
                result = new ValueHolder<List<Attention>>(null, -3);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            result = new ValueHolder<List<Attention>>(null, -1);
        }

        return result;
    }

    /**
     * 查看某个用户的粉丝列表
     *
     * @param userId 用户id
     * @return
     */
    public ValueHolder<List<Attention>> queryAttentonFans(long userId) {
        // Same flow as queryAttentonFollow with only the URL changed, so fans are also parsed as a
        // list of Attention.
        MonitoredHttpRequest request = MonitoredHttpRequest.post(UserApiUrls.attentionFansUrl);
        request.contentType("application/json");
        request.header("Cookie", getCookie());

        ValueHolder<List<Attention>> result;
        try {
            JSONObject json = new JSONObject();
            json.put("userId", userId);

            request.send(json.toString());
            int rsp = request.code();
            String rbody = request.body();

            Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s", UserApiUrls.attentionFansUrl, json.toString(), rsp,
                    rbody));
            if (rsp == 200) {
                List<Attention> list = JsonUtils.fromJson(omapper, rbody, ArrayList.class, Attention.class);
                result = new ValueHolder<List<Attention>>(list, 0);
            } else {
                ErrorHandler.parseError(rbody);
                result = new ValueHolder<List<Attention>>(null, -3);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            result = new ValueHolder<List<Attention>>(null, -1);
        }

        return result;
    }
    
    /**
     * 查看某个用户的粉丝列表
     *
     * @param userId 用户id
     * @param pageNo 页码
     * @param pageSize 每页大小
     * @return
     */
    public ValueHolder<List<Attention>> queryAttentonFans(long userId, int pageNo, int pageSize) {
        // Paged fan list whose body carries userId, page_num and page_size exactly as in the paged
        // follow query.
        MonitoredHttpRequest request = MonitoredHttpRequest.post(UserApiUrls.attentionFansUrl);
        request.contentType("application/json");
        request.header("Cookie", getCookie());

        ValueHolder<List<Attention>> result;
        try {
            JSONObject json = new JSONObject();
            json.put("userId", userId);
            json.put("page_num", pageNo);
            json.put("page_size", pageSize);

            request.send(json.toString());
            int rsp = request.code();
            String rbody = request.body();

            Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s", UserApiUrls.attentionFansUrl, json.toString(), rsp,
                    rbody));
            if (rsp == 200) {
                List<Attention> list = JsonUtils.fromJson(omapper, rbody, ArrayList.class, Attention.class);
                result = new ValueHolder<List<Attention>>(list, 0);
            } else {
                ErrorHandler.parseError(rbody);
                result = new ValueHolder<List<Attention>>(null, -3);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            result = new ValueHolder<List<Attention>>(null, -1);
        }

        return result;
    }

    /**
     * 查询关注数目和粉丝数目
     *
     * @param userId 用户id
     * @return rst[0]:fans rst[1]:attention
     */
    public ValueHolder<int[]> queryAttentonNums(long userId) {
        // The counts come back as one JSON object rather than a list, so the reply is read with
        // org.json instead of JsonUtils.
        MonitoredHttpRequest request = MonitoredHttpRequest.post(UserApiUrls.attentionCountUrl);
        request.contentType("application/json");
        request.header("Cookie", getCookie());

        ValueHolder<int[]> result;
        try {
            JSONObject json = new JSONObject();
            json.put("userId", userId);

            request.send(json.toString());
            int rsp = request.code();
            String rbody = request.body();

            Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s", UserApiUrls.attentionCountUrl, json.toString(), rsp,
                    rbody));
            if (rsp == 200) {
                // Index 0 holds the fan count and index 1 the follow count; for example, a reply
                // of {"fans":3,"attention":5} gives {3, 5}.
                int[] rst = new int[2];
                // A body that is not a JSON object makes this constructor throw, which ends in -1.
                JSONObject rjson = new JSONObject(rbody);
                // optInt yields 0 for a missing or non-numeric key, so an incomplete reply still
                // succeeds, with zero counts, instead of failing.
                rst[0] = rjson.optInt("fans");
                rst[1] = rjson.optInt("attention");
                Logger.info(TAG, "rst[0]=" + rst[0] + ",rst[1]=" + rst[1]);
                result = new ValueHolder<int[]>(rst, 0);
            } else {
                ErrorHandler.parseError(rbody);
                result = new ValueHolder<int[]>(null, -3);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            result = new ValueHolder<int[]>(null, -1);
        }

        return result;
    }

    /**
     * 查询两个用户之间的关注信息
     *
     * @param attentionId
     * @param byAttentionId
     * @return 第一条关注信息，没有则为null
     */
    public ValueHolder<Attention> queryAttentonInfo(long attentionId, long byAttentionId) {
        // Checks the relation between the two ids, using the same key pair as add and cancel.
        MonitoredHttpRequest request = MonitoredHttpRequest.post(UserApiUrls.attentionAlreadyUrl);
        request.contentType("application/json");
        request.header("Cookie", getCookie());

        ValueHolder<Attention> result;
        try {
            JSONObject json = new JSONObject();
            json.put("atentionId", attentionId);
            json.put("byAttentionId", byAttentionId);

            request.send(json.toString());
            int rsp = request.code();
            String rbody = request.body();

            Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s", UserApiUrls.attentionAlreadyUrl, json.toString(), rsp,
                    rbody));
            if (rsp == 200) {
                List<Attention> list = JsonUtils.fromJson(omapper, rbody, ArrayList.class, Attention.class);
                // Only the first element is kept. An empty reply list gives a null value with code
                // 0, so callers tell an absent record from a failure by the code, not by the
                // value.
                Attention attention = null;
                if (list.size() > 0) {
                    attention = list.get(0);
                }
                result = new ValueHolder<Attention>(attention, 0);
            } else {
                ErrorHandler.parseError(rbody);
                result = new ValueHolder<Attention>(null, -3);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            result = new ValueHolder<Attention>(null, -1);
        }

        return result;
    }

    /**
     * 查询推荐关注的用户列表
     *
     * @param userId 用户id
     * @return
     */
    public ValueHolder<List<User>> queryAttentonRecommendList(long userId) {
        // Same POST flow as the other queries, but the reply array is mapped to User objects
        // instead of Attention.
        MonitoredHttpRequest request = MonitoredHttpRequest.post(UserApiUrls.attentionReferrerUrl);
        request.contentType("application/json");
        request.header("Cookie", getCookie());

        ValueHolder<List<User>> result;
        try {
            JSONObject json = new JSONObject();
            json.put("userId", userId);

            request.send(json.toString());
            int rsp = request.code();
            String rbody = request.body();

            Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s", UserApiUrls.attentionReferrerUrl, json.toString(), rsp,
                    rbody));
            if (rsp == 200) {
                List<User> list = JsonUtils.fromJson(omapper, rbody, ArrayList.class, User.class);
                result = new ValueHolder<List<User>>(list, 0);
            } else {
                ErrorHandler.parseError(rbody);
                result = new ValueHolder<List<User>>(null, -3);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            result = new ValueHolder<List<User>>(null, -1);
        }

        return result;
    }
}
