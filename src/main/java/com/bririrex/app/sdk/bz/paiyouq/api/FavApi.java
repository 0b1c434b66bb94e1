package com.bririrex.app.sdk.bz.paiyouq.api;

import com.bririrex.app.sdk.bz.paiyouq.model.ResFav;
import com.bririrex.app.sdk.bz.usermgr.UserApiUrls;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.common.exception.SdkException;

import java.util.List;

/**
 * 点赞接口
 */
public class FavApi extends PaiyouqApi {

    public FavApi() {
        super("FavApi");
    }

    /**
     * @return 0 on success, else the error code
     */
    public int add(ResFav record) {
        return code(UserApiUrls.resFavUrl, "POST", record);
    }

    /**
     * Takes back the signed-in user's like of the story.
     */
    public int delete(long fragId) {
        return code(String.format(UserApiUrls.resFavByIdUrl, fragId), "DELETE", null);
    }

    /**
     * Users who liked the story, latest first.
     */
    public List<User> queryUsers(long fragId, int pageNo, int pageSize) throws SdkException {
        return parseList(get(page(String.format(UserApiUrls.resFavFragmentUrl, fragId), pageNo, pageSize)),
                User.class);
    }
}
