package com.bririrex.app.sdk.bz.paiyouq.api;

import com.bririrex.app.sdk.bz.paiyouq.model.ResLocation;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.paiyouq.model.ResfragCategory;
import com.bririrex.app.sdk.bz.usermgr.UserApiUrls;
import com.bririrex.app.sdk.bz.usermgr.ValueHolder;
import com.bririrex.app.sdk.bz.usermgr.model.account.Attention;
import com.bririrex.app.sdk.common.exception.SdkException;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 故事接口：发布、查询、删除、统计、举报
 */
public class ResfragApi extends PaiyouqApi {

    public ResfragApi() {
        super("ResfragApi");
    }

    /**
     * 发布故事
     *
     * @return the new story's id
     */
    public ValueHolder<String> add(Resfrag fragment) {
        try {
            return new ValueHolder<String>(post(UserApiUrls.resFragmentUrl, fragment), 0);
        } catch (SdkException e) {
            return new ValueHolder<String>(null, e.getErrorCode());
        }
    }

    /**
     * The signed-in user's stories, newest first, committed before lastDate (no bound when
     * lastDate is not positive).
     */
    public List<Resfrag> queryList(int pageNo, int pageSize, long lastDate) throws SdkException {
        return parseList(get(page(UserApiUrls.resFragmentUrl + "?lastDate=" + lastDate, pageNo, pageSize)),
                Resfrag.class);
    }

    /**
     * Same as queryList, with null for a failed request.
     */
    public List<Resfrag> tryQueryList(int pageNo, int pageSize, long lastDate) {
        try {
            return queryList(pageNo, pageSize, lastDate);
        } catch (SdkException e) {
            return null;
        }
    }

    /**
     * A user's stories, newest first, older than the story lastId (no bound when lastId is not
     * positive).
     */
    public List<Resfrag> queryUserList(long lastId, int pageNo, int pageSize, long userId) throws SdkException {
        return parseList(get(page(UserApiUrls.resFragmentUrl + "?userId=" + userId + "&lastId=" + lastId,
                pageNo, pageSize)), Resfrag.class);
    }

    /**
     * Stories of the users whom userId follows, newest first, older than the story lastId (no
     * bound when lastId is not positive).
     */
    public List<Resfrag> queryAttentionList(long lastId, int pageNo, int pageSize, long userId) throws SdkException {
        List<Resfrag> stories = new ArrayList<Resfrag>();
        for (Attention followed : parseList(post(UserApiUrls.attentionFollowUrl,
                Collections.singletonMap("userId", userId)), Attention.class)) {
            stories.addAll(queryUserList(lastId, 1, pageNo * pageSize, followed.id));
        }
        Collections.sort(stories);
        int from = Math.min((pageNo - 1) * pageSize, stories.size());
        return new ArrayList<Resfrag>(stories.subList(from, Math.min(from + pageSize, stories.size())));
    }

    /**
     * 故事详情：媒体、轨迹、作者、子故事
     */
    public ValueHolder<Resfrag> query(long id) {
        try {
            return new ValueHolder<Resfrag>(parse(get(String.format(UserApiUrls.resFragmentByIdUrl, id)), Resfrag.class), 0);
        } catch (SdkException e) {
            return new ValueHolder<Resfrag>(null, e.getErrorCode());
        }
    }

    public int delete(long id) {
        return code(String.format(UserApiUrls.resFragmentByIdUrl, id), "DELETE", null);
    }

    /**
     * False when the story is gone or the server cannot be asked.
     */
    public boolean isExist(long id) {
        try {
            return Boolean.parseBoolean(get(String.format(UserApiUrls.resFragmentExistUrl, id)).trim());
        } catch (SdkException e) {
            return false;
        }
    }

    /**
     * Number of stories a user has published.
     */
    public int getResfragCount(long userId) throws SdkException {
        return Integer.parseInt(get(String.format(UserApiUrls.resFragmentCountUrl, userId)).trim());
    }

    /**
     * Number of stories a user has collected.
     */
    public int getCollectCount(long userId) throws SdkException {
        return Integer.parseInt(get(String.format(UserApiUrls.resEnshrineFragmentUrl, userId)).trim());
    }

    /**
     * Counts one more view of the story.
     *
     * @return the new view count, or -1 when the request failed
     */
    public long addViewCount(long id) {
        try {
            return Long.parseLong(post(String.format(UserApiUrls.resFragmentAddViewCountUrl, id), null).trim());
        } catch (SdkException e) {
            return -1;
        }
    }

    /**
     * 举报故事
     *
     * @param type reason of the report
     * @return 0 once the server took the report
     */
    public int report(long id, int type) throws SdkException {
        post(String.format(UserApiUrls.resFragmentReportUrl, id, type), null);
        return 0;
    }

    /**
     * The travel story a story belongs to, or the user's latest travel story when id is not
     * positive.
     */
    public Resfrag queryTravelInfo(long id) throws SdkException {
        String url = id > 0 ? String.format(UserApiUrls.resTravelInfoUrl, id) : UserApiUrls.resTravelInfoLatestUrl;
        return parse(get(url), Resfrag.class);
    }

    /**
     * Located stories in the box between the two corners, at most num of them.
     */
    public List<ResLocation> queryNearby(double latitudeStart, double longitudeStart, double latitudeEnd,
                                         double longitudeEnd, int num) throws SdkException {
        JSONObject json = new JSONObject();
        try {
            json.put("latitude_start", latitudeStart);
            json.put("longitude_start", longitudeStart);
            json.put("latitude_end", latitudeEnd);
            json.put("longitude_end", longitudeEnd);
            json.put("num", num);
        } catch (Exception e) {
            throw new SdkException(-1);
        }
        return parseList(post(UserApiUrls.resLocFragmentsUrl, json.toString()), ResLocation.class);
    }

    /**
     * 故事分类，每类带置顶故事
     */
    public List<ResfragCategory> queryCategories() throws SdkException {
        return parseList(get(UserApiUrls.resCategoryUrl), ResfragCategory.class);
    }

    /**
     * 热门故事，older than the story lastId (no bound when lastId is not positive)
     */
    public List<Resfrag> queryHotList(long lastId, int pageNo, int pageSize) throws SdkException {
        return parseList(get(page(UserApiUrls.resHotFragmentsUrl + "?lastId=" + lastId, pageNo, pageSize)),
                Resfrag.class);
    }

    /**
     * Stories of one category, older than the story lastId (no bound when lastId is not
     * positive).
     */
    public List<Resfrag> queryCategoryList(int category, long lastId, int pageNo, int pageSize)
            throws SdkException {
        return parseList(get(page(UserApiUrls.resCategoryFragmentsUrl + "?category=" + category + "&lastId="
                + lastId, pageNo, pageSize)), Resfrag.class);
    }
}
