/*
 * Posts feedback threads and messages to the cloud service and reads them back as JSON-mapped
 * models. Each call goes through send, which sets the JSON content type and the session cookie,
 * writes a body only when one is given, and returns the status and body as strings. It returns
 * null when anything throws. Callers turn that pair into a result code or a parsed model.
 */
package com.bririrex.app.sdk.bz.feedback.dao;

import com.bririrex.app.sdk.bz.feedback.model.Feedback;
import com.bririrex.app.sdk.bz.feedback.model.FeedbackMsg;
import com.bririrex.app.sdk.bz.usermgr.UserApiUrls;
import com.bririrex.app.sdk.bz.usermgr.service.BaseCloudApi;
import com.bririrex.app.sdk.bz.usermgr.service.ErrorHandler;
import com.bririrex.app.sdk.net.http.request.MonitoredHttpRequest;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈接口。Actions answer 0 on success, the server's error code on a refusal and -1 when no
 * answer came; queries answer null when they failed.
 */
public class FeedbackRemote extends BaseCloudApi {
    private static final String TAG = "FeedbackRemote";
    /**
     * Whether the last request got an answer from the server.
     */
    private volatile boolean connected;

    /**
     * Reflects only the most recent send. A refusal still counts as connected, because a status
     * came back.
     */
    public boolean isConnected() {
        return connected;
    }

    /**
     * 提交反馈，成功后 feedback.id 为服务端的id
     */
    public int submitFeedback(Feedback feedback) {
        MonitoredHttpRequest request = MonitoredHttpRequest.post(UserApiUrls.appFeedbackUrl);
        String[] rsp = send(request, UserApiUrls.appFeedbackUrl, toJson(feedback));
        if (rsp == null) {
            return -1;
        }
        // Any status other than 200 is parsed as an error body and its code is returned. The
        // feedback keeps its old id.
        if (!"200".equals(rsp[0])) {
            return ErrorHandler.parseError(rsp[1]);
        }
        // On 200 the body is the new id as plain text; for example "1024\n" trims to 1024. A body
        // that is not a number throws NumberFormatException out of this method.
        feedback.id = Long.parseLong(rsp[1].trim());
        return 0;
    }

    /**
     * 追问，成功后 msg.id 为服务端的id
     */
    public int sendFeedbackMsg(FeedbackMsg msg) {
        MonitoredHttpRequest request = MonitoredHttpRequest.post(UserApiUrls.feedbackMsgUrl);
        String[] rsp = send(request, UserApiUrls.feedbackMsgUrl, toJson(msg));
        if (rsp == null) {
            return -1;
        }
        if (!"200".equals(rsp[0])) {
            return ErrorHandler.parseError(rsp[1]);
        }
        msg.id = Long.parseLong(rsp[1].trim());
        return 0;
    }

    /**
     * Tells the server the message has been read.
     */
    public int deleteFeedbackMsg(FeedbackMsg msg) {
        // Builds a DELETE with no body whose last path segment is the message id. For example, id
        // 42 appends /42 to the alternate message url.
        String url = UserApiUrls.feedbackMsgAltUrl + "/" + msg.id;
        String[] rsp = send(MonitoredHttpRequest.delete(url), url, null);
        if (rsp == null) {
            return -1;
        }
        return "200".equals(rsp[0]) ? 0 : ErrorHandler.parseError(rsp[1]);
    }

    public Feedback queryFeedback(long id) {
        // The id is filled into the url pattern with String.format. An unreachable server, a
        // refusal or unreadable JSON each give null.
        String url = String.format(UserApiUrls.feedbackByIdUrl, id);
        String[] rsp = send(MonitoredHttpRequest.get(url), url, null);
        if (rsp == null || !"200".equals(rsp[0])) {
            return null;
        }
        try {
            return omapper.readValue(rsp[1], Feedback.class);
        } catch (Exception e) {
            Logger.error(TAG, "json:" + rsp[1], e);
            return null;
        }
    }

    /**
     * The user's feedback threads, newest first.
     *
     * @param userId -1 for the signed-in user
     */
    public List<Feedback> queryFeedbacks(long userId, int pageNo, int pageSize) {
        // For userId -1, page 2 and size 20, the query string is
        // ?userId=-1&page_num=2&page_size=20.
        return queryList(UserApiUrls.feedbackAllUrl + "?userId=" + userId + "&page_num=" + pageNo + "&page_size="
                + pageSize, Feedback.class);
    }

    /**
     * Messages of one thread, oldest first.
     *
     * @param userId -1 for the signed-in user
     */
    public List<FeedbackMsg> queryFeedbackMsgs(long userId, long feedbackId, int pageNo, int pageSize) {
        return queryList(String.format(UserApiUrls.feedbackMsgsUrl, feedbackId) + "?userId=" + userId + "&page_num="
                + pageNo + "&page_size=" + pageSize, FeedbackMsg.class);
    }

    /**
     * Messages the signed-in user has not read yet, in all threads.
     */
    public List<FeedbackMsg> queryNewMsgs() {
        return queryList(UserApiUrls.feedbackMsgNewUrl, FeedbackMsg.class);
    }

    private <T> List<T> queryList(String url, Class<T> type) {
        String[] rsp = send(MonitoredHttpRequest.get(url), url, null);
        if (rsp == null || !"200".equals(rsp[0])) {
            return null;
        }
        try {
            // Reads the body as a list of the given element type. Bad JSON is logged along with
            // the body and gives null, just as a refusal does.
            return JsonUtils.fromJson(omapper, rsp[1], ArrayList.class, type);
        } catch (Exception e) {
            Logger.error(TAG, "json:" + rsp[1], e);
            return null;
        }
    }

    private String toJson(Object body) {
        try {
            return omapper.writeValueAsString(body);
        } catch (Exception e) {
            // A serialization failure is thrown, not returned as a code, so submitFeedback and
            // sendFeedbackMsg can throw instead of returning -1.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * @return the status and the body, or null when the server could not be reached
     */
    private String[] send(MonitoredHttpRequest request, String url, String body) {
        try {
            request.contentType("application/json");
            request.header("Cookie", getCookie());
            // GET and DELETE calls pass null and write nothing, so only the two posts carry a
            // body.
            if (body != null) {
                request.send(body);
            }
            int rsp = request.code();
            String rbody = request.body();
            // Set only after both the code and the body were read without an exception, whatever
            // the status.
            connected = true;
            Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s", url, body, rsp, rbody));
            if (rsp != 200) {
                Logger.warn(TAG, "refused " + url + ": " + rbody);
            }
            return new String[]{String.valueOf(rsp), rbody};
        } catch (Exception e) {
            // Any exception, including one from setting headers or reading the body, marks the
            // link as down and returns null. The public actions map that null to -1.
            connected = false;
            Logger.error(TAG, "url:" + url, e);
            return null;
        }
    }
}
