package com.bririrex.app.sdk.bz.paiyouq.api;

import com.bririrex.app.sdk.bz.paiyouq.model.ResfragMsg;
import com.bririrex.app.sdk.bz.usermgr.UserApiUrls;
import com.bririrex.app.sdk.common.exception.SdkException;

import java.util.List;

/**
 * 故事消息接口：别人对我的故事点赞、评论、收藏
 */
public class ResfragMsgApi extends PaiyouqApi {

    public ResfragMsgApi() {
        super("ResfragMsgApi");
    }

    /**
     * Messages of the user, newest first, sent before lastDate (no bound when lastDate is not
     * positive).
     */
    public List<ResfragMsg> queryList(long pkUserId, int pageNo, int pageSize, long lastDate) throws SdkException {
        return parseList(get(page(UserApiUrls.resMsgFragUrl + "?userId=" + pkUserId + "&lastDate=" + lastDate,
                pageNo, pageSize)), ResfragMsg.class);
    }

    /**
     * Null when the server cannot be asked.
     */
    public Boolean hasUnread() {
        try {
            return getCount() > 0;
        } catch (SdkException e) {
            return null;
        }
    }

    /**
     * Number of unread messages, 0 when the server cannot be asked.
     */
    public long getUnreadCount() {
        try {
            return getCount();
        } catch (SdkException e) {
            return 0;
        }
    }

    private long getCount() throws SdkException {
        return Long.parseLong(get(UserApiUrls.resMsgFragCountUrl).trim());
    }
}
