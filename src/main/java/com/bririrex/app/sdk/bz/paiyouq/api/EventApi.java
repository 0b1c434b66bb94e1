package com.bririrex.app.sdk.bz.paiyouq.api;

import com.bririrex.app.sdk.bz.paiyouq.model.EventInfo;
import com.bririrex.app.sdk.bz.usermgr.UserApiUrls;
import com.bririrex.app.sdk.bz.usermgr.ValueHolder;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.common.exception.SdkException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 活动接口。Actions answer 0 on success, else the error code; lists are null when the request
 * failed.
 */
public class EventApi extends PaiyouqApi {

    public EventApi() {
        super("EventApi");
    }

    /**
     * 创建活动
     */
    public int add(EventInfo event) {
        return code(UserApiUrls.activeCreateUrl, "POST", event);
    }

    /**
     * 修改活动，also how a review (status 6) or a deletion (status 7) is asked for
     */
    public int update(EventInfo event) {
        return code(UserApiUrls.activeUpdateUrl, "POST", event);
    }

    public ValueHolder<EventInfo> getEvent(long eventId) {
        try {
            return new ValueHolder<EventInfo>(parse(post(UserApiUrls.activeDetailUrl, member(-1, eventId, null)),
                    EventInfo.class), 0);
        } catch (SdkException e) {
            return new ValueHolder<EventInfo>(null, e.getErrorCode());
        }
    }

    /**
     * 报名
     *
     * @param info contact the user gave
     */
    public int apply(long userId, long eventId, String info) {
        return code(UserApiUrls.activeJoinUrl, "POST", member(userId, eventId, info));
    }

    /**
     * 退出活动
     *
     * @param info reason
     */
    public int quit(long userId, long eventId, String info) {
        return code(UserApiUrls.activeOutUrl, "POST", member(userId, eventId, info));
    }

    /**
     * The organiser takes a member out of the event.
     */
    public int removeUser(long userId, long eventId, String info) {
        return code(UserApiUrls.activeOutUrl, "POST", member(userId, eventId, info));
    }

    /**
     * 取消活动 (the event is closed)
     */
    public int cancel(long userId, long eventId) {
        return code(UserApiUrls.activeCancelUrl, "POST", member(userId, eventId, null));
    }

    /**
     * Open events, newest first.
     *
     * @param shopId the shop that organises them, or -1 for all
     */
    public List<EventInfo> queryList(long shopId, int pageNo, int pageSize) {
        return queryEvents(UserApiUrls.activeReferrerUrl, "shopId", shopId, pageNo, pageSize);
    }

    /**
     * Events a user created or joined.
     */
    public List<EventInfo> queryMyEvents(long userId, int pageNo, int pageSize) {
        return queryEvents(UserApiUrls.activeCollectUrl, "userId", userId, pageNo, pageSize);
    }

    /**
     * Members of the event, latest joined first.
     */
    public List<User> queryJoinedUsers(long eventId, int pageNo, int pageSize) {
        try {
            return parseList(post(UserApiUrls.activeParticipateUrl, paged("eventId", eventId, pageNo, pageSize)),
                    User.class);
        } catch (SdkException e) {
            return null;
        }
    }

    private List<EventInfo> queryEvents(String url, String key, long id, int pageNo, int pageSize) {
        try {
            return parseList(post(url, paged(key, id, pageNo, pageSize)), EventInfo.class);
        } catch (SdkException e) {
            return null;
        }
    }

    private static String member(long userId, long eventId, String info) {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("eventId", eventId);
            if (info != null) {
                json.put("info", info);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json.toString();
    }

    private static String paged(String key, long id, int pageNo, int pageSize) {
        JSONObject json = new JSONObject();
        try {
            json.put(key, id);
            json.put("page_num", pageNo);
            json.put("page_size", pageSize);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json.toString();
    }
}
