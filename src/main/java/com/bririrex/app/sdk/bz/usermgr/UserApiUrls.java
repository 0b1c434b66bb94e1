/*
 * Builds the HTTP and HTTPS endpoint strings for the server API by putting paths after the base
 * URLs inherited from ServerApiConfig. httpPre and httpsPre are not final, so none of these
 * strings is a compile-time constant: each is computed once, when this class is first initialized,
 * from whatever the prefixes hold at that moment. Entries containing %s or %d are templates for
 * String.format, entries ending in "/" take a segment appended by concatenation, and the rest are
 * used as they are.
 */
package com.bririrex.app.sdk.bz.usermgr;

/**
 * Extends ServerApiConfig to reach its static prefixes by simple name; it declares no methods,
 * only static strings.
 */
public class UserApiUrls extends ServerApiConfig {
    /**
     * Resource base on the plain HTTP host. Reassigning this non-final field later changes only
     * what readers of this field see, not any string already built.
     */
    public static String resBaseUrl = httpPre + "/res/";
    /** The shop's web pages lie under httpPre + "/d". */
    public static String webBaseUrl = httpPre + "/d";
    /**
     * Base for most endpoints here. It is not final, but the constants below copied its value
     * during class initialization, so reassigning it at runtime leaves them on the old host.
     */
    public static String apiV1Url = httpPre + "/api/v1/";
    /**
     * Built from httpsPre, so endpoints on it follow the https host rather than the http one. Both
     * bases must stay declared above their users, because Java rejects a simple-name forward
     * reference in a static initializer.
     */
    public static String apiV1HttpsUrl = httpsPre + "/api/v1/";
    /**
     * Fixed path on the HTTPS base; it takes no format argument.
     */
    public static final String  pointsUrl                           = apiV1HttpsUrl + "point/points";
    /**
     * Takes one String.format argument: String.format(pointTopTotalUrl, "2") yields apiV1HttpsUrl
     * + "point/top/total/2".
     */
    public static final String  pointTopTotalUrl                    = apiV1HttpsUrl + "point/top/total/%s";//分页参数
    public static final String  pointTopCurWeekUrl                  = apiV1HttpsUrl + "point/top/curweek/%s";//分页参数
    //warning --- 服务API地址区------------------------------------
    public final static String  logoutUrl                           = httpPre + "/logout";
    /**
     * Spelled with a literal "/api/v1/" after httpPre, so its value equals apiV1Url +
     * "feedback/all", but it is computed independently of apiV1Url.
     */
    public final static String  feedbackAllUrl                      = httpPre + "/api/v1/feedback/all";
    public final static String  feedbackMsgNewUrl                   = httpPre + "/api/v1/feedback/msg/new";
    /**
     * One argument as the final path segment: String.format(feedbackByIdUrl, "42") ends in
     * "/feedback/42".
     */
    public final static String  feedbackByIdUrl                     = httpPre + "/api/v1/feedback/%s";
    public final static String  feedbackMsgUrl                      = httpPre + "/api/v1/feedback/msg";
    /**
     * The argument sits mid-path: String.format(feedbackMsgsUrl, "42") gives httpPre +
     * "/api/v1/feedback/42/msgs".
     */
    public final static String  feedbackMsgsUrl                     = httpPre + "/api/v1/feedback/%s/msgs";
    /**
     * Holds the same string as feedbackMsgUrl; they are separate fields, so editing one does not
     * change the other.
     */
    public final static String  feedbackMsgAltUrl                   = httpPre + "/api/v1/feedback/msg";
    /**
     * One argument appended after "config/"; configBootscreenUrl further down is a fixed path
     * under the same prefix.
     */
    public final static String  configUrl                           = apiV1Url + "config/%s";
    public static final String  resFragmentUrl                      = apiV1Url + "storage/res/fragment";
    public static final String  resCategoryUrl                      = apiV1Url + "storage/res/category";
    public static final String  resCategoryFragmentsUrl             = apiV1Url + "storage/res/category/fragments";
    public static final String  resLocFragmentsUrl                  = apiV1Url + "storage/res/loc/fragments";
    public static final String  otoShopsGpsUrl                      = apiV1Url + "oto/shops/gps";
    public final static String  trafficGpsUrl                       = apiV1Url + "traffic/gps";
    /**
     * One argument, appended after "traffic/wfrule/".
     */
    public final static String trafficWfruleUrl                     = apiV1Url + "traffic/wfrule/%s";
    public static final String  resTopFragmentsUrl                  = apiV1Url + "storage/res/top/fragments";
    public static final String  resHotFragmentsUrl                  = apiV1Url + "storage/res/hot/fragments";
    public static final String  resEnshrineFragmentsUrl             = apiV1Url + "storage/res/enshrine/fragments";
    public static final String  resFragmentByIdUrl                  = apiV1Url + "storage/res/fragment/%s";
    /**
     * The argument goes before "/exist": String.format(resFragmentExistUrl, "5") ends in
     * "fragment/5/exist".
     */
    public static final String  resFragmentExistUrl                 = apiV1Url + "storage/res/fragment/%s/exist";
    /**
     * One argument as the last segment after "count/".
     */
    public static final String  resFragmentCountUrl                 = apiV1Url + "storage/res/fragment/count/%s";
    public static final String  resFragmentAddViewCountUrl          = apiV1Url + "storage/res/fragment/addviewcount/%s";
    public static final String  resFragmentCommentsUrl              = apiV1Url + "storage/res/fragment/%s/comments";
    public static final String  resCommentUrl                       = apiV1Url + "storage/res/comment";
    /**
     * The argument sits between "fav/" and "/fragment", the same shape as resEnshrineFragmentUrl.
     */
    public static final String  resFavFragmentUrl                   = apiV1Url + "storage/res/fav/%s/fragment";
    public static final String  resFavUrl                           = apiV1Url + "storage/res/resfav";
    public static final String  resFavByIdUrl                       = apiV1Url + "storage/res/resfav/%s";
    public static final String resEnshrineFragmentUrl               = apiV1Url + "storage/res/enshrine/%s/fragment";
    public static final String  resEnshrineUrl                      = apiV1Url + "storage/res/enshrine";
    public static final String  resEnshrineByIdUrl                  = apiV1Url + "storage/res/enshrine/%s";
    public static final String  resFavUserUrl                       = apiV1Url + "storage/res/resfav/user";
    /**
     * The argument is joined straight after "cancel" with no separator:
     * String.format(likeCancelUrl, "/7") ends in "resfav/cancel/7", while passing "7" ends in
     * "resfav/cancel7".
     */
    public static final String  likeCancelUrl                       = apiV1Url + "storage/res/resfav/cancel%s";//取消点赞
    public static final String resMsgFragUrl                        = apiV1Url + "storage/res/msg/resfrag";
    public static final String resMsgFragDelUrl                     = apiV1Url + "storage/res/msg/resfrag/del";
    public static final String  resMsgFragCountUrl                  = apiV1Url + "storage/res/msg/resfrag/count";
    public static final String  resTravelInfoUrl                    = apiV1Url + "storage/res/stroy/travelinfo/%s";
    public static final String resTravelInfoLatestUrl               = apiV1Url + "storage/res/stroy/travelinfo/lastest";
    /**
     * Two arguments, filled in order: String.format(resFragmentReportUrl, "a", "b") ends in
     * "fragment/report/a/b".
     */
    public static final String resFragmentReportUrl                 = apiV1Url + "storage/res/fragment/report/%s/%s";
    public static final String  trafficEvtUrl                       = apiV1Url + "traffic/evt/%s";
    public static final String  msgAllNewUrl                        = apiV1Url + "msg/all/new";
    /**
     * Ends with "/", so a segment is appended by concatenation rather than by String.format.
     */
    public static final String  msgUrl                              = apiV1Url + "msg/";
    /**
     * Built on httpPre directly, outside /api/v1, in the same way as logoutUrl.
     */
    public static final String  uploadLogUrl                        = httpPre  + "/upload/log/single";
    public static final String  locationGeoUrl                      = apiV1Url + "location/geo";
    public static final String  toolUuidFreeUrl                     = apiV1Url + "tool/uuid/free";
    public static final String  subtitlesListUrl                    = apiV1Url + "subtitles/list";
    public static final String  termdevStatusUrl                    = apiV1Url + "termdev/status";
    /**
     * Two arguments, filled into the last two path segments in order.
     */
    public static final String  termdevStatusByIdUrl                = apiV1Url + "termdev/status/%s/%s";
    public static final String functionStatisticsUrl                = apiV1Url + "function/statistics/frequency";

