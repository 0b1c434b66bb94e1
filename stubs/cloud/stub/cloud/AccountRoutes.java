/*
 * Serves the account part of a fake cloud HTTP API: the constructor registers each handler on the
 * CloudServer, and each handler reads and changes JSON rows in the server's tables ("user",
 * "thirdbind", "attention", "coupon" and others). Sign-in takes two calls in order: GET
 * account/login puts a fresh token in the issued set, and POST account/login accepts that token
 * from the cookie, moves it into server.sessions mapped to the user id, and from then on
 * server.userId(req) resolves it. Refused requests get an error() reply, a non-200 status with a
 * code and message. Task progress is worked out from the user row each time, and giveCoupons,
 * which runs inside the coupon list and gold-and-coupon handlers, turns finished tasks into coupon
 * rows. rows() copies a table's values while holding the server lock, so the loops work on a
 * snapshot.
 */
package stub.cloud;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import stub.StubHttpServer.Reply;
import stub.StubHttpServer.Request;

/**
 * Stand-in for the cloud's account API (UserApiUrls): sessions and password login, registration,
 * SMS codes, password reset, profiles, secrecy info, points and weekly tops, grades and tasks (a
 * shared story completes the daily share task), coupons and gold, follows, third-party bindings
 * and the client/device reports.
 * Users live in table "user" under the User field names; an error answers a non-200 status with
 * {"code":N,"message":"..."}, N being the code the app's ErrorHandler returns.
 */
public class AccountRoutes {
    public static final int EXISTS = 65537;
    public static final int BAD_CODE = 65539;
    public static final int BAD_PASSWORD = 65540;
    public static final int NO_ACCOUNT = 65541;
    public static final int SESSION_INVALID = 65542;
    public static final int NO_PERMISSION = 65544;
    /** Seconds, sent as session_timeout. */
    static final int SESSION_TIMEOUT = 1800;
    /** The daily task of sharing a story. */
    static final int SHARE_TASK = 1029;
    /** The daily tasks of publishing a story with a video, and one with photos. */
    static final int VIDEO_TASK = 1028, PHOTO_TASK = 1037;
    static final String[] THIRD_PREFIXES = {"", "wechat-", "weibo-", "facebook-", "instagram-", "twitter-"};
    static final String API = "/api/v1/";
    static final String[][] BANK_BINS = {{"622202", "ICBC"}, {"621700", "CCB"}, {"622848", "ABC"}, {"621661", "BOC"}, {"622588", "CMB"}};

