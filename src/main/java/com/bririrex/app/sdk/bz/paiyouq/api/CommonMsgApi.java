package com.bririrex.app.sdk.bz.paiyouq.api;

import com.bririrex.app.sdk.bz.paiyouq.model.CommonMsg;
import com.bririrex.app.sdk.bz.usermgr.UserApiUrls;
import com.bririrex.app.sdk.common.exception.SdkException;

import java.util.List;

/**
 * 通用消息接口
 */
public class CommonMsgApi extends PaiyouqApi {

    public CommonMsgApi() {
        super("CommonMsgApi");
    }

    /**
     * The signed-in user's new messages; null when the request failed.
     */
    public List<CommonMsg> queryNew() {
        try {
            return parseList(get(UserApiUrls.msgAllNewUrl), CommonMsg.class);
        } catch (SdkException e) {
            return null;
        }
    }

    /**
     * Stores the message's isNew on the server.
     *
     * @return 0 on success, else the error code
     */
    public int update(CommonMsg msg) {
        return code(UserApiUrls.msgUrl + msg.id, "PUT", msg);
    }
}