    //warning --- 应用API地址区------------------------------------
    public static final String	accountLoginUrl						= apiV1HttpsUrl + "account/login";
    /**
     * From here through termdevByIdUrl the entries use the HTTPS base. Building them from apiV1Url
     * instead would send them to httpPre.
     */
    public static final String  accountUserUrl                      = apiV1HttpsUrl + "account/user";
    public static final String  accountRegistEmailUrl               = apiV1HttpsUrl + "account/regist/email";
    public static final String  appFeedbackUrl                      = apiV1HttpsUrl + "feedback";
    public static final String  accountUserReportUrl                = apiV1HttpsUrl + "account/user/report";
    /**
     * One argument as the last path segment.
     */
    public static final String  accountUserByIdUrl                  = apiV1HttpsUrl + "account/user/%s";
    /**
     * One argument after "account/vcode/".
     */
    public static final String  accountVcodeUrl                     = apiV1HttpsUrl + "account/vcode/%s";
    public static final String  accountResetUrl                     = apiV1HttpsUrl + "account/reset";
    public static final String  accountResetEmailUrl                = apiV1HttpsUrl + "account/reset/email";
    public static final String  accountThirdTypesUrl                = apiV1HttpsUrl + "account/third/types";//已绑定的第三方类型
    public static final String  accountThirdBindUrl                 = apiV1HttpsUrl + "account/third/bind";
    public static final String  accountThirdUnbindUrl               = apiV1HttpsUrl + "account/third/unbind";
    public static final String  qiniuUptokenUrl                     = apiV1HttpsUrl + "storage/qiniuuptoken";
    public static final String  qqUptokenUrl                        = apiV1HttpsUrl + "storage/qquptoken";
    /**
     * One argument after "termclient/".
     */
    public static final String  termclientUrl                       = apiV1HttpsUrl + "termclient/%s";  
    public static final String  uptokenUrl                          = apiV1HttpsUrl + "storage/uptoken";
    public static final String  termdevByIdUrl                      = apiV1HttpsUrl + "termdev/%s";
    /**
     * Sits among the HTTPS entries yet uses apiV1Url. The protocol is chosen per constant, not per
     * block, so check the base when adding or moving entries.
     */
    public final static String  trafficAddrUrl                      = apiV1Url + "traffic/addr";