    private final CloudServer server;
    /** Session tokens handed out by GET account/login and not yet signed in. */
    private final Set<String> issued = ConcurrentHashMap.newKeySet();
    /** Phone number to the last SMS code sent to it. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Random random = new Random();

    public AccountRoutes(CloudServer server) {
        this.server = server;
        server.route("GET", API + "account/login", this::openSession);
        server.route("POST", API + "account/login", this::login);
        server.route("GET", "/logout", this::logout);
        server.route("POST", API + "account/user", req -> register(req, true));
        server.route("POST", API + "account/user/report", req -> register(req, false));
        server.route("PUT", API + "account/user", this::updateProfile);
        server.route("GET", API + "account/user/{id}", this::profile);
        server.route("DELETE", API + "account/user/{id}", this::deleteUser);
        server.route("GET", API + "account/vcode/{phone}", this::sendSmsCode);
        server.route("POST", API + "account/vcode/{code}", this::activate);
        server.route("POST", API + "account/reset/email", this::resetByEmail);
        server.route("POST", API + "account/reset", this::resetByPhone);
        server.route("GET", API + "account/secrecy/info", this::secrecyInfo);
        server.route("POST", API + "account/secrecy/add", this::secrecyAdd);
        server.route("GET", API + "account/third/types", this::thirdTypes);
        server.route("POST", API + "account/third/bind", this::thirdBind);
        server.route("POST", API + "account/third/unbind", this::thirdUnbind);
        server.route("GET", "/ext/alipay/validateAndCacheCardInfo.json", this::bankCard);
        server.route("GET", API + "config/{uid}", req -> obj().put("storySubmitPeriod", 60));
        server.route("POST", API + "point/points", this::points);
        server.route("GET", API + "point/top/curweek/{n}", req -> topPoints(req, "curWeekPoints"));
        server.route("GET", API + "point/top/total/{n}", req -> topPoints(req, "totalPoints"));
        server.route("GET", API + "grade/experience/rank", req -> levels());
        server.route("GET", API + "grade/rules", req -> expRules());
        server.route("GET", API + "grade/rules/{type}", req -> taskRules());
        server.route("GET", API + "grade/privilege", req -> privileges());
        server.route("GET", API + "grade/task/list", this::taskList);
        server.route("POST", API + "grade/task/finish", this::finishTask);
        server.route("POST", API + "grade/coupon", this::coupons);
        server.route("GET", API + "grade/coupon/status/{id}", this::couponStatus);
        server.route("GET", API + "item/order/coupon/{type}", this::goldAndCoupon);
        server.route("GET", API + "item/expense/gold/{type}", this::gold);
        // The app sends these two as GET with a body, which HttpURLConnection turns into a POST.
        server.route("*", API + "attention/add", req -> follow(req, true));
        server.route("*", API + "attention/cancel", req -> follow(req, false));
        server.route("POST", API + "attention/follow", req -> attentionList(req, "atentionId", "byAttentionId"));
        server.route("POST", API + "attention/fans", req -> attentionList(req, "byAttentionId", "atentionId"));
        server.route("POST", API + "attention/count", this::attentionCount);
        server.route("POST", API + "attention/already", this::attentionAlready);
        server.route("GET", API + "attention/check/{id}", this::attentionCheck);
        server.route("POST", API + "attention/referrer", this::referrers);
        server.route("POST", API + "termclient/", req -> report(req, "termclient"));
        server.route("POST", API + "termdev/", req -> report(req, "termdev"));
        server.route("POST", API + "termdev/status", req -> report(req, "termdevstatus"));
        server.route("GET", API + "termdev/status/{uuid}/{query}", this::deviceNotices);
    }

    public static Reply error(int status, int code, String message) throws Exception {
        ObjectNode body = CloudServer.JSON.createObjectNode();
        body.put("code", code);
        body.put("message", message);
        return Reply.json(status, body);
    }

    // ---- sessions, login, registration ----

    Object openSession(Request req) throws Exception {
        String token = UUID.randomUUID().toString().replace("-", "");
        issued.add(token);
        return Reply.json(200, obj()).header("session", token);
    }

    Object login(Request req) throws Exception {
        String token = cookieSession(req);
        if (token == null) {
            return error(401, SESSION_INVALID, "no session");
        }
        ObjectNode user;
        if ("true".equals(req.param("isthirdauth"))) {
            int authType = Integer.parseInt(req.param("authtype"));
            String uid = req.param("uid");
            user = findThirdUser(authType, uid);
            if (user == null) {
                // The first third-party login makes the account.
                user = newUser(THIRD_PREFIXES[authType] + uid, null);
                user.put("authType", authType);
                user.put("uid", uid);
                server.insert("user", user);
                bindThird(user.get("id").asLong(), authType, uid);
            }
        } else {
            user = findUser(req.param("username"));
            if (user == null || !user.path("active").asBoolean(true)) {
                return error(401, NO_ACCOUNT, "no account");
            }
            if (!user.path("plainPassword").asText("").equals(req.param("password"))) {
                return error(401, BAD_PASSWORD, "wrong password");
            }
        }
        long id = user.get("id").asLong();
        long last = user.path("lastLoginDate").asLong(0);
        long now = System.currentTimeMillis();
        if (last / 86400000L != now / 86400000L) {
            user.put("loginDays", user.path("loginDays").asInt(0) + 1);
        }
        user.put("lastLoginDate", now);
        issued.remove(token);
        server.sessions.put(token, id);
        return obj().put("user_id", String.valueOf(id)).put("session_timeout", String.valueOf(SESSION_TIMEOUT));
    }

    Object logout(Request req) throws Exception {
        String token = cookieSession(req);
        if (token != null) {
            server.sessions.remove(token);
        }
        return obj();
    }

    /**
     * active: POST account/user makes a usable account at once (email); the report form waits for
     * the SMS code (POST account/vcode/{code}).
     */
    Object register(Request req, boolean active) throws Exception {
        JsonNode body = req.json();
        String loginName = text(body, "loginName");
        if (loginName == null) {
            loginName = text(body, "email") != null ? text(body, "email") : text(body, "phoneNo");
        }
        if (loginName == null || text(body, "plainPassword") == null) {
            return error(400, NO_ACCOUNT, "no account name or password");
        }
        if (findUser(loginName) != null || findUser(text(body, "email")) != null || findUser(text(body, "phoneNo")) != null) {
            return error(400, EXISTS, "account exists");
        }
        ObjectNode user = newUser(loginName, body);
        user.put("active", active);
        server.insert("user", user);
        return server.userJson(user.get("id").asLong());
    }

