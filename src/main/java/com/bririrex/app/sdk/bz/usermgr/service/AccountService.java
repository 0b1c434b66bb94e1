/*
 * Manages the signed-in account for the SDK: it keeps the current User in memory and in a local
 * UserDao, and talks to the account server over HTTP, sending a JSESSIONID cookie with each
 * request. The constructor creates the helper managers, init() wires in collaborators from
 * SdkManager, and onStart() restores the first stored user as logged off before starting one-shot
 * startup tasks. login() is the central path: under a lock it fetches a session, posts the
 * credentials, loads the profile, merges it with the stored record, and then starts syncing in
 * many other managers. Most request methods return 0 on HTTP 200, the ErrorHandler code for a
 * server error, and -1 for a local exception.
 */
package com.bririrex.app.sdk.bz.usermgr.service;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.devmgr.model.DeviceCloudInfo;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.feedback.service.FeedbackService;
import com.bririrex.app.sdk.bz.i.location.LocationInfo;
import com.bririrex.app.sdk.bz.paiyouq.tracks.PaiyouqManager;
import com.bririrex.app.sdk.bz.phone.PhoneMgr;
import com.bririrex.app.sdk.bz.push.service.PushService;
import com.bririrex.app.sdk.bz.usermgr.ServerApiConfig;
import com.bririrex.app.sdk.bz.usermgr.UserApiUrls;
import com.bririrex.app.sdk.bz.usermgr.model.account.Attention;
import com.bririrex.app.sdk.bz.usermgr.model.account.BankCardInfo;
import com.bririrex.app.sdk.bz.usermgr.model.account.BindAccount;
import com.bririrex.app.sdk.bz.usermgr.model.account.Coupon;
import com.bririrex.app.sdk.bz.usermgr.model.account.Designation;
import com.bririrex.app.sdk.bz.usermgr.model.account.Points;
import com.bririrex.app.sdk.bz.usermgr.model.account.Role;
import com.bririrex.app.sdk.bz.usermgr.model.account.SecrecyInfo;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.bz.usermgr.model.db.AttentionNao;
import com.bririrex.app.sdk.bz.usermgr.model.db.UserDao;
import com.bririrex.app.sdk.bz.usermgr.model.db.UserPointNao;
import com.bririrex.app.sdk.bz.usermgr.model.device.Product;
import com.bririrex.app.sdk.bz.usermgr.model.device.TerminalClient;
import com.bririrex.app.sdk.bz.usermgr.model.device.TerminalDevice;
import com.bririrex.app.sdk.bz.usermgr.model.grade.GradeInfo;
import com.bririrex.app.sdk.config.Constants;
import com.bririrex.app.sdk.manager.BaseManager;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.core.message.MessageCenter;
import com.bririrex.app.sdk.common.exception.SdkException;
import com.bririrex.app.sdk.net.http.request.MonitoredHttpRequest;
import com.bririrex.app.sdk.prefs.Prefs;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.VThreadPool;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements EventListener so that PhoneMgr can deliver event 131841 to onEvent, which schedules a
 * delayed login.
 */
public class AccountService extends BaseManager implements EventListener {
    private static final String TAG = "AccountService";
    /**
     * Session lifetime in milliseconds, shared by every instance. The default of 180000 is 180 s.
     * Each successful login overwrites it with the server's session_timeout (in seconds)
     * multiplied by 1000.
     */
    static long sessionTimeout = 180000L;
    /**
     * Replaced by fetchStorySubmitPeriod after each login attempt. If the server omits the key,
     * optInt makes it 0.
     */
    private static long storySubmitPeriod = 60L;
    public CloudHelper cloudHelper;
    public List<Integer> messageTypes;
    /**
     * Holds "JSESSIONID=<id>" once a login has parsed its body; it is empty before that. Every
     * account request sends it as the Cookie header, so calls made before login go out without a
     * session.
     */
    public String cookie = "";
    public TerminalClient terminalClient;
    public UserDao userDao;
    public PaiyouqManager paiyouqManager;
    public AttentionNao attentionDao;
    public CloudManager cloudManager;
    /**
     * Rebuilt in place by fetchDeviceInfos. Keys are device uuids and values are the non-empty
     * info strings returned for that device.
     */
    public HashMap<String, List<String>> deviceInfoMap;
    public UserPointNao userPointDao;
    /**
     * The PhoneMgr from SdkManager.taskManager. It answers network-availability, device-id, model
     * and OS questions and is also where this service registers for events.
     */
    PhoneMgr deviceInfo;
    /**
     * The account all other methods act on. It is null until onStart finds a stored user, or until
     * register/login sets it.
     */
    User currentUser;
    /**
     * Guards the whole of login(), so a concurrent login cannot interleave its session fetch and
     * currentUser replacement with another one; it is created in init(), so init() must run before
     * login().
     */
    private Object lock;
    private ObjectMapper jsonMapper;
    /**
     * Set in submitAppRunningTime; login and checkStartupTasks skip running-time or feedback
     * submission once it is true.
     */
    private boolean runningTimeSubmitted = false;
    boolean devicesUploaded;
    private FeedbackService feedbackManager;
    /**
     * The three flags below make each startup task in checkStartupTasks start at most once per
     * instance; a flag is only set when its task actually starts.
     */
    boolean devsStatusQueried = false;
    boolean autoLogonStarted = false;
    boolean feedbackSubmitStarted = false;
    boolean unused;
    /**
     * True only while loginSilently runs. During that time checkStartupTasks returns at once and
     * onEvent ignores event 131841.
     */
    private boolean suppressEvents = false;
    /** Set by InitUrlsTask: the cloud servers answered the last request. */
    boolean serverReachable;
    /** 可绑定的第三方账号类型：1 微信，2 微博 */
    public final List<Integer> thirdTypes = Arrays.asList(1, 2);

    public AccountService(Context context) {
        super(context);
        // Both managers receive this service as a back-reference; their init() and start() are
        // called from init() and onStart().
        paiyouqManager = new PaiyouqManager(context, this);
        cloudManager = new CloudManager(context, this);
        cloudHelper = new CloudHelper(context);
    }

    @Override
    public void init() {
        // deviceInfo must be assigned here, before the register call below uses it.
        deviceInfo = SdkManager.getInstance().taskManager;
        feedbackManager = SdkManager.getInstance().feedbackManager;
        lock = new Object();
        jsonMapper = JsonUtils.getObjectMapper();
        deviceInfoMap = new HashMap<>();
        messageTypes = new ArrayList<>();
        userDao = new UserDao(context);
        userPointDao = new UserPointNao();
        attentionDao = new AttentionNao();
        // Event 131841 is handled in onEvent, which posts a DelayedLoginTask.
        deviceInfo.register(131841, this);
        paiyouqManager.init();
        cloudManager.init();
    }

    @Override
    public void onStart() {
        // The first row returned by the DAO becomes the current user. Marking it not logged on
        // makes isLogon() false until a real login succeeds, which lets checkStartupTasks start an
        // auto-logon.
        List<User> users = userDao.queryAll();
        if (users != null && users.size() > 0) {
            currentUser = users.get(0);
            currentUser.isLogon = false;
        }
        paiyouqManager.start();
        cloudManager.start();
        // Each call appends message types 1 and 2 to messageTypes.
        initDefaultMessageTypes();
        // Runs after currentUser is restored, because the choice between auto-logon and feedback
        // submission depends on it.
        checkStartupTasks();
        initCallbacks();
    }

    @Override
    public void onStop() {
        // Stopping starts two background tasks, one named for storage data and one for grade data;
        // onStop does not wait for either to finish.
        StorageInitTask storageTask = new StorageInitTask(this, "StorageService_initData");
        storageTask.start();

        GradeInitTask gradeTask = new GradeInitTask(this, "GradeService_initData");
        gradeTask.start();
    }

    public User getCurrentUser() {
        return currentUser;
    }

    private void initDefaultMessageTypes() {
        messageTypes.add(1);
        messageTypes.add(2);
    }

    public long getStorySubmitPeriod() {
        return storySubmitPeriod;
    }

    public boolean isLogon() {
        return currentUser != null && currentUser.isLogon;
    }