    /**
     * The attention entries all use the plain HTTP base and take no format arguments, except
     * followCheckUrl.
     */
    public final static String  attentionAddUrl                     = apiV1Url + "attention/add";//关注
    public final static String  attentionCancelUrl                  = apiV1Url + "attention/cancel";//取消关注
    public final static String  attentionFollowUrl                  = apiV1Url + "attention/follow";//我关注的人
    public final static String  attentionFansUrl                    = apiV1Url + "attention/fans";//我的粉丝
    public final static String  attentionCountUrl                   = apiV1Url + "attention/count";//关注数，被关注数
    public final static String  attentionAlreadyUrl                 = apiV1Url + "attention/already";//是否已经关注了
    public final static String  attentionReferrerUrl                = apiV1Url + "attention/referrer";
    public final static String   attentionShareUrl                 = apiV1Url + "attention/share";
    /**
     * One argument: String.format(followCheckUrl, "9") ends in "attention/check/9".
     */
    public final static String  followCheckUrl                      = apiV1Url + "attention/check/%s";//是否关注了某人

    /**
     * Activity entries through activeStopUrl are fixed paths on apiV1Url with no format arguments.
     */
    public final static String  activeCreateUrl                     = apiV1Url + "active/create";//创建活动	
    public final static String  activeUpdateUrl                     = apiV1Url + "active/update";//修改活动
    public final static String  activeCancelUrl                     = apiV1Url + "active/cancel";//取消活动
    public final static String  activeDetailUrl                     = apiV1Url + "active/detail";
    public final static String  activeParticipateUrl                = apiV1Url + "active/participate";
    public final static String  activeJoinUrl                       = apiV1Url + "active/join";
    public final static String  activeCollectUrl                    = apiV1Url + "active/collect";
    public final static String  activeReferrerUrl                   = apiV1Url + "active/referrer";
    public final static String  activeOutUrl                        = apiV1Url + "active/out";
    public final static String  activeStopUrl                       = apiV1Url + "active/stop";

