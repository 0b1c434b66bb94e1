package com.bririrex.app.sdk.bz.paiyouq.api;

import com.bririrex.app.sdk.bz.paiyouq.model.ResEnshrine;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.usermgr.UserApiUrls;
import com.bririrex.app.sdk.common.exception.SdkException;

import java.util.List;

/**
 * 收藏接口
 */
public class EnshrineApi extends PaiyouqApi {

    public EnshrineApi() {
        super("EnshrineApi");
    }

    /**
     * @return 0 on success, else the error code
     */
    public int add(ResEnshrine record) {
        return code(UserApiUrls.resEnshrineUrl, "POST", record);
    }

    /**
     * Takes the story out of the signed-in user's collection.
     */
    public int delete(long fragId) {
        return code(String.format(UserApiUrls.resEnshrineByIdUrl, fragId), "DELETE", null);
    }

    /**
     * A user's collected stories, latest collected first; null when the request failed.
     */
    public List<Resfrag> queryList(int pageNo, int pageSize, long userId) {
        try {
            return parseList(get(page(UserApiUrls.resEnshrineFragmentsUrl + "?userId=" + userId, pageNo, pageSize)),
                    Resfrag.class);
        } catch (SdkException e) {
            return null;
        }
    }
}
