package com.bririrex.app.sdk.bz.paiyouq.api;

import com.bririrex.app.sdk.bz.paiyouq.model.ResComment;
import com.bririrex.app.sdk.bz.usermgr.UserApiUrls;
import com.bririrex.app.sdk.common.exception.SdkException;

import java.util.List;

/**
 * 故事评论接口。Lists come newest first and are null when the request failed.
 */
public class CommentApi extends PaiyouqApi {

    public CommentApi() {
        super("CommentApi");
    }

    /**
     * 评论或回复
     *
     * @return 0 on success, else the error code
     */
    public int add(ResComment comment) {
        return code(UserApiUrls.resCommentUrl, "POST", comment);
    }

    public List<ResComment> queryList(long fragId, int pageNo, int pageSize) {
        return query(String.format(UserApiUrls.resFragmentCommentsUrl, fragId) + "?before=-1", pageNo, pageSize);
    }

    /**
     * Comments of one user on the story.
     */
    public List<ResComment> queryUserList(long fragId, long userId, int pageNo, int pageSize) {
        return query(String.format(UserApiUrls.resFragmentCommentsUrl, fragId) + "?userId=" + userId, pageNo,
                pageSize);
    }

    /**
     * The comments older than the comment commentId (from the newest when commentId is not
     * positive).
     */
    public List<ResComment> queryBefore(long commentId, long fragId, int pageNo, int pageSize) {
        return query(String.format(UserApiUrls.resFragmentCommentsUrl, fragId) + "?before=" + commentId, pageNo,
                pageSize);
    }

    private List<ResComment> query(String url, int pageNo, int pageSize) {
        try {
            return parseList(get(page(url, pageNo, pageSize)), ResComment.class);
        } catch (SdkException e) {
            return null;
        }
    }
}