    public final static String  versionCheckUrl                     = apiV1Url + "version/check";//用户版本检测


    /**
     * Both secrecy entries use the HTTPS base.
     */
    public final static String  accountSecrecyAddUrl                = apiV1HttpsUrl + "account/secrecy/add";
    public final static String  accountSecrecyInfoUrl               = apiV1HttpsUrl + "account/secrecy/info";
    
    /**
     * Traffic car entries use the HTTPS base up to trafficCarHandleUrl.
     */
    public final static String  trafficCarAddUrl                    = apiV1HttpsUrl + "traffic/car/add";
    public final static String  trafficDetailUrl                    = apiV1HttpsUrl + "traffic/detail";
    public final static String  trafficCarDeleteUrl                 = apiV1HttpsUrl + "traffic/car/delete";
    public final static String  trafficProvinceUrl                  = apiV1HttpsUrl + "traffic/province";
    public final static String  trafficCityUrl                      = apiV1HttpsUrl + "traffic/city";
    public final static String  trafficRecordUrl                    = apiV1HttpsUrl + "traffic/record";
    public final static String  trafficCarHandleUrl                 = apiV1HttpsUrl + "traffic/car/handle";
    /**
     * Unlike the entries just above it, this one is on the plain HTTP base.
     */
    public final static String  trafficAllCarInfoUrl                = apiV1Url + "traffic/all/car/info";
    //warning --- 服务API地址区------------------------------------
    //优惠券
    public static final String gradeCouponUrl                       = apiV1Url + "grade/coupon";
    /**
     * Uses %d, so the argument must be an integral type: String.format(gradeCouponStatusUrl, 1)
     * ends in "status/1", while passing a String throws IllegalFormatConversionException.
     */
    public static final String gradeCouponStatusUrl                 = apiV1Url + "grade/coupon/status/%d";
    public final static String gradeTaskListUrl                     = apiV1Url + "grade/task/list";
    public final static String gradeTaskFinishUrl                   = apiV1Url + "grade/task/finish";
    public final static String itemReceiverAddressUrl               = apiV1Url + "item/receiver/address";
    public final static String itemUpdateAddressUrl                 = apiV1Url + "item/update/address";
    /**
     * One argument as the last segment, as with itemOrderCouponUrl, itemDetailInfoUrl and
     * itemExpenseGoldUrl.
     */
    public final static String itemDeleteAddressUrl                 = apiV1Url + "item/delete/address/%s";
    public final static String itemOrderCouponUrl                   = apiV1Url + "item/order/coupon/%s";
    public final static String itemQueryPrizeUrl                    = apiV1Url + "item/query/prize";
    public final static String itemDetailInfoUrl                    = apiV1Url + "item/detail/info/%s";
    public final static String itemExpenseGoldUrl                   = apiV1Url + "item/expense/gold/%s";
    public final static String itemSaveOrderUrl                     = apiV1Url + "item/save/order";
    public final static String itemOrderListUrl                     = apiV1Url + "item/order/list";
    //轮播
    public final static String  trafficAutoswitchByIdUrl            = apiV1Url + "traffic/autoswitch/%s";
    public final static String  trafficAutoswitchUrl                = apiV1Url + "traffic/autoswitch";

    //轨迹
    public final static String  trackSaveUrl                        = apiV1Url + "track/save";
    public final static String  trackUpdateListUrl                  = apiV1Url + "track/update/list";
    public final static String  trackListInfoUrl                    = apiV1Url + "track/list/info";
    /**
     * One argument; trackDeleteListUrl below is a separate fixed path.
     */
    public final static String  trackDeleteUrl                      = apiV1Url + "track/delete/%s";
    public final static String  trackDeleteListUrl                  = apiV1Url + "track/delete/list";
    public final static String  trackQueryGradeUrl                  = apiV1Url + "track/query/grade";
    /**
     * One argument after "track/find/".
     */
    public final static String  trackFindUrl                        = apiV1Url + "track/find/%s";
    public final static String  trackTotalInfoUrl                   = apiV1Url + "track/total/info";
    