    /**
     * Returns true as soon as one role's name equals "admin" exactly. A null user, or null or
     * empty roles, gives false.
     */
    public boolean isAdmin(User user) {
        if (user == null || user.roles == null || user.roles.size() <= 0) {
            return false;
        } else {
            for (Role role : user.roles) {
                if (role.role.equals("admin")) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Runs an ordinary login with suppressEvents set. The finally block clears the flag even when
     * login throws, so events and startup tasks are not left blocked.
     */
    public int loginSilently(User user) {
        try {
            suppressEvents = true;
            return login(user);
        } finally {
            suppressEvents = false;
        }
    }

    /**
     * Called from login's finally block, so it runs after every login that got past the session
     * check, whether the login succeeded or failed. Exceptions are logged and swallowed.
     */
    public void fetchStorySubmitPeriod() {
        try {
            // Uses the current user's id in the URL, or -1 when no user is loaded.
            MonitoredHttpRequest httpRequest = MonitoredHttpRequest.get(String.format(UserApiUrls.configUrl, currentUser == null ? -1 : currentUser.id));
            httpRequest.contentType("application/json");
            httpRequest.header("Cookie", cookie);

            int statusCode = httpRequest.code();
            String rsp = httpRequest.body();
            Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s", UserApiUrls.configUrl, "[]", statusCode, rsp));
            if (statusCode == 200 && statusCode == 200) {
                JSONObject jsonObject = new JSONObject(rsp);
                storySubmitPeriod = jsonObject.optInt("storySubmitPeriod");
            }

        } catch (Exception e) {
            Logger.error(TAG, e);
            return;
        }
    }

    /**
     * Posts the user as JSON. On 200 it accepts the reply only if the returned user has id > 0,
     * then makes it currentUser and inserts it into the DAO. A 200 reply without a positive id, or
     * any exception, ends at -1; isLogon is not set here.
     */
    public int registerUser(User user) {
        MonitoredHttpRequest httpRequest = MonitoredHttpRequest.post(UserApiUrls.accountUserUrl);
        httpRequest.contentType("application/json");
        httpRequest.header("Cookie", cookie);
        String param;
        try {
            param = jsonMapper.writeValueAsString(user);
            httpRequest.send(param);

            int statusCode = httpRequest.code();
            String rsp = httpRequest.body();
            // The request body is replaced by "***" in the log because the serialized user may
            // carry a password.
            Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s", UserApiUrls.accountUserUrl, "***", statusCode, rsp));
            if (statusCode != 200) {
                return ErrorHandler.parseError(rsp);
            } else {
                User rst = jsonMapper.readValue(rsp, User.class);
                if (rst != null && rst.id > 0) {
                    currentUser = rst;
                    userDao.insert(currentUser);
                    return 0;
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return -1;
    }

    /**
     * Follows the same flow as registerUser but against the report URL. A non-200 reply goes to
     * ErrorHandler, and a 200 reply without a positive id falls through to -1.
     */
    public int registerNewUser(User user) {
        MonitoredHttpRequest httpRequest = MonitoredHttpRequest.post(UserApiUrls.accountUserReportUrl);
        httpRequest.contentType("application/json");
        httpRequest.header("Cookie", cookie);
        String param;
        try {
            param = jsonMapper.writeValueAsString(user);
            httpRequest.send(param);

            int statusCode = httpRequest.code();
            String rsp = httpRequest.body();
            Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s", UserApiUrls.accountUserReportUrl, "***", rsp));
            if (statusCode != 200) {
                return ErrorHandler.parseError(rsp);
            } else {
                User rst = jsonMapper.readValue(rsp, User.class);
                if (rst != null && rst.id > 0) {
                    currentUser = rst;
                    userDao.insert(currentUser);
                    return 0;
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return -1;
    }

    /**
     * Sends a PUT of the whole user and treats any 200 as success without reading the body;
     * currentUser and the DAO are not changed here.
     */
    public int updateUserInfo(User user) {
        MonitoredHttpRequest httpRequest = MonitoredHttpRequest.put(UserApiUrls.accountUserUrl);
        httpRequest.contentType("application/json");
        httpRequest.header("Cookie", cookie);
        int res = 0;
        try {
            String param = jsonMapper.writeValueAsString(user);
            httpRequest.send(param);

            int statusCode = httpRequest.code();
            String rsp = httpRequest.body();
            Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s", UserApiUrls.accountUserUrl, "***", statusCode));
            if (statusCode != 200) {
                res = ErrorHandler.parseError(rsp);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            res = -1;
        }
        return res;
    }

    /**
     * 找回密码（邮箱）
     *
     * @param email 邮箱
     * @return 服务器返回成功-0，服务器错误-id，本地异常-负值
     */
    public int resetPasswordByEmail(String email, String password, String ltoken, String codeType) {
        // The request is built before the try block, so only the JSON building, sending and
        // reading below are turned into -1.
        MonitoredHttpRequest httpRequest = MonitoredHttpRequest.post(UserApiUrls.accountResetEmailUrl);
        httpRequest.contentType("application/json");
        httpRequest.header("Cookie", cookie);
        int res = 0;
        try {
            JSONObject jo = new JSONObject();
            jo.put("email", email);
            jo.put("password", password);
            // The ltoken argument is sent under the "language" key.
            jo.put("language", ltoken);
            String param = jo.toString();
            httpRequest.send(param);

            int statusCode = httpRequest.code();
            String rsp = httpRequest.body();
            // 参数含密码，不写入日志
            Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s", UserApiUrls.accountResetEmailUrl, "***", statusCode, rsp));
            if (statusCode != 200) {
                res = ErrorHandler.parseError(rsp);
            }
        } catch (Exception e) {
            // Unlike most methods here, the exception is not logged, so a local failure shows only
            // as -1.
            res = -1;
        }
        return res;
    }

    /**
     * 找回密码（电话）
     *
     * @param phoneno 电话
     * @param pwd     新密码
     * @param vcode   验证码
     * @return 服务器返回成功-0，服务器错误-id，本地异常-负值
     */
    public int resetPasswordByPhone(String phoneno, String pwd, String vcode) {
        // Sends the phone number, the new password and the SMS code in one JSON body; the server
        // decides whether the code is valid.
        MonitoredHttpRequest httpRequest = MonitoredHttpRequest.post(UserApiUrls.accountResetUrl);
        httpRequest.contentType("application/json");
        httpRequest.header("Cookie", cookie);
        int res = 0;
        try {
            JSONObject jo = new JSONObject();
            jo.put("phoneNo", phoneno);
            jo.put("pwd", pwd);
            jo.put("vcode", vcode);
            String param = jo.toString();
            httpRequest.send(param);

            int statusCode = httpRequest.code();
            String rsp = httpRequest.body();
            // 参数含密码，不写入日志
            Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s", UserApiUrls.accountResetUrl, "***", statusCode, rsp));
            if (statusCode != 200) {
                res = ErrorHandler.parseError(rsp);
            }
        } catch (Exception e) {
            res = -1;
        }
        return res;
    }

    /**
     * 向手机发送短信验证码（注册、重设密码、绑定手机）
     *
     * @param phoneNo 区号-号码
     * @return 服务器返回成功-0，服务器错误-id，本地异常-负值
     */
    public int sendVcode(String phoneNo) {
        // The phone number is part of the URL, so this GET sends no body.
        MonitoredHttpRequest httpRequest = MonitoredHttpRequest.get(String.format(UserApiUrls.accountVcodeUrl, phoneNo));
        httpRequest.contentType("application/json");
        httpRequest.header("Cookie", cookie);
        int res = 0;
        try {
            int statusCode = httpRequest.code();
            String rsp = httpRequest.body();
            Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s", UserApiUrls.accountVcodeUrl, phoneNo, statusCode));
            if (statusCode != 200) {
                res = ErrorHandler.parseError(rsp);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            res = -1;
        }
        return res;
    }

    /**
     * 手机注册后用短信验证码激活账号
     *
     * @param user phoneNo 与 vcode
     * @return 服务器返回成功-0，服务器错误-id，本地异常-负值
     */
    public int activateAccount(User user) {
        // Uses the same URL template as sendVcode, but fills it with the verification code, and
        // sends the phone number in the POST body instead.
        MonitoredHttpRequest httpRequest = MonitoredHttpRequest.post(String.format(UserApiUrls.accountVcodeUrl, user.vcode));
        httpRequest.contentType("application/json");
        httpRequest.header("Cookie", cookie);
        int res = 0;
        try {
            JSONObject jo = new JSONObject();
            jo.put("phoneNo", user.phoneNo);
            String param = jo.toString();
            httpRequest.send(param);

            int statusCode = httpRequest.code();
            String rsp = httpRequest.body();
            // Unlike the password calls, the JSON body is logged, and it holds the phone number.
            Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s", UserApiUrls.accountVcodeUrl, param, statusCode, rsp));
            if (statusCode != 200) {
                res = ErrorHandler.parseError(rsp);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            res = -1;
        }
        return res;
    }

    public int login(User user) {
        MonitoredHttpRequest httpRequest;
        String cookie;
        int errCode = 0;
        int sessionCode;
        boolean isStartCloud = true;
        // Everything down to the final return runs under the lock, including the follow-up syncs,
        // so a second login waits until the first has finished all of them.
        synchronized (lock) {
            // 获取session
            httpRequest = MonitoredHttpRequest.get(UserApiUrls.accountLoginUrl);
            // code() performs the GET. The session id is read from the "session" response header,
            // not from a cookie.
            sessionCode = httpRequest.code();
            String sessionid = httpRequest.header("session");
            Logger.info(TAG, "sessionCode:" + sessionCode);

            // Without a session id, login returns 0x700001 (7340033) at once. currentUser and the
            // cookie field are untouched, and fetchStorySubmitPeriod is skipped because this is
            // outside the try that owns the finally.
            if (StringUtils.isEmpty(sessionid)) {
                return 0x700001;
            }

            // This local cookie shadows the field. The field is only updated once the body parses,
            // so a failed login keeps the previous session cookie.
            cookie = "JSESSIONID=" + sessionid;
            httpRequest = MonitoredHttpRequest.post(UserApiUrls.accountLoginUrl);
            httpRequest.contentType("application/x-www-form-urlencoded");
            httpRequest.header("Cookie", cookie);
            Map<String, String> param = new HashMap<>();
            param.put("username", user.loginName);
            param.put("password", user.plainPassword);
            param.put("rememberMe", "false");
            // An authType of -1 marks a password login. Any other value switches to third-party
            // login: the username is replaced by "unknow" and the uid and authtype are added,
            // while the password entry stays in the form.
            if (-1 != user.authType) {// 第三方登录
                param.put("username", "unknow");
                param.put("isthirdauth", "true");
                param.put("authtype", String.valueOf(user.authType));
                param.put("uid", user.uid);
            }

            try {
                // 登陆
                httpRequest.form(param);
                int statusCode = httpRequest.code();
                String body = httpRequest.body();
                Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s", UserApiUrls.accountLoginUrl, user.loginName, statusCode,
                        body));
                // A non-200 login reply returns the ErrorHandler code, parsed with the extra true
                // flag, and leaves currentUser unchanged.
                if (statusCode != 200) {
                    return ErrorHandler.parseError(body, true);
                }

                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // The server sends user_id as a string. A non-numeric value throws, and the
                    // inner catch then returns the ErrorHandler code for the body.
                    user.id = Integer.parseInt(jsonObject.getString("user_id"));
                    // Seconds are converted to milliseconds in int arithmetic before widening:
                    // "1800" becomes 1800000. Values above 2147483 overflow.
                    sessionTimeout = Integer.valueOf(jsonObject.getString("session_timeout")) * 1000;
                    // The field cookie must be set before fetchUserInfo, which sends it.
                    // fetchUserInfo fills and returns the same user object and throws on a non-200
                    // reply, which aborts the login through the inner catch.
                    this.cookie = cookie;
                    currentUser = fetchUserInfo(user);
                    currentUser.serverUserId = user.id;
                    currentUser.isLogon = true;
                    currentUser.isManualLogout = false;
                    currentUser.lastSessionRefreshData = System.currentTimeMillis();

                    // 检查是否变动
                    User old = userDao.queryByLoginName(currentUser.loginName);
                    if (old != null) {
                        if (old.isSvrDirty) {
                        }
                        // 叠加本地信息到对象，更新数据库
                        old.lastLoginDate = currentUser.lastLoginDate;
                        old.isManualLogout = currentUser.isManualLogout;
                        old.plainPassword = currentUser.plainPassword;
                        userDao.update(old);
                        // 叠加本地信息到缓存对象
                        currentUser.localCoverPath = old.localCoverPath;
                    } else {
                        userDao.insert(currentUser);
                    }

                    // 等级提升
                    if (currentUser.grade != null && old != null && old.grade != null && currentUser.grade.level > old.grade.level) {
                        cloudManager.onGradeUp(true);
                    }

                    // 下载头像
                    downloadCoverIfNeeded(currentUser);
                    // 上传应用使用时间，成功后清理时间
                    if (!runningTimeSubmitted) {
                        // Success resets the stored running-time counter to 0, so the next
                        // submission counts from zero.
                        int errcode = submitAppRunningTime();
                        if (0 == errcode) {
                            Prefs.put("app_last_running_time_taglong", 0L);
                            Logger.info(TAG, "submit app running time successed!!  clear app_last_running_time");
                        }
                    }
                    // isLogon is already true at this point, so getSecrecyInfo fetches from the
                    // server rather than returning the cached value.
                    getSecrecyInfo();// 获取密保

                    // 通知登录成功
                    notifyMessage(655361, currentUser);

                    // 强制弹窗绑定手机
                    if (!SdkConfig.forceBindDisabled && StringUtils.isEmpty(currentUser.getTemporaryContact())) {
                        Logger.info(TAG, "notify_SVR_USER_FORCE_BIND_PHONE");
                        notifyMessage(655620, null);
                    }
                    // 上传push id信息
                    if (PushService.getInstance() != null) {
                        PushService.getInstance().bindAlias2(context);
                    }
                    loadThirdAuthInfos();// 读取第三方授权信息
                    feedbackManager.syncMsgs();
                    paiyouqManager.syncCommonMsgs();
                    SdkManager.getInstance().vodManager.startSyncLocalToServer(currentUser);
                    SdkManager.getInstance().vodManager.checkAllSimLifeStates();
                    SdkManager.getInstance().vodManager.refreshAllSimTraffic();
                    SdkManager.getInstance().vodManager.refreshAllSimPlans();
                    // Cloud start needs either an existing topvdn registration, or a cloud device
                    // plus a successful cloud registration (queryAccountStatus). Otherwise the cloud
                    // service is not restarted for this user.
                    if (!currentUser.isRegisterTopvdn()) {
                        if (SdkManager.getInstance().settingsManager.hasCloudDevice()) {
                            if (0 != SdkManager.getInstance().vodManager.queryAccountStatus()) {
                                Logger.warn(TAG, "register cloud user faild");
                                isStartCloud = false;
                            }
                        } else {
                            Logger.warn(TAG, "has no cloud dev");
                            isStartCloud = false;
                        }
                    }
                    Logger.warn(TAG, "isStartCloud:" + isStartCloud);
                    // The cloud service is stopped before logging in with the cloudName and
                    // cloudPassword that fetchUserInfo read from the profile.
                    if (isStartCloud) {
                        SdkManager.getInstance().vodManager.stopCloudService();
                        SdkManager.getInstance().vodManager.loginCloud(currentUser.cloudName, currentUser.cloudPassword);
                    }
                    SdkManager.getInstance().reportManager.checkCarBrandUpdate();
                    SdkManager.getInstance().userManager.cloudManager.refreshUserInfo();
                    SdkManager.getInstance().userManager.cloudManager.refreshDeviceInfo();
                    SdkManager.getInstance().userManager.cloudManager.refreshOrderInfo();
                    SdkManager.getInstance().userManager.cloudHelper.refresh();
                    SdkManager.getInstance().goodsManager.queryPrizeOrder();
                    SdkManager.getInstance().goodsManager.queryReceiverAddrs();

                    SdkManager.getInstance().reportManager.loadTrafficRules(true, 340);

                } catch (Exception e) {
                    Logger.error(TAG, e);
                    return ErrorHandler.parseError(body, true);
                }

            } catch (Exception e) {
                Logger.error(TAG, e);
                errCode = 7340032;
            } finally {
                // The finally block runs on every exit from the try, including the early returns
                // inside it.
                fetchStorySubmitPeriod();
            }

        }
        return errCode;
    }

    /**
     * 取消点赞
     *
     * @param id 流水id
     */
    public boolean cancelLike(long id) {
        // The URL template is filled with an empty string. The target id and a fixed type of 1 go
        // in the JSON body.
        MonitoredHttpRequest httpRequest = MonitoredHttpRequest.post(String.format(UserApiUrls.likeCancelUrl, ""));
        httpRequest.contentType("application/json");
        httpRequest.header("Cookie", cookie);
        try {
            JSONObject jo = new JSONObject();
            jo.put("id", id);
            jo.put("type", 1);
            String param = jo.toString();
            httpRequest.send(param);

            int statusCode = httpRequest.code();
            String rsp = httpRequest.body();
            Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s", UserApiUrls.likeCancelUrl, id, statusCode, rsp));
            if (statusCode == 200) {
                return true;
            } else {
                // The ErrorHandler result is discarded here; the caller only sees false.
                ErrorHandler.parseError(rsp);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return false;
    }

    /**
     * 得到用户详细信息
     *
     * @param uid 用户id
     */
    public User queryUserById(long uid) {
        // Always returns a new User that has at least the requested id. If the request fails, the
        // other fields keep their defaults; if parsing fails midway, the fields set before the
        // failure stay. Unlike fetchUserInfo it never throws, reads attentionType, and skips the
        // loginDays and cloud credentials.
        User user = new User();
        MonitoredHttpRequest httpRequest = MonitoredHttpRequest.get(String.format(UserApiUrls.accountUserByIdUrl, uid));
        httpRequest.contentType("application/json");
        httpRequest.header("Cookie", cookie);
        user.id = uid;
        int statusCode = httpRequest.code();
        String rsp = httpRequest.body();
        Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s", UserApiUrls.accountUserByIdUrl, user.id, statusCode, rsp));
        if (statusCode == 200) {
            try {
                JSONObject jo = new JSONObject(rsp);
                user.nickName = StringUtils.nullToEmpty(jo.optString("name"));
                user.loginName = StringUtils.nullToEmpty(jo.optString("loginName"));
                user.location = StringUtils.nullToEmpty(jo.optString("location"));
                user.sex = jo.optInt("sex");
                user.phoneNo = StringUtils.nullToEmpty(jo.optString("phoneNo"));
                user.temporaryContact = StringUtils.nullToEmpty(jo.optString("temporaryContact"));
                user.des = StringUtils.nullToEmpty(jo.optString("des"));
                user.coverPath = StringUtils.nullToEmpty(jo.optString("coverPath"));
                user.backgroundPath = StringUtils.nullToEmpty(jo.optString("backgroundPath"));
                // A missing lastLoginDate defaults to the current time.
                user.lastLoginDate = jo.optLong("lastLoginDate", System.currentTimeMillis());
                user.points = jo.optInt("points");
                user.fromWhere = jo.optInt("fromWhere");
                user.attentionType = jo.optInt("attentionType");
                // 读取第三方登录信息
                if (jo.has("bindAccount")) {
                    user.bindAccount = jsonMapper.readValue(jo.getJSONObject("bindAccount").toString(), BindAccount.class);
                }
                // 读取头衔
                JSONArray ja = jo.optJSONArray("designation");
                // The designation list is only set when the array is present and non-empty, so an
                // empty array leaves the field as it was.
                if (ja != null && ja.length() > 0) {
                    List<Designation> designations = new ArrayList<>();
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject designationObj = ja.getJSONObject(i);
                        Designation designation = new Designation();
                        designation.id = designationObj.optInt("id", -1);
                        designation.type = designationObj.optInt("type", -1);
                        designation.des = designationObj.optString("des");
                        designations.add(designation);
                    }
                    user.designation = designations;
                }
                ja = jo.optJSONArray("roles");
                if (ja != null && ja.length() > 0) {
                    // Roles are collected into a HashSet, so the user's role order is not kept.
                    Set<Role> roles = new HashSet<>();
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject roleObj = ja.getJSONObject(i);
                        Role role = new Role();
                        role.id = roleObj.optLong("id", -1);
                        role.role = roleObj.optString("role");
                        role.roleDes = roleObj.optString("roleDes");
                        roles.add(role);
                    }
                    user.roles = roles;
                }
                // 读取积分信息
                parsePoints(jo.optJSONObject("pointsObj"), user);
                // 读取等级信息
                if (jo.has("grade")) {
                    JSONObject gradeObj = jo.optJSONObject("grade");
                    if (gradeObj != null) {
                        user.grade = jsonMapper.readValue(gradeObj.toString(), GradeInfo.class);
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        } else {
            ErrorHandler.parseError(rsp);
        }
        return user;
    }

    /**
     * Fills the passed user in place and returns that same object. A non-200 reply throws, which
     * login relies on to abort. A 200 reply whose body fails to parse is only logged, so the user
     * may come back partly filled.
     */
    public User fetchUserInfo(User user) throws Exception {
        MonitoredHttpRequest httpRequest = MonitoredHttpRequest.get(String.format(UserApiUrls.accountUserByIdUrl, user.id));
        httpRequest.contentType("application/json");
        httpRequest.header("Cookie", cookie);

        int statusCode = httpRequest.code();
        String rsp = httpRequest.body();
        Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s", UserApiUrls.accountUserByIdUrl, user.id, statusCode, rsp));
        if (statusCode != 200) {
            ErrorHandler.parseError(rsp);
            throw new Exception("queryUser info failed");
        } else {
            try {
                JSONObject jo = new JSONObject(rsp);
                user.nickName = StringUtils.nullToEmpty(jo.optString("name"));
                user.loginName = StringUtils.nullToEmpty(jo.optString("loginName"));
                user.location = StringUtils.nullToEmpty(jo.optString("location"));
                user.sex = jo.optInt("sex");
                user.phoneNo = StringUtils.nullToEmpty(jo.optString("phoneNo"));
                user.temporaryContact = StringUtils.nullToEmpty(jo.optString("temporaryContact"));
                user.des = StringUtils.nullToEmpty(jo.optString("des"));
                user.coverPath = StringUtils.nullToEmpty(jo.optString("coverPath"));
                user.backgroundPath = StringUtils.nullToEmpty(jo.optString("backgroundPath"));
                user.lastLoginDate = jo.optLong("lastLoginDate", System.currentTimeMillis());
                user.points = jo.optInt("points");
                user.fromWhere = jo.optInt("fromWhere");
                user.loginDays = jo.optInt("loginDays");
                // 读取第三方登录信息
                if (jo.has("bindAccount")) {
                    user.bindAccount = jsonMapper.readValue(jo.getJSONObject("bindAccount").toString(), BindAccount.class);
                }
                // 读取头衔
                JSONArray ja = jo.optJSONArray("designation");
                if (ja != null && ja.length() > 0) {
                    List<Designation> designations = new ArrayList<>();
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject designationObj = ja.getJSONObject(i);
                        Designation designation = new Designation();
                        designation.id = designationObj.optInt("id", -1);
                        designation.type = designationObj.optInt("type", -1);
                        designation.des = designationObj.optString("des");
                        designations.add(designation);
                    }
                    user.designation = designations;
                }
                // These cloud credentials are what login passes to the cloud login.
                user.cloudName = jo.optString("cloudName");
                user.cloudPassword = jo.optString("cloudPassword");
                ja = jo.optJSONArray("roles");
                if (ja != null && ja.length() > 0) {
                    Set<Role> roles = new HashSet<>();
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject roleObj = ja.getJSONObject(i);
                        Role role = new Role();
                        role.id = roleObj.optLong("id", -1);
                        role.role = roleObj.optString("role");
                        role.roleDes = roleObj.optString("roleDes");
                        roles.add(role);
                    }
                    user.roles = roles;
                }
                // 读取积分信息
                parsePoints(jo.optJSONObject("pointsObj"), user);
                // 读取等级信息
                if (jo.has("grade")) {
                    JSONObject gradeObj = jo.optJSONObject("grade");
                    if (gradeObj != null) {
                        user.grade = jsonMapper.readValue(gradeObj.toString(), GradeInfo.class);
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }
        return user;
    }

    /**
     * Treats both 200 and a 302 redirect as success. The logged-off and manual-logout state is
     * saved to the DAO so that checkStartupTasks will not auto-logon on the next start. Any other
     * status returns -1 and changes nothing; the cookie field is never cleared.
     */
    public int logout() {
        MonitoredHttpRequest httpRequest = MonitoredHttpRequest.get(UserApiUrls.logoutUrl);
        httpRequest.contentType("application/json");
        httpRequest.header("Cookie", cookie);
        int res = 0;
        int statusCode = httpRequest.code();
        Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s", UserApiUrls.logoutUrl, "[]", statusCode));
        if (statusCode == 200 || statusCode == 302) {
            currentUser.isLogon = false;
            currentUser.isManualLogout = true;
            // 更新用户数据
            userDao.update(currentUser);
            // 通知登出
            notifyMessage(655362, null);
            if (PushService.getInstance() != null) {
                PushService.getInstance().unbindAlias(context);
            }
            feedbackManager.clearFeedbacks();
        } else {
            res = -1;
        }
        return res;
    }

    /**
     * 提交APP运行时间到服务器
     */
    public int submitAppRunningTime() {
        int res;
        MonitoredHttpRequest httpRequest;
        try {
            TerminalClient clientObj = getTerminalClient();
            if (!StringUtils.isEmpty(clientObj.imei)) {
                httpRequest = MonitoredHttpRequest.post(String.format(UserApiUrls.termclientUrl, ""));
                httpRequest.contentType("application/json");
                httpRequest.header("Cookie", cookie);
                // 参数
                String param;

                param = jsonMapper.writeValueAsString(clientObj);
                httpRequest.send(param);
                int statusCode = httpRequest.code();
                if (statusCode != 200) {
                    return ErrorHandler.parseError(httpRequest.body());
                }
            } else {
                Logger.debug(TAG, "the client's imei is null");
            }

            res = uploadDeviceStatus();
            // runningTimeSubmitted is set, and the result turned into 0, only when
            // uploadDeviceStatus returned 200. Any other value is returned unchanged.
            if (res == 200) {
                runningTimeSubmitted = true;
                res = 0;
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            res = -1;
        }
        return res;
    }

    /**
     * Sends one device as a TerminalDevice. A non-200 reply returns the raw HTTP status rather
     * than an ErrorHandler code, and an exception is logged and also ends at 0.
     */
    public int uploadDevice(DeviceInfo deviceInfo) {
        MonitoredHttpRequest httpRequest;
        try {
            // 使用内部对象
            TerminalDevice dev = buildTerminalDevice(deviceInfo);
            httpRequest = MonitoredHttpRequest.post(String.format(UserApiUrls.termdevByIdUrl, ""));
            httpRequest.contentType("application/json");
            httpRequest.header("Cookie", cookie);
            // 参数
            String param;

            param = jsonMapper.writeValueAsString(dev);
            httpRequest.send(param);

            int statusCode = httpRequest.code();
            String rsp = httpRequest.body();
            // The device is serialized a second time only for the debug log.
            Logger.debug(TAG, String.format("url:%s|param:%s|rsp:%s", UserApiUrls.termdevByIdUrl, jsonMapper.writeValueAsString(dev), statusCode + ", " + rsp));
            if (statusCode != 200) {
                return statusCode;
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return 0;
    }

    /**
     * Copies device fields into a new TerminalDevice tagged with the current user and push id. A
     * product is attached only when the device reports a model.
     */
    private TerminalDevice buildTerminalDevice(DeviceInfo deviceInfo) {
        TerminalDevice dev = new TerminalDevice();
        dev.uuid = deviceInfo.uuid;
        dev.version = deviceInfo.version;
        dev.runTime = deviceInfo.runTime;
        dev.macAddr = deviceInfo.macAddr;
        dev.name = deviceInfo.name;
        dev.user = currentUser;
        dev.orderNum = deviceInfo.orderNum;

        dev.pushId = SdkManager.getInstance().pushManager.getPushId();
        dev.testDate = deviceInfo.testDate;
        // 产品信息
        if (dev.product == null) {
            if (!StringUtils.isEmpty(deviceInfo.model)) {
                dev.product = new Product();
                dev.product.innerName = deviceInfo.model;
                dev.product.type = deviceInfo.productType;
            } else {
                Logger.debug(TAG, "the device's model is null." + dev.macAddr);
            }
        }

        // 优先使用用户资料中的位置
        if (currentUser != null && !StringUtils.isEmpty(currentUser.location)) {
            dev.location = currentUser.location;
            if (dev.location.indexOf("·") != -1) {// 替换APP的位置分隔符为/
                dev.location = dev.location.replaceAll("·", "/");
            }
        } else {
            // Otherwise the location lookup is called with 5, and its address is used only when
            // the joined text is non-empty.
            LocationInfo info = SdkManager.getInstance().mediaSyncManager.getLocation(5);
            if (info != null && !StringUtils.isEmpty(info.joinAddress("/"))) {
                dev.location = info.joinAddress("/");
            }
        }

        return dev;
    }

    /**
     * Only the first cloud device is posted. An empty or null list returns 0 without any request,
     * which counts as success to callers.
     */
    public int uploadDeviceStatus() {
        int res;
        try {
            ArrayList<DeviceCloudInfo> cloudDevices = getCloudDevices();
            if (cloudDevices == null || cloudDevices.isEmpty()) {
                return 0;
            }

            DeviceCloudInfo clientObj = cloudDevices.get(0);
            MonitoredHttpRequest httpRequest = MonitoredHttpRequest.post(String.format(UserApiUrls.termdevStatusUrl, ""));
            httpRequest.contentType("application/json");
            httpRequest.header("Cookie", cookie);
            String param;

            param = clientObj.toJson();
            httpRequest.send(param);
            int statusCode = httpRequest.code();
            String rsp = httpRequest.body();
            Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s", UserApiUrls.termdevStatusUrl, clientObj.toJson(), statusCode, rsp));
            if (statusCode != 200) {
                return ErrorHandler.parseError(rsp);
            }
            // devicesUploaded is set only after a 200 reply.
            devicesUploaded = true;

            res = 0;
        } catch (Exception e) {
            Logger.error(TAG, e);
            res = -1;
        }
        return res;
    }

    /**
     * 获取设备信息
     *
     * @return key:设备uuid
     */
    public Map<String, List<String>> fetchDeviceInfos() {
        // Sends one GET per configured device, with the device uuid and the current language. Each
        // value in the reply object is taken as a string, and empty ones are dropped. Devices with
        // no remaining strings get no entry.
        Map<String, List<String>> devInfoMap = new HashMap<>();
        for (DeviceInfo deviceInfo : SdkManager.getInstance().settingsManager.getDevices()) {
            List<String> nList = new ArrayList<>();
            MonitoredHttpRequest httpRequest = MonitoredHttpRequest.get(String.format(UserApiUrls.termdevStatusByIdUrl, deviceInfo.uuid, MessageCenter.getLanguage()));
            httpRequest.contentType("application/json");
            httpRequest.header("Cookie", cookie);
            int statusCode;
            String rsp;

            statusCode = httpRequest.code();
            rsp = httpRequest.body();
            Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s", UserApiUrls.termdevStatusByIdUrl, deviceInfo.uuid, statusCode, rsp));
            if (statusCode == 200) {
                try {
                    JSONObject nJo = new JSONObject(rsp);
                    Iterator<String> keys = nJo.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String info = (String) nJo.get(key);
                        Logger.info(TAG, "info=" + info);
                        if (!StringUtils.isEmpty(info)) {
                            nList.add(info);
                        }
                    }
                } catch (JSONException e) {
                    Logger.error(TAG, e);
                }
            }
            if (nList.size() > 0) {
                devInfoMap.put(deviceInfo.uuid, nList);
            }
        }
        // The shared field is cleared and refilled only after every device has been queried, and
        // the field itself is returned, so callers hold the live map.
        deviceInfoMap.clear();
        deviceInfoMap.putAll(devInfoMap);
        return deviceInfoMap;
    }

    /**
     * The client object is built once and cached. Its type, IMEI, model, counters and user reflect
     * the first call; for example, a client built before login keeps a null user. Location and use
     * time are recomputed on every call.
     */
    public TerminalClient getTerminalClient() {
        if (terminalClient == null) {
            terminalClient = new TerminalClient();
            terminalClient.type = deviceInfo.isNetworkAvailable() ? 1 : 0;
            terminalClient.imei = deviceInfo.getDeviceId();
            terminalClient.model = deviceInfo.getModel();
            terminalClient.systemInfo = deviceInfo.getSystemVersion();
            // 累计应用使用次数
            terminalClient.appUseCount = SdkManager.getInstance().fileManager.config.appUseCount;
            // 累计应用崩溃次数
            terminalClient.crashNum = SdkManager.getInstance().fileManager.config.crashNum;
            terminalClient.appVersion = SdkManager.getInstance().tag;
            // 用户
            terminalClient.user = currentUser;
            terminalClient.pushId = SdkManager.getInstance().pushManager.getPushId();
            terminalClient.sysType = 0;
        }

        // 优先使用用户资料中的位置
        if (currentUser != null && !StringUtils.isEmpty(currentUser.location)) {
            terminalClient.location = currentUser.location;
            if (terminalClient.location.indexOf("·") != -1) {// 替换APP的位置分隔符为/
                terminalClient.location = terminalClient.location.replaceAll("·", "/");
            }
        } else {
            LocationInfo info = SdkManager.getInstance().mediaSyncManager.getLocation(5);
            if (info != null && !StringUtils.isEmpty(info.joinAddress("/"))) {
                terminalClient.location = info.joinAddress("/");
            }
        }
        // 累计使用时长
        terminalClient.useTime = (Long) Prefs
                .get("app_last_running_time_taglong", 0L) / 1000;

        return terminalClient;
    }

    /**
     * Includes devices that are valid or currently connected and maps each one the same way
     * buildTerminalDevice does, including the location preference. Each object is added to the
     * list before its fields are filled.
     */
    public ArrayList<TerminalDevice> getDeviceList() {
        ArrayList<TerminalDevice> terminalDevices = new ArrayList<>();

        List<DeviceInfo> devs = SdkManager.getInstance().settingsManager.getDevices();
        Logger.debug(TAG, "devs：" + devs.toString());
        for (DeviceInfo deviceInfo : devs) {
            if (deviceInfo.isValid || deviceInfo.isConnected()) {
                // 使用内部对象
                TerminalDevice dev = new TerminalDevice();
                terminalDevices.add(dev);
                dev.uuid = deviceInfo.uuid;
                dev.version = deviceInfo.version;
                dev.runTime = deviceInfo.runTime;
                dev.macAddr = deviceInfo.macAddr;
                dev.name = deviceInfo.name;
                dev.user = currentUser;
                dev.orderNum = deviceInfo.orderNum;
                dev.pushId = SdkManager.getInstance().pushManager.getPushId();
                dev.testDate = deviceInfo.testDate;
                // 产品信息
                if (dev.product == null) {
                    if (!StringUtils.isEmpty(deviceInfo.model)) {
                        dev.product = new Product();
                        dev.product.innerName = deviceInfo.model;
                        dev.product.type = deviceInfo.productType;
                    } else {
                        Logger.debug(TAG, "the device's model is null." + dev.macAddr);
                    }
                }
                // 优先使用用户资料中的位置
                if (currentUser != null && !StringUtils.isEmpty(currentUser.location)) {
                    dev.location = currentUser.location;
                    if (dev.location.indexOf("·") != -1) {// 替换APP的位置分隔符为/
                        dev.location = dev.location.replaceAll("·", "/");
                    }
                } else {
                    LocationInfo info = SdkManager.getInstance().mediaSyncManager.getLocation(5);
                    if (info != null && !StringUtils.isEmpty(info.joinAddress("/"))) {
                        dev.location = info.joinAddress("/");
                    }
                }
            }
        }
        return terminalDevices;
    }

    /**
     * Keeps valid devices whose cloud status is non-empty. It writes the device uuid into each
     * device's own cloudInfo object before returning those objects.
     */
    public ArrayList<DeviceCloudInfo> getCloudDevices() {
        ArrayList<DeviceCloudInfo> denceList = new ArrayList<>();

        List<DeviceInfo> devs = SdkManager.getInstance().settingsManager.getDevices();
        for (DeviceInfo deviceInfo : devs) {
            if (deviceInfo.isValid) {
                if (!StringUtils.isEmpty(deviceInfo.cloudInfo.getStatus())) {
                    deviceInfo.cloudInfo.uuid = deviceInfo.uuid;
                    denceList.add(deviceInfo.cloudInfo);
                }
            }
        }
        return denceList;
    }

    /**
     * Reports only the devices that are connected right now.
     */
    public void refreshDevices() {
        List<DeviceInfo> devs = SdkManager.getInstance().settingsManager.getDevices();
        Logger.debug(TAG, "devs：" + devs.toString());
        for (DeviceInfo deviceInfo : devs) {
            if (deviceInfo.isConnected()) {
                SdkManager.getInstance().reportManager.reportDevice(deviceInfo);
            }
        }
    }

    /**
     * Synchronized so that concurrent callers cannot both see a flag unset and start the same task
     * twice. If the network is down, a flag stays false and a later call can still start its task.
     */
    final synchronized void checkStartupTasks() {
        if (suppressEvents) {
            return;
        }

        if (!devsStatusQueried && deviceInfo.isNetworkAvailable()) {
            devsStatusQueried = true;
            new QueryDevsStatusTask(this, "query_devs_status").start();
        }

        // A stored user who did not log out manually gets an auto-logon. With no user, or after a
        // manual logout, the feedback statistics task runs instead, unless running time was
        // already submitted.
        if (currentUser != null && !currentUser.isManualLogout) {
            if (!autoLogonStarted && !currentUser.isLogon && deviceInfo.isNetworkAvailable()) {// 未登录则自动登录
                autoLogonStarted = true;
                new AutoLogonTask(this, "doAutoLogon()").start();
            }
        } else if (!feedbackSubmitStarted && !runningTimeSubmitted && deviceInfo.isNetworkAvailable()) {// 反馈提交
            feedbackSubmitStarted = true;
            new FeedbackStatisTask(this, "doAutosubmitFeedbackStatis()").start();
        }
    }

    /**
     * Does nothing without a remote cover path. Otherwise it downloads when isNew is true, when no
     * local path is recorded, or when the recorded file is missing. The download runs on
     * VThreadPool and reports to CoverDownloadCallback, targeting the user's default cover path.
     */
    public void downloadCover(User u, boolean isNew) {
        if (StringUtils.isEmpty(u.coverPath)) {
            return;
        }
        if (isNew || StringUtils.isEmpty(u.localCoverPath) || !new File(u.localCoverPath).exists()) {
            File fp = new File(u.getLocalDftCoverPath());
            CoverDownloadCallback cb = new CoverDownloadCallback(this, u, fp);
            VThreadPool.submit(new CoverDownloadTask(this, "download_user_cover_thread", u, fp, cb));
        }
    }

    public void downloadCoverIfNeeded(User u) {
        downloadCover(u, false);
    }

    /**
     * 同步积分
     *
     * @param user 需要同步积分的用户
     * @return 成功-0，失败-1
     */
    public int syncPoints(User user) {
        // The token is the third-party uid when authType > 0, and the password otherwise; for
        // example authType 1 sends the uid, while -1 or 0 sends the password. On 200 the points
        // are parsed into the given user and copied to currentUser when the login names match.
        int res = 0;
        MonitoredHttpRequest httpRequest = MonitoredHttpRequest.post(UserApiUrls.pointsUrl);
        httpRequest.contentType("application/json");
        httpRequest.header("Cookie", cookie);
        try {
            JSONObject jo = new JSONObject();
            // 用户登录类型判断
            if (user.authType > 0) {
                jo.put("svr_token", user.uid);
            } else {
                jo.put("svr_token", user.plainPassword);
            }
            String param = jo.toString();
            httpRequest.send(param);

            int statusCode = httpRequest.code();
            String rsp = httpRequest.body();
            // 参数含凭据，不写入日志
            Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s", UserApiUrls.pointsUrl, "***", rsp));
            if (statusCode == 200) {
                parsePoints(new JSONObject(rsp), user);// 读取积分信息
                if (user.loginName.equals(getCurrentUser().loginName)) {//更新当前登录用户信息
                    getCurrentUser().point = user.point;
                }
            } else {
                res = -1;
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            res = -1;
        }
        return res;
    }

    /**
     * Each missing key reads as 0. The object passed in must not be null.
     */
    private void parsePoints(JSONObject jo, User user) {
        Points point = new Points();
        point.id = jo.optLong("id");
        point.totalPoints = jo.optInt("totalPoints");
        point.lastSyncPoints = jo.optInt("lastSyncPoints");
        point.lastWeekPoints = jo.optInt("lastWeekPoints");
        point.curWeekPoints = jo.optInt("curWeekPoints");
        point.curWeekSort = jo.optInt("curWeekSort");
        user.point = point;
    }

    /**
     * 校验是否已关注
     *
     * @param followedUid 关注用户的id
     */
    public boolean checkFollowed(int followedUid) {
        // Success means HTTP 200; the body is only logged.
        MonitoredHttpRequest httpRequest = MonitoredHttpRequest.get(String.format(UserApiUrls.followCheckUrl, followedUid));
        httpRequest.contentType("application/json");
        httpRequest.header("Cookie", cookie);
        int statusCode = httpRequest.code();
        String rsp = httpRequest.body();
        Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s", UserApiUrls.accountUserUrl, "[]", rsp));
        return statusCode == 200;
    }

    /**
     * 验证是否存在
     */
    public boolean checkFollowedByCode(String serialno, int token) {
        // The serial number and token are joined with "/", so ("AB12", 7) fills the template with
        // "AB12/7".
        MonitoredHttpRequest httpRequest = MonitoredHttpRequest.get(String.format(UserApiUrls.feedbackAllUrl, serialno + "/" + token));
        httpRequest.contentType("application/json");
        httpRequest.header("Cookie", cookie);
        int statusCode = httpRequest.code();
        String rsp = httpRequest.body();
        Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s", UserApiUrls.accountUserUrl, "[]", rsp));
        return statusCode == 200;
    }

    /**
     * 绑定第三方账号到当前账号
     *
     * @param uid      第三方账号 id
     * @param authType 1 微信，2 微博
     */
    public boolean bindThirdAccount(String uid, int authType) {
        // Returns true only on 200. Otherwise the ErrorHandler result is discarded and false is
        // returned, as it is after an exception.
        MonitoredHttpRequest httpRequest = MonitoredHttpRequest.post(UserApiUrls.accountThirdBindUrl);
        httpRequest.contentType("application/json");
        httpRequest.header("Cookie", cookie);
        try {
            JSONObject jo = new JSONObject();
            jo.put("uid", uid);
            jo.put("authType", authType);
            String param = jo.toString();
            httpRequest.send(param);

            int statusCode = httpRequest.code();
            String rsp = httpRequest.body();
            Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s", UserApiUrls.accountThirdBindUrl, param, statusCode, rsp));
            if (statusCode == 200) {
                return true;
            }
            ErrorHandler.parseError(rsp);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return false;
    }

    /**
     * 解除当前账号绑定的第三方账号
     */
    public boolean unbindThirdAccount(int authType) {
        // Only the auth type is sent; the server decides which binding to remove for the session
        // user.
        MonitoredHttpRequest httpRequest = MonitoredHttpRequest.post(UserApiUrls.accountThirdUnbindUrl);
        httpRequest.contentType("application/json");
        httpRequest.header("Cookie", cookie);
        try {
            JSONObject jo = new JSONObject();
            jo.put("authType", authType);
            String param = jo.toString();
            httpRequest.send(param);

            int statusCode = httpRequest.code();
            String rsp = httpRequest.body();
            Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s", UserApiUrls.accountThirdUnbindUrl, param, statusCode, rsp));
            if (statusCode == 200) {
                return true;
            }
            ErrorHandler.parseError(rsp);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return false;
    }

    /**
     * 删除用户（管理员或本人）
     *
     * @param userId 用户id
     */
    public boolean deleteUser(long userId) {
        // Sends an HTTP DELETE for the given id. Any non-200 status is passed to ErrorHandler and
        // gives false.
        MonitoredHttpRequest httpRequest = new MonitoredHttpRequest(String.format(UserApiUrls.accountUserByIdUrl, userId), MonitoredHttpRequest.METHOD_DELETE);
        httpRequest.contentType("application/json");
        httpRequest.header("Cookie", cookie);
        int statusCode = httpRequest.code();
        String rsp = httpRequest.body();
        Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s", UserApiUrls.accountUserByIdUrl, userId, statusCode, rsp));
        if (statusCode != 200) {
            ErrorHandler.parseError(rsp);
            return false;
        }
        return true;
    }

    /**
     * 删除账号：以该账号和密码登录（不发登录事件），删除它，再退出登录
     *
     * @return 0 成功；登录失败时为登录的错误码（65541 无此账号，65540 密码错误），删除失败为 -1
     */
    public int removeUser(User user) {
        // loginSilently is used so that auto-logon and the delayed login stay off while the
        // account is being removed.
        int ret = loginSilently(user);
        if (ret != 0) {
            return ret;
        }
        // currentUser.id is the server id that login parsed. logout runs whether or not the delete
        // succeeded, so the user always ends logged off and marked as manually logged out.
        boolean deleted = deleteUser(currentUser.id);
        logout();
        return deleted ? 0 : -1;
    }

    /**
     * 从云端取新消息（通知与反馈回复），未读数随之更新
     */
    public void refreshUnread() {
        paiyouqManager.syncCommonMsgs();
        feedbackManager.syncMsgs();
    }

    /**
     * 获取已绑定第三方授权列表
     *
     * @return 是否成功
     */
    public boolean loadThirdAuthInfos() {
        // The reply is a JSON array of auth-type ints. The cached list is cleared before it is
        // refilled, so a parse error midway leaves a partial list and returns false.
        MonitoredHttpRequest httpRequest = MonitoredHttpRequest.get(UserApiUrls.accountThirdTypesUrl);
        httpRequest.contentType("application/json");
        httpRequest.header("Cookie", cookie);
        try {
            int statusCode = httpRequest.code();
            String rsp = httpRequest.body();
            Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s", UserApiUrls.accountThirdTypesUrl, "", rsp));
            if (statusCode == 200) {
                JSONArray jaArray = new JSONArray(rsp);
                currentUser.thirdAuthInfos.clear();
                for (int i = 0; i < jaArray.length(); i++) {
                    currentUser.thirdAuthInfos.add(jaArray.getInt(i));
                }
                return true;
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return false;
    }

    /**
     * A DAO failure is swallowed and returns null, so callers must handle null as well as an empty
     * list.
     */
    public List<Points> getTopPoints(int pageIndex, int count) {//取排行前n条
        List<Points> tmp = null;
        try {
            tmp = userPointDao.queryTopPoint(pageIndex, count);
        } catch (SdkException e) {
        }
        return tmp;
    }

    @Override
    public boolean onEvent(int msgId, Object data) {
        // Event 131841 triggers a login attempt 2000 ms later on the SdkManager handler, unless a
        // silent login is running. The method returns false for every event.
        switch (msgId) {
            case 131841:
                if (!suppressEvents) {
                    SdkManager.getInstance().handler.postDelayed(new DelayedLoginTask(this), 2000);
                }
                break;
        }
        return false;
    }

    /**
     * Requires a logged-on user, available network, and an answer from the cloud servers to the
     * last request sent them.
     */
    public boolean isOnline() {
        return currentUser != null && currentUser.isLogon && deviceInfo.isNetworkAvailable() && serverReachable;
    }

    /**
     * 添加 修改关注信息
     */
    public int doAttention(User user, boolean addFlag, boolean forceType) {
        // Wraps the user in an Attention and copies the new attentionType back only when the
        // operation succeeded.
        if (user == null) {
            return -1;
        }
        Attention auser = new Attention(user);
        int rst = doAttention(auser, addFlag, forceType);
        if (rst == 0) {
            user.attentionType = auser.attentionType;
        }
        return rst;
    }

    /**
     * Returns -1 without touching the DAO when auser is null or nobody is logged on. On success it
     * adjusts followNum and notifies message 987140 with auser.
     */
    public int doAttention(Attention auser, boolean addFlag, boolean forceType) {
        int rst = -1;
        if (auser != null && isLogon()) {
            if (addFlag) {//关注
                rst = attentionDao.doAttentionAdd(currentUser.id, auser.id);
            } else {//取消
                rst = attentionDao.doAttentionCancel(currentUser.id, auser.id);
            }
            if (rst == 0) {
                if (addFlag) {//成功
                    currentUser.followNum++;
                    if (!currentUser.followList.contains(auser)) {
                    }
                    // With forceType, a follow increments the state and caps it at 2 (0→1, 1→2,
                    // 2→2); without it, the state is set to 1.
                    if (forceType) {//决定双向关注状态
                        auser.attentionType++;
                    } else {
                        auser.attentionType = 1;
                    }
                    auser.attentionType = Math.min(auser.attentionType, 2);
                    Logger.info(TAG, "auser.attentionType=" + auser.attentionType);
                } else {//取消
                    currentUser.followNum--;
                    // With forceType, an unfollow decrements the state; without it, the state is
                    // reset to 0.
                    if (forceType) {
                        auser.attentionType--;
                    } else {
                        auser.attentionType = 0;
                    }
                }
                notifyMessage(987140, auser);
            }
        }

        return rst;
    }

    /**
     * 获取关注列表
     */
    public List<Attention> getFollowList(User user, int pageIndex, int count) {
        // Returns the DAO result's value as is, and null for a null user.
        return user == null ? null : attentionDao.queryAttentonFollow(user.id, pageIndex, count).value;
    }

    /**
     * 获取粉丝列表
     */
    public List<Attention> getFansList(User user, int pageIndex, int count) {
        return user == null ? null : attentionDao.queryAttentonFans(user.id, pageIndex, count).value;
    }

    /**
     * 邀请数，关注数
     */
    public int[] fetchAttentionNums(User user) {
        if (user == null) {
            return null;
        }
        // Index 0 is the invite count and index 1 the follow count; both are written back onto the
        // user when the result is not null.
        int[] rst = attentionDao.queryAttentonNums(user.id).value;
        if (rst != null) {
            user.inviteNum = rst[0];
            user.followNum = rst[1];
        }
        return rst;
    }

    /**
     * Without a login it wraps the given user as is and makes no request. With a login it builds
     * the Attention from a fresh server profile.
     */
    public Attention getAttention(User user) {
        if (user == null) {
            return null;
        }
        if (!isLogon()) {
            return new Attention(user);
        }
        User data = queryUserById(user.id);
        data.id = user.id;
        return new Attention(data);
    }

    /**
     * 首页大家都在关注
     *
     * @param userId 用户id
     */
    public List<User> getRecommendList(long userId) {
        return attentionDao.queryAttentonRecommendList(userId).value;
    }

    /**
     * When not logged on, it returns the cached info, which is null when there is no user. On 200
     * the parsed info replaces the cache and is saved. A parse failure or a non-200 reply returns
     * the previous cached info.
     */
    public SecrecyInfo getSecrecyInfo() {
        if (!isLogon()) {
            //未登录返回之前保存的
            return currentUser == null ? null : currentUser.secrecyInfo;
        }
        MonitoredHttpRequest httpRequest = MonitoredHttpRequest.get(UserApiUrls.accountSecrecyInfoUrl);
        httpRequest.contentType("application/json");
        httpRequest.header("Cookie", cookie);
        int statusCode = httpRequest.code();
        String rsp = httpRequest.body();
        Logger.info(TAG, String.format("url:%s|rsp:%s|rbody:%s", UserApiUrls.accountSecrecyInfoUrl, statusCode, rsp));
        if (statusCode == 200) {
            try {
                currentUser.secrecyInfo = jsonMapper.readValue(rsp, SecrecyInfo.class);
                //保存用户信息
                userDao.update(currentUser);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
            return currentUser.secrecyInfo;
        }
        return currentUser.secrecyInfo;
    }

    /**
     * 获取用户的金币和赠券
     *
     * @return [0]金币，[1]赠券；未登录或失败为null
     */
    public int[] fetchGoldAndCoupon() {
        // Returns null when not logged on or on any failure. On success index 0 is gold and index
        // 1 coupons; the coupon count is also stored on currentUser, and missing keys read as 0.
        if (!isLogon()) {
            return null;
        }
        MonitoredHttpRequest httpRequest = MonitoredHttpRequest.get(String.format(UserApiUrls.itemOrderCouponUrl, 0));
        httpRequest.contentType("application/json");
        httpRequest.header("Cookie", cookie);

        int[] rst = null;
        try {
            int statusCode = httpRequest.code();
            String rsp = httpRequest.body();
            Logger.info(TAG, String.format("url:%s|rsp:%s|rbody:%s", UserApiUrls.itemOrderCouponUrl, statusCode, rsp));
            if (statusCode == 200) {
                JSONObject jo = new JSONObject(rsp);
                rst = new int[2];
                rst[0] = jo.optInt("gold");
                rst[1] = jo.optInt("coupon");
                currentUser.couponNum = rst[1];
                Logger.info(TAG, "rst[0]=" + rst[0] + ",rst[1]=" + rst[1]);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return rst;
    }

    /**
     * 获取用户的金币
     */
    public int getGold() {
        // Returns 0 on any failure, so a failure cannot be told apart from a zero balance.
        MonitoredHttpRequest httpRequest = MonitoredHttpRequest.get(String.format(UserApiUrls.itemExpenseGoldUrl, 4010));
        httpRequest.contentType("application/json");
        httpRequest.header("Cookie", cookie);

        int rst = 0;
        try {
            int statusCode = httpRequest.code();
            String rsp = httpRequest.body();
            Logger.info(TAG, String.format("url:%s|rsp:%s|rbody:%s", UserApiUrls.itemExpenseGoldUrl, statusCode, rsp));
            if (statusCode == 200) {
                JSONObject jo = new JSONObject(rsp);
                rst = jo.optInt("gold");
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return rst;
    }

    /**
     * 密保
     *
     * @param info
     * @return -1-失败 0-成功
     */
    public int updateSecrecyInfo(SecrecyInfo info) {
        // The cached info is replaced only after a 200 reply. A failure while saving to the DAO is
        // only logged, and the method still returns 0.
        if (!isLogon() || info == null) {
            return -1;
        }

        int res = 0;
        MonitoredHttpRequest httpRequest = MonitoredHttpRequest.post(UserApiUrls.accountSecrecyAddUrl);
        httpRequest.contentType("application/json");
        httpRequest.header("Cookie", cookie);
        try {
            String param = jsonMapper.writeValueAsString(info);
            httpRequest.send(param);
            int statusCode = httpRequest.code();
            String rsp = httpRequest.body();

            Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s", UserApiUrls.accountSecrecyAddUrl, "***", statusCode, rsp));
            if (statusCode == 200) {
                try {
                    currentUser.secrecyInfo = info;
                    //保存用户信息
                    userDao.update(currentUser);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            } else {
                res = -1;
            }
        } catch (Exception e) {
            res = -1;
        }
        return res;
    }

    /**
     * 验证银行卡
     *
     * @param bankCardNo 银行卡号
     * @return 没有-null
     */
    public BankCardInfo queryBankCard(String bankCardNo) {
        // An empty card number returns null before any request. The request carries no session
        // cookie.
        if (StringUtils.isEmpty(bankCardNo)) {
            return null;
        }

        MonitoredHttpRequest httpRequest = MonitoredHttpRequest.get(String.format(Constants.alipayApiPre + "/validateAndCacheCardInfo.json?_input_charset=utf-8&cardNo=%s&cardBinCheck=true", bankCardNo));
        httpRequest.contentType("application/json");
        int statusCode = httpRequest.code();
        String rsp = httpRequest.body();
        // The card number is masked in both the logged URL and the logged response.
        Logger.info(TAG, String.format("url:%s|rsp:%s|rbody:%s", String.format(Constants.alipayApiPre + "/validateAndCacheCardInfo.json?_input_charset=utf-8&cardNo=%s&cardBinCheck=true", "***"), statusCode, rsp.replace(bankCardNo, "***")));
        if (statusCode == 200) {
            try {
                return jsonMapper.readValue(rsp, BankCardInfo.class);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }
        return null;
    }

    /**
     * 获取用户的赠券列表
     *
     * @return 赠券list
     */
    public List<Coupon> getCoupons(int pageNum, int pageSize, int type) {

        // Sends the page number, page size and category in the POST body. The reply is read as a
        // list of Coupon; any other status or a parse failure gives null.
        MonitoredHttpRequest httpRequest = MonitoredHttpRequest.post(UserApiUrls.gradeCouponUrl);
        httpRequest.contentType("application/json");
        httpRequest.header("Cookie", cookie);
        try {
            // 设置分页信息
            JSONObject json = new JSONObject();
            json.put("pageNum", pageNum);
            json.put("pageSize", pageSize);
            json.put("category", type);
            String param = json.toString();
            httpRequest.send(param);

            int statusCode = httpRequest.code();
            String rsp = httpRequest.body();
            Logger.info(TAG, String.format("url:%s|rsp:%s|rbody:%s", String.format(UserApiUrls.gradeCouponUrl), statusCode, rsp));
            if (statusCode == 200) {
                return JsonUtils.fromJson(jsonMapper, rsp, ArrayList.class, Coupon.class);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return null;
    }

    /**
     * Unlike the other methods, success returns 200 (HTTP_OK) rather than 0; any other status or
     * an exception gives -1.
     */
    public int checkUserStatus(long code) {
        MonitoredHttpRequest httpRequest = MonitoredHttpRequest.get(String.format(UserApiUrls.gradeCouponStatusUrl, code));
        httpRequest.contentType("application/json");
        httpRequest.header("Cookie", cookie);
        int res = HttpURLConnection.HTTP_OK;
        try {
            int statusCode = httpRequest.code();
            String rsp = httpRequest.body();
            Logger.info(TAG, String.format("url:%s|rsp:%s|rbody:%s", String.format(UserApiUrls.gradeCouponStatusUrl, code), statusCode, rsp));
            if (statusCode != HttpURLConnection.HTTP_OK) {
                res = -1;
            }
        } catch (Exception e) {
            res = -1;
        }
        return res;
    }

    /**
     * 注册域名列表回调
     */
    private void initCallbacks() {
        // InitUrlsTask receives both the plain and the TLS server prefixes and is registered as a
        // listener on every MonitoredHttpRequest.
        List<String> domainList = new ArrayList<>();
        domainList.add(ServerApiConfig.httpPre);
        domainList.add(ServerApiConfig.httpsPre);
        MonitoredHttpRequest.addListener(new InitUrlsTask(this, domainList));
    }
}