    /** Sends the SMS code: it is printed and, this being a stand-in, also answered. */
    Object sendSmsCode(Request req) {
        String phone = req.vars.get("phone");
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone, code);
        System.out.println("[cloud] SMS code for " + phone + ": " + code);
        return obj().put("phoneNo", phone).put("vcode", code);
    }

    /** Also checks the code for a phone the signed-in user binds (no account has it yet). */
    Object activate(Request req) throws Exception {
        String phone = text(req.json(), "phoneNo");
        ObjectNode user = findUser(phone);
        if (user == null && server.userId(req) >= 0) {
            user = server.table("user").get(server.userId(req));
        }
        if (user == null) {
            return error(404, NO_ACCOUNT, "no account");
        }
        if (phone == null || !req.vars.get("code").equals(smsCodes.get(phone))) {
            return error(400, BAD_CODE, "wrong code");
        }
        smsCodes.remove(phone);
        user.put("active", true);
        return obj();
    }

    Object resetByEmail(Request req) throws Exception {
        JsonNode body = req.json();
        ObjectNode user = findUser(text(body, "email"));
        if (user == null) {
            return error(404, BAD_PASSWORD, "no account");
        }
        if (text(body, "password") == null) {
            return error(400, BAD_PASSWORD, "no password");
        }
        user.put("plainPassword", text(body, "password"));
        return obj();
    }

    Object resetByPhone(Request req) throws Exception {
        JsonNode body = req.json();
        String phone = text(body, "phoneNo");
        ObjectNode user = findUser(phone);
        if (user == null) {
            return error(404, BAD_PASSWORD, "no account");
        }
        if (!String.valueOf(text(body, "vcode")).equals(smsCodes.get(phone))) {
            return error(400, BAD_CODE, "wrong code");
        }
        smsCodes.remove(phone);
        user.put("plainPassword", text(body, "pwd"));
        return obj();
    }

    // ---- profile ----

    Object profile(Request req) throws Exception {
        long id = req.longVar("id");
        ObjectNode user = server.table("user").get(id);
        if (user == null) {
            return error(404, NO_ACCOUNT, "no account");
        }
        long viewer = server.userId(req);
        ObjectNode out = obj();
        out.put("id", id);
        out.put("name", user.path("nickName").asText(""));
        for (String key : new String[]{"loginName", "location", "phoneNo", "temporaryContact", "des", "coverPath",
                "backgroundPath"}) {
            out.put(key, user.path(key).asText(""));
        }
        for (String key : new String[]{"sex", "points", "fromWhere", "loginDays"}) {
            out.put(key, user.path(key).asInt(0));
        }
        out.put("lastLoginDate", user.path("lastLoginDate").asLong(0));
        out.put("attentionType", attentionType(viewer, id));
        out.set("designation", user.path("designation").deepCopy());
        out.set("roles", user.path("roles").deepCopy());
        if (viewer == id) {
            out.put("cloudName", user.path("cloudName").asText(""));
            out.put("cloudPassword", user.path("cloudPassword").asText(""));
        }
        out.set("pointsObj", pointsOf(user));
        ObjectNode grade = user.has("grade") ? user.get("grade").deepCopy() : obj().put("level", 1).put("experience", 0);
        out.set("grade", grade.put("gold", user.path("gold").asInt()));
        return out;
    }

    Object updateProfile(Request req) throws Exception {
        long uid = server.userId(req);
        if (uid < 0) {
            return error(401, SESSION_INVALID, "not logged in");
        }
        JsonNode body = req.json();
        if (body.path("id").asLong(uid) != uid) {
            return error(403, NO_PERMISSION, "not your profile");
        }
        ObjectNode user = server.table("user").get(uid);
        for (String key : new String[]{"nickName", "location", "des", "coverPath", "backgroundPath", "temporaryContact",
                "language"}) {
            if (text(body, key) != null) {
                user.put(key, text(body, key));
            }
        }
        if (body.has("sex")) {
            user.put("sex", body.get("sex").asInt());
        }
        return obj();
    }

    /** Allowed to the user himself and to an admin. */
    Object deleteUser(Request req) throws Exception {
        long uid = server.userId(req);
        if (uid < 0) {
            return error(401, SESSION_INVALID, "not logged in");
        }
        long id = req.longVar("id");
        if (!server.table("user").containsKey(id)) {
            return error(404, NO_ACCOUNT, "no account");
        }
        if (uid != id && !isAdmin(server.table("user").get(uid))) {
            return error(403, NO_PERMISSION, "not allowed");
        }
        synchronized (server) {
            server.table("user").remove(id);
            server.table("attention").values().removeIf(a -> a.get("atentionId").asLong() == id
                    || a.get("byAttentionId").asLong() == id);
            server.table("thirdbind").values().removeIf(b -> b.get("userId").asLong() == id);
        }
        server.sessions.values().removeIf(v -> v == id);
        return obj();
    }

    Object secrecyInfo(Request req) throws Exception {
        long uid = server.userId(req);
        if (uid < 0) {
            return error(401, SESSION_INVALID, "not logged in");
        }
        JsonNode info = server.table("user").get(uid).get("secrecyInfo");
        return info == null ? obj() : info;
    }

    Object secrecyAdd(Request req) throws Exception {
        long uid = server.userId(req);
        if (uid < 0) {
            return error(401, SESSION_INVALID, "not logged in");
        }
        JsonNode body = req.json();
        ObjectNode info = obj();
        for (String key : new String[]{"realName", "idCardNo", "bankCardNo", "bankInfo"}) {
            info.put(key, body.path(key).asText(""));
        }
        server.table("user").get(uid).set("secrecyInfo", info);
        return obj();
    }

    /** The card lookup service the app asks for the issuing bank: Luhn check and the bank of the number's prefix. */
    Object bankCard(Request req) {
        String cardNo = req.param("cardNo") == null ? "" : req.param("cardNo");
        int sum = 0;
        for (int i = 0; i < cardNo.length(); i++) {
            int d = cardNo.charAt(cardNo.length() - 1 - i) - '0';
            if (d < 0 || d > 9) {
                sum = 1;
                break;
            }
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        boolean valid = cardNo.length() >= 12 && sum % 10 == 0;
        String bank = "";
        for (String[] bin : BANK_BINS) {
            if (cardNo.startsWith(bin[0])) {
                bank = bin[1];
            }
        }
        // Unlike the public card lookup service, which reports each card's own type and issuing
        // bank, this answer always gives cardType "DC" and knows a bank only for the five prefixes
        // in BANK_BINS, leaving it empty for any other valid number.
        ObjectNode out = obj().put("cardNo", cardNo).put("validated", valid).put("cardType", "DC").put("stat", "ok");
        return valid ? out.put("bank", bank) : out;
    }

    // ---- third-party accounts ----

    Object thirdTypes(Request req) throws Exception {
        long uid = server.userId(req);
        if (uid < 0) {
            return error(401, SESSION_INVALID, "not logged in");
        }
        ArrayNode types = CloudServer.JSON.createArrayNode();
        for (ObjectNode b : rows("thirdbind")) {
            if (b.get("userId").asLong() == uid) {
                types.add(b.get("authType").asInt());
            }
        }
        return types;
    }

    Object thirdBind(Request req) throws Exception {
        long uid = server.userId(req);
        if (uid < 0) {
            return error(401, SESSION_INVALID, "not logged in");
        }
        JsonNode body = req.json();
        int authType = body.path("authType").asInt();
        String thirdUid = text(body, "uid");
        ObjectNode owner = findThirdUser(authType, thirdUid);
        if (thirdUid == null || owner != null && owner.get("id").asLong() != uid) {
            return error(400, EXISTS, "bound to another account");
        }
        if (owner == null) {
            bindThird(uid, authType, thirdUid);
        }
        return obj();
    }

    Object thirdUnbind(Request req) throws Exception {
        long uid = server.userId(req);
        if (uid < 0) {
            return error(401, SESSION_INVALID, "not logged in");
        }
        int authType = req.json().path("authType").asInt();
        synchronized (server) {
            server.table("thirdbind").values().removeIf(b -> b.get("userId").asLong() == uid
                    && b.get("authType").asInt() == authType);
        }
        return obj();
    }

    // ---- points, grades, tasks, coupons ----

    /** svr_token is the account's password (or the third-party uid) */
    Object points(Request req) throws Exception {
        long uid = server.userId(req);
        if (uid < 0) {
            return error(401, SESSION_INVALID, "not logged in");
        }
        ObjectNode user = server.table("user").get(uid);
        String token = text(req.json(), "svr_token");
        String expected = user.path("authType").asInt(-1) > 0 ? user.path("uid").asText() : user.path("plainPassword").asText();
        if (!expected.equals(token)) {
            return error(403, BAD_PASSWORD, "wrong token");
        }
        return pointsOf(user);
    }

    Object topPoints(Request req, String field) {
        int n = Integer.parseInt(req.vars.get("n"));
        List<ObjectNode> users = rows("user");
        users.sort(Comparator.comparingInt((ObjectNode u) -> u.path("point").path(field).asInt()).reversed());
        ArrayNode out = CloudServer.JSON.createArrayNode();
        for (ObjectNode user : users.subList(0, Math.min(n, users.size()))) {
            ObjectNode item = pointsOf(user);
            item.set("user", server.userJson(user.get("id").asLong()));
            out.add(item);
        }
        return out;
    }

    Object levels() {
        ArrayNode out = CloudServer.JSON.createArrayNode();
        int[] maxExp = {100, 300, 600, 1000, 1500, 2100, 2800, 3600, 4500, 5500};
        for (int i = 0; i < maxExp.length; i++) {
            out.add(obj().put("level", i + 1).put("maxExp", maxExp[i]));
        }
        return out;
    }

    Object expRules() {
        ArrayNode out = CloudServer.JSON.createArrayNode();
        out.add(rule(21, 300, 48, "Driving time", "One experience point for every 5 minutes of driving, 48 a day at most"));
        out.add(rule(22, 3600, 24, "App time", "One experience point for every hour the app runs"));
        return out;
    }

    Object taskRules() {
        ArrayNode out = CloudServer.JSON.createArrayNode();
        out.add(rule(1001, 5, 5, "Daily login", "Log in once a day"));
        out.add(rule(SHARE_TASK, 10, 30, "Share a story", "Share a story to another app, three times a day"));
        out.add(rule(VIDEO_TASK, 20, 20, "Publish a video", "Publish a story with a video, once a day"));
        out.add(rule(PHOTO_TASK, 10, 10, "Publish photos", "Publish a story with photos, once a day"));
        out.add(rule(2024, 50, 50, "Bind a phone", "Bind a phone number to the account"));
        out.add(rule(2025, 20, 20, "Set an avatar", "Upload an avatar"));
        out.add(rule(2026, 20, 20, "Set a nickname", "Choose a nickname"));
        out.add(rule(2027, 20, 20, "Write a signature", "Write a signature"));
        return out;
    }

    Object privileges() {
        ArrayNode out = CloudServer.JSON.createArrayNode();
        out.add(obj().put("title", "Custom cover").put("des", "Set a background on your home page")
                .put("condition", "{\"level\":2}"));
        out.add(obj().put("title", "Longer videos").put("des", "Share videos up to one minute long")
                .put("condition", "{\"level\":5}"));
        return out;
    }

    /**
     * Progress, in the points earned (a step of the rule's points, up to its maxNumber), comes from the
     * account's state: logged in today, phone bound, avatar, nickname, signature.
     */
    Object taskList(Request req) throws Exception {
        long uid = server.userId(req);
        if (uid < 0) {
            return error(401, SESSION_INVALID, "not logged in");
        }
        ObjectNode user = server.table("user").get(uid);
        ObjectNode out = obj();
        out.put("id", uid).put("loginDays", user.path("loginDays").asInt()).put("userId", uid)
                .put("gold", user.path("gold").asInt());
        boolean today = user.path("lastLoginDate").asLong() / 86400000L == System.currentTimeMillis() / 86400000L;
        ArrayNode task = out.putArray("task");
        task.add(progress(1001, today ? 5 : 0));
        task.add(progress(SHARE_TASK, sharesToday(user) * 10));
        task.add(progress(VIDEO_TASK, publishedToday(uid, 1) ? 20 : 0));
        task.add(progress(PHOTO_TASK, publishedToday(uid, 0) ? 10 : 0));
        ArrayNode unique = out.putArray("uniqueTask");
        // the bound phone, as the app takes it: the contact number, else the number registered with
        boolean phone = !user.path("temporaryContact").asText("").isEmpty() || !user.path("phoneNo").asText("").isEmpty();
        unique.add(progress(2024, phone ? 50 : 0));
        unique.add(progress(2025, user.path("coverPath").asText("").isEmpty() ? 0 : 20));
        unique.add(progress(2026, user.path("nickName").asText("").isEmpty() ? 0 : 20));
        unique.add(progress(2027, user.path("des").asText("").isEmpty() ? 0 : 20));
        return out;
    }

    /** A daily task done: a story shared (code 1029) earns its 10 points, three times a day. */
    Object finishTask(Request req) throws Exception {
        long uid = server.userId(req);
        if (uid < 0) {
            return error(401, SESSION_INVALID, "not logged in");
        }
        ObjectNode user = server.table("user").get(uid);
        if (req.json().path("code").asInt() == SHARE_TASK && sharesToday(user) < 3) {
            user.put("shareDay", System.currentTimeMillis() / 86400000L).put("shares", sharesToday(user) + 1);
            user.put("points", user.path("points").asInt() + 10);
            ObjectNode point = user.path("point").isObject() ? (ObjectNode) user.get("point") : user.putObject("point");
            point.put("totalPoints", point.path("totalPoints").asInt() + 10)
                    .put("curWeekPoints", point.path("curWeekPoints").asInt() + 10);
        }
        return obj();
    }

    /** Whether the user published a story of that content type (1 video, 0 photos) today. */
    boolean publishedToday(long uid, int contentType) {
        for (ObjectNode story : server.table("resfrag").values()) {
            if (story.path("userId").asLong() == uid && story.path("contentType").asInt() == contentType
                    && story.path("commitDate").asLong() / 86400000L == System.currentTimeMillis() / 86400000L) {
                return true;
            }
        }
        return false;
    }

    static int sharesToday(ObjectNode user) {
        return user.path("shareDay").asLong() == System.currentTimeMillis() / 86400000L ? user.path("shares").asInt() : 0;
    }

    Object coupons(Request req) throws Exception {
        long uid = server.userId(req);
        if (uid < 0) {
            return error(401, SESSION_INVALID, "not logged in");
        }
        giveCoupons(req, uid);
        JsonNode body = req.json();
        int pageNum = Math.max(1, body.path("pageNum").asInt(1));
        int pageSize = body.path("pageSize").asInt(10);
        List<ObjectNode> mine = new ArrayList<>();
        for (ObjectNode c : rows("coupon")) {
            if (c.path("userId").asLong() == uid) {
                mine.add(c);
            }
        }
        return page(mine, pageNum, pageSize);
    }

    /**
     * Coupons are given for gold tasks (the shop's coupon rules): one for each task the user has
     * finished (its progress at the rule's maxNumber; a daily task once a day) and has none for yet,
     * worth the task's points and valid for 30 days.
     */
    void giveCoupons(Request req, long uid) throws Exception {
        Map<Integer, Integer> max = new HashMap<>();
        for (JsonNode rule : (ArrayNode) taskRules()) {
            max.put(rule.path("code").asInt(), rule.path("maxNumber").asInt());
        }
        ObjectNode tasks = (ObjectNode) taskList(req);
        long now = System.currentTimeMillis();
        synchronized (server) {
            for (String list : new String[]{"task", "uniqueTask"}) {
                for (JsonNode done : tasks.path(list)) {
                    int code = done.path("code").asInt();
                    long day = "task".equals(list) ? now / 86400000L : 0;
                    if (done.path("progress").asInt() < max.get(code) || hasCoupon(uid, code, day)) {
                        continue;
                    }
                    ObjectNode coupon = obj().put("userId", uid).put("task", code).put("day", day)
                            .put("code", String.format("GT%d-%06d", code, random.nextInt(1000000)))
                            .put("worth", max.get(code)).put("usedStatus", 0).put("startTime", now)
                            .put("endTime", now + 30L * 86400000L);
                    server.insert("coupon", coupon);
                }
            }
        }
    }

    boolean hasCoupon(long uid, int task, long day) {
        for (ObjectNode c : rows("coupon")) {
            if (c.path("userId").asLong() == uid && c.path("task").asInt() == task && c.path("day").asLong() == day) {
                return true;
            }
        }
        return false;
    }

    Object couponStatus(Request req) throws Exception {
        ObjectNode coupon = server.table("coupon").get(req.longVar("id"));
        if (coupon == null || coupon.path("userId").asLong() != server.userId(req)) {
            return error(404, NO_ACCOUNT, "no such coupon");
        }
        return obj().put("usedStatus", coupon.path("usedStatus").asInt());
    }

    Object goldAndCoupon(Request req) throws Exception {
        long uid = server.userId(req);
        if (uid < 0) {
            return error(401, SESSION_INVALID, "not logged in");
        }
        giveCoupons(req, uid);
        int unused = 0;
        for (ObjectNode c : rows("coupon")) {
            if (c.path("userId").asLong() == uid && c.path("usedStatus").asInt() == 0) {
                unused++;
            }
        }
        return obj().put("gold", server.table("user").get(uid).path("gold").asInt()).put("coupon", unused);
    }

    Object gold(Request req) throws Exception {
        long uid = server.userId(req);
        if (uid < 0) {
            return error(401, SESSION_INVALID, "not logged in");
        }
        return obj().put("gold", server.table("user").get(uid).path("gold").asInt());
    }

    // ---- follows ----

    Object follow(Request req, boolean add) throws Exception {
        long uid = server.userId(req);
        if (uid < 0) {
            return error(401, SESSION_INVALID, "not logged in");
        }
        JsonNode body = req.json();
        long target = body.path("byAttentionId").asLong();
        if (body.path("atentionId").asLong(uid) != uid) {
            return error(403, NO_PERMISSION, "can only follow as yourself");
        }
        if (!server.table("user").containsKey(target)) {
            return error(404, NO_ACCOUNT, "no account");
        }
        synchronized (server) {
            ObjectNode row = findAttention(uid, target);
            if (add && row == null && uid != target) {
                server.insert("attention", obj().put("atentionId", uid).put("byAttentionId", target)
                        .put("createDate", System.currentTimeMillis()));
            } else if (!add && row != null) {
                server.table("attention").remove(row.get("id").asLong());
            }
        }
        return obj();
    }

    /** self: the field holding the listed user's id; other: the field holding the listed people. */
    Object attentionList(Request req, String self, String other) throws Exception {
        JsonNode body = req.json();
        long userId = body.path("userId").asLong();
        long viewer = server.userId(req);
        List<ObjectNode> people = new ArrayList<>();
        for (ObjectNode a : rows("attention")) {
            long person = a.get(other).asLong();
            if (a.get(self).asLong() == userId && server.table("user").containsKey(person)) {
                ObjectNode item = attention(viewer < 0 ? userId : viewer, person);
                // On one's own fans list the type tells whether one follows the fan back: 1 not yet, 2 both ways.
                if ("byAttentionId".equals(self) && viewer == userId) {
                    item.put("attentionType", findAttention(userId, person) == null ? 1 : 2);
                }
                people.add(item);
            }
        }
        if (!body.has("page_num")) {
            return CloudServer.JSON.valueToTree(people);
        }
        return page(people, body.path("page_num").asInt(1), body.path("page_size").asInt(15));
    }

    Object attentionCount(Request req) throws Exception {
        long userId = req.json().path("userId").asLong();
        int fans = 0;
        int follows = 0;
        for (ObjectNode a : rows("attention")) {
            if (a.get("byAttentionId").asLong() == userId) {
                fans++;
            }
            if (a.get("atentionId").asLong() == userId) {
                follows++;
            }
        }
        return obj().put("fans", fans).put("attention", follows);
    }

    Object attentionAlready(Request req) throws Exception {
        JsonNode body = req.json();
        long from = body.path("atentionId").asLong();
        long to = body.path("byAttentionId").asLong();
        ArrayNode out = CloudServer.JSON.createArrayNode();
        if (findAttention(from, to) != null) {
            out.add(attention(from, to));
        }
        return out;
    }

    Object attentionCheck(Request req) throws Exception {
        long uid = server.userId(req);
        if (uid < 0) {
            return error(401, SESSION_INVALID, "not logged in");
        }
        if (findAttention(uid, req.longVar("id")) == null) {
            return error(404, NO_ACCOUNT, "not followed");
        }
        return obj();
    }

    /** Users the given one does not follow yet, newest first. */
    Object referrers(Request req) throws Exception {
        long userId = req.json().path("userId").asLong();
        ArrayNode out = CloudServer.JSON.createArrayNode();
        List<ObjectNode> users = rows("user");
        users.sort(Comparator.comparingLong((ObjectNode u) -> u.get("id").asLong()).reversed());
        for (ObjectNode user : users) {
            long id = user.get("id").asLong();
            if (id != userId && findAttention(userId, id) == null && out.size() < 10) {
                out.add(server.userJson(id));
            }
        }
        return out;
    }

    // ---- client and device reports ----

    Object report(Request req, String table) throws Exception {
        ObjectNode row = (ObjectNode) req.json();
        row.put("reportedBy", server.userId(req));
        row.put("reportDate", System.currentTimeMillis());
        server.insert(table, row);
        return obj();
    }

    /** Notices kept for a device in table "devnotice" ({uuid, text}), keyed by notice id. */
    Object deviceNotices(Request req) {
        String uuid = req.vars.get("uuid");
        ObjectNode out = obj();
        for (ObjectNode n : rows("devnotice")) {
            if (uuid.equals(n.path("uuid").asText())) {
                out.put(n.get("id").asText(), n.path("text").asText());
            }
        }
        return out;
    }

    // ---- helpers ----

    ObjectNode newUser(String loginName, JsonNode body) {
        ObjectNode user = obj();
        user.put("loginName", loginName);
        if (body != null) {
            for (String key : new String[]{"nickName", "email", "phoneNo", "temporaryContact", "plainPassword", "language",
                    "location", "des"}) {
                if (text(body, key) != null) {
                    user.put(key, text(body, key));
                }
            }
            user.put("sex", body.path("sex").asInt(0));
        }
        user.put("authType", -1);
        user.put("points", 0);
        // the gold a new account starts with (setting cloudNewUserGold, none by default)
        user.put("gold", Integer.getInteger("cloudNewUserGold", 0));
        user.put("loginDays", 0);
        user.put("fromWhere", 0);
        user.put("lastLoginDate", 0L);
        user.putArray("designation");
        user.putArray("roles");
        user.set("grade", obj().put("level", 1).put("experience", 0));
        user.set("point", obj().put("totalPoints", 0).put("lastSyncPoints", 0).put("lastWeekPoints", 0)
                .put("curWeekPoints", 0));
        user.put("active", true);
        return user;
    }

    /** A user by login name, email or phone number. */
    ObjectNode findUser(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        for (ObjectNode user : rows("user")) {
            if (name.equals(user.path("loginName").asText()) || name.equals(user.path("email").asText())
                    || name.equals(user.path("phoneNo").asText())) {
                return user;
            }
        }
        return null;
    }

    ObjectNode findThirdUser(int authType, String uid) {
        for (ObjectNode b : rows("thirdbind")) {
            if (b.get("authType").asInt() == authType && b.get("uid").asText().equals(uid)) {
                return server.table("user").get(b.get("userId").asLong());
            }
        }
        return null;
    }

    void bindThird(long userId, int authType, String uid) {
        server.insert("thirdbind", obj().put("userId", userId).put("authType", authType).put("uid", uid));
    }

    ObjectNode findAttention(long from, long to) {
        for (ObjectNode a : rows("attention")) {
            if (a.get("atentionId").asLong() == from && a.get("byAttentionId").asLong() == to) {
                return a;
            }
        }
        return null;
    }

    /** 0 viewer does not follow, 1 follows, 2 both follow each other. */
    int attentionType(long viewer, long id) {
        if (viewer < 0 || findAttention(viewer, id) == null) {
            return 0;
        }
        return findAttention(id, viewer) == null ? 1 : 2;
    }

    ObjectNode attention(long viewer, long id) {
        ObjectNode item = server.userJson(id);
        item.put("attentionType", attentionType(viewer, id));
        return item;
    }

    /** The user's Points with this week's rank. */
    ObjectNode pointsOf(ObjectNode user) {
        ObjectNode points = user.path("point").isObject() ? user.get("point").deepCopy() : obj();
        int week = points.path("curWeekPoints").asInt();
        int rank = 1;
        for (ObjectNode other : rows("user")) {
            if (other.path("point").path("curWeekPoints").asInt() > week) {
                rank++;
            }
        }
        points.put("id", user.get("id").asLong());
        points.put("curWeekSort", rank);
        return points;
    }

    boolean isAdmin(ObjectNode user) {
        for (JsonNode role : user.path("roles")) {
            if ("admin".equals(role.path("role").asText())) {
                return true;
            }
        }
        return false;
    }

    ObjectNode rule(int code, int rule, int maxNumber, String des, String detailDes) {
        return obj().put("code", code).put("rule", rule).put("maxNumber", maxNumber).put("des", des)
                .put("detailDes", detailDes);
    }

    ObjectNode progress(int code, int progress) {
        return obj().put("code", code).put("progress", progress);
    }

    ArrayNode page(List<ObjectNode> items, int pageNum, int pageSize) {
        ArrayNode out = CloudServer.JSON.createArrayNode();
        for (int i = (pageNum - 1) * pageSize; i < Math.min(items.size(), pageNum * pageSize); i++) {
            out.add(items.get(i));
        }
        return out;
    }

    List<ObjectNode> rows(String table) {
        synchronized (server) {
            return new ArrayList<>(server.table(table).values());
        }
    }

    /** The JSESSIONID the app sends back, if this server handed it out. */
    String cookieSession(Request req) {
        String cookie = req.header("cookie");
        if (cookie == null) {
            return null;
        }
        for (String part : cookie.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && (issued.contains(kv[1]) || server.sessions.containsKey(kv[1]))) {
                return kv[1];
            }
        }
        return null;
    }

    static ObjectNode obj() {
        return CloudServer.JSON.createObjectNode();
    }

    static String text(JsonNode body, String key) {
        JsonNode value = body == null ? null : body.get(key);
        return value == null || value.isNull() || value.asText().isEmpty() ? null : value.asText();
    }
}