    public final static String  yaccountSendMsgUrl                  = apiV1Url + "yaccount/sendMsg";//获取验证码
    public final static String  yaccountFindAidUrl                  = apiV1Url + "yaccount/findAid";//获取用户的aid好友账号
    public final static String  yaccountUserUrl                     = apiV1Url + "yaccount/user";//账号注册与信息修改
    public final static String  yaccountCamaraBindUrl               = apiV1Url + "yaccount/camara/bind";//摄像头绑定
    public final static String  yaccountCamaraUnbindUrl             = apiV1Url + "yaccount/camara/unbind";//摄像头解绑定
    /**
     * Two arguments in order: String.format(yaccountCamaraByIdUrl, "a", "b") ends in "camara/a/b".
     */
    public final static String  yaccountCamaraByIdUrl               = apiV1Url + "yaccount/camara/%s/%s";//查询用户绑定的摄像头
    /**
     * Two arguments, after "publicStatus/".
     */
    public final static String  yaccountCamaraPublicStatusUrl       = apiV1Url + "yaccount/camara/publicStatus/%s/%s";//修改摄像头状态
    /**
     * One argument here, and one in yaccountTotalWatchersUrl.
     */
    public final static String  yaccountLivePersonsUrl              = apiV1Url + "yaccount/livePersons/%s";//是否有直播中的摄像头
    public final static String  yaccountTotalWatchersUrl            = apiV1Url + "yaccount/totalWatchers/%s";//获取道路眼直播观看人数
    public final static String  yaccountGpsUrl                      = apiV1Url + "yaccount/gps";//获取周围地址
    /**
     * One argument after "liveUrl/".
     */
    public final static String  yaccountLiveUrl                     = apiV1Url + "yaccount/liveUrl/%s";
    
    public final static String  yaccountAddWatcherUrl               = apiV1Url + "yaccount/addWatcher";//用户增加观看道路眼的事件
    public final static String  yaccountLeaveWatcherUrl             = apiV1Url + "yaccount/leaveWatcher";//用户退出观看道路眼的事件
    public final static String  yaccountCamaraShareStatusUrl        = apiV1Url + "yaccount/camara/shareStatus";//道路眼分享出去
    /**
     * Three arguments in order: String.format(yaccountFwLiveUrl, "a", "b", "c") ends in
     * "fwLive/a/b/c".
     */
    public final static String  yaccountFwLiveUrl                   = apiV1Url + "yaccount/fwLive/%s/%s/%s";//点播或直播url换取
    /**
     * One argument after "camara/sfORsp/".
     */
    public final static String  yaccountCamaraSfOrSpUrl             = apiV1Url + "yaccount/camara/sfORsp/%s";//客户端查询自己绑定的摄像头中sn为sf的摄像头
    /**
     * Same string as yaccountCheckHeartByIdUrl further down; the two are separate fields.
     */
    public final static String  yaccountCheckHeartUrl               = apiV1Url + "yaccount/checkHeart/%s";
    /**
     * Two arguments, after "report/".
     */
    public final static String yaccountReportUrl                    = apiV1Url + "yaccount/report/%s/%s";//用户举报
    public final static String yaccountUnbindUrl                    = apiV1Url + "yaccount/unbind/%s";//取消与摄像头绑定
    /**
     * Equals yaccountBindBaseUrl plus a template slot: String.format(yaccountBindUrl, "9") and
     * yaccountBindBaseUrl + "9" give the same string.
     */
    public final static String yaccountBindUrl                      = apiV1Url + "yaccount/bind/%s";//重新与摄像头绑定

    //道路眼相关
    public final static String yaccountBindBaseUrl                  = apiV1Url + "yaccount/bind/";
    /**
     * The trailing "/" means a segment is appended by concatenation. simQueryFlowV2Url below has
     * the same path on the HTTPS base, so the two differ only in host.
     */
    public final static String simQueryFlowUrl                      = apiV1Url + "sim/queryFlow/";
    /**
     * Differs from simQueryRatePlanUrl only by the trailing "/", which lets a segment be appended;
     * the other is used as it is.
     */
    public final static String simQueryRatePlanBaseUrl              = apiV1Url + "sim/queryRatePlan/";
    /**
     * HTTPS base with a trailing "/" for appending a segment, like simCheckStatusUrl.
     */
    public final static String simFirstActionUrl                    = apiV1HttpsUrl + "sim/firstAction/";
    public final static String simCheckStatusUrl                    = apiV1HttpsUrl + "sim/checkStatus/";
    public final static String simQueryFlowV2Url                    = apiV1HttpsUrl + "sim/queryFlow/";
    /**
     * This entry and the next two sim entries are on the plain HTTP base.
     */
    public final static String simQueryRatePlanUrl                  = apiV1Url + "sim/queryRatePlan";
    public final static String simDeviceIsOnlineUrl                 = apiV1Url + "sim/deviceIsOnline";
    public final static String simSendSmsUrl                        = apiV1Url + "sim/sendSMS";
    /**
     * From here through simQueryStatusUrl the sim entries use the HTTPS base.
     */
    public final static String simQueryPurchasedRatePlanUrl         = apiV1HttpsUrl + "sim/queryPurchasedRatePlan";
    public final static String simQuerySalesRatePlanUrl             = apiV1HttpsUrl + "sim/querySalesRatePlan";
    public final static String simOrderEnsureUrl                    = apiV1HttpsUrl + "sim/orderEnsure";
    public final static String simPerMonthFlowUrl                   = apiV1HttpsUrl + "sim/perMonthFlow";
    public final static String simQueryDiscountUrl                  = apiV1HttpsUrl + "sim/queryDiscount";
    public final static String simBuyRatePlanUrl                    = apiV1HttpsUrl + "sim/buyRatePlan";
    public final static String simPrepareBuyRatePlanUrl             = apiV1HttpsUrl + "sim/prepareBuyRatePlan";
    public final static String simChangeToDeactiveUrl               = apiV1HttpsUrl + "sim/changeToDeactive";
    public final static String simActivationUrl                     = apiV1HttpsUrl + "sim/activation";
    public final static String simQueryLimitFlowUrl                 = apiV1HttpsUrl + "sim/queryLimitFlow";
    public final static String simQueryStatusUrl                    = apiV1HttpsUrl + "sim/queryStatus";
    
    
    /**
     * Grade entries use apiV1Url; only gradeRulesByIdUrl takes an argument.
     */
    public final static String gradePrivilegeUrl                    = apiV1Url + "grade/privilege";
    public final static String gradeExperienceRankUrl               = apiV1Url + "grade/experience/rank";
    public final static String gradeRulesUrl                        = apiV1Url + "grade/rules";
    /**
     * One argument after "grade/rules/".
     */
    public final static String gradeRulesByIdUrl                    = apiV1Url + "grade/rules/%s";
    public final static String gradeAddExperienceUrl                = apiV1Url + "grade/add/experience"; //多加经验
    
    public final static String trackDayScoreUrl                     = apiV1Url + "track/day/score"; 
    /**
     * Fixed path with no arguments on the plain HTTP base.
     */
    public final static String trackRankUrl                         = apiV1Url + "track/rank";
    
    /**
     * Equal in value to String.format(configUrl, "get/bootscreen"), but stored as its own fixed
     * string.
     */
    public final static String configBootscreenUrl                  = apiV1Url + "config/get/bootscreen";
    
    
    //设备，用户权限操作
    public final static String termdevAuthBindDevsUrl               = apiV1Url + "termdev/authorityMgr/bindDevs";//_权限注册 
    /**
     * This entry and the next three termdev authorityMgr entries are fixed paths on the plain HTTP
     * base.
     */
    public final static String termdevAuthQueryUserDevsUrl          = apiV1Url + "termdev/authorityMgr/queryUserDevs";//用户设备(SN,MAC)列表与绑定状态  
    public final static String termdevAuthDeleteDevsUrl             = apiV1Url + "termdev/authorityMgr/deleteDevs";//用户与设备解绑  
    public final static String termdevAuthUserAuthUrl               = apiV1Url + "termdev/authorityMgr/userAndDevAuthorization";
    public final static String termdevAuthCheckUrl                  = apiV1Url + "termdev/authorityMgr/checkDevAuthority";//检查用户是否有某个设备的权限  

    
    /**
     * Same string as yaccountCheckHeartUrl; changing one does not change the other.
     */
    public final static String yaccountCheckHeartByIdUrl            = apiV1Url + "yaccount/checkHeart/%s";
    /**
     * One argument after "listEventFlow/".
     */
    public final static String yaccountListEventFlowUrl             = apiV1Url + "yaccount/listEventFlow/%s";//查询摄像头的事件流水信息
    
}
