/*
 * Serves the cloud camera, device authority and SIM plan routes from in-memory tables ("sim",
 * "simplan", "simtrade", "camera", "device", "clouduser"), seeded in the constructor with four
 * plans and one activated demo SIM. Every handler reads or changes those rows while holding the
 * server's lock. A camera row is made the first time any route names its cid, so an unknown cid
 * never gives an error here. A device upload also tags the camera named by that device with the
 * uploading owner, which is what makes it show in the area search once shared.
 */
package stub.cloud;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stub.StubHttpServer;
import stub.StubHttpServer.Reply;
import stub.StubHttpServer.Request;

/**
 * The cloud stand-in's cloud cameras (yaccount*, termdev/authorityMgr*, the camera console under
 * /ext/topvdn/API) and SIM data plans (sim*). SIMs are rows of table "sim" keyed by iccid; a plan bought
 * here is only prepared: no payment reaches the stand-in, so every trade stays unpaid.
 */
public class VodRoutes {
    /** The SIM the stand-in knows from the start, the one in the camera stand-in (its setting sim_iccid). */
    public static final String DEMO_ICCID = "89860000000000000001";

    public static final String ACTIVATED = "ACTIVATED_NAME";
    public static final String DEACTIVATED = "DEACTIVATED_NAME";
    public static final String INVENTORY = "INVENTORY_NAME";

    /** No such SIM. */
    static final int SIM_UNKNOWN = 851969;
    /** No such plan on sale. */
    static final int PLAN_UNKNOWN = 851970;
    /** The SIM is not stopped by its user, so it cannot be enabled again. */
    static final int SIM_NOT_STOPPED = 851971;
    /** The device has been bound by another user first. */
    static final int DEVICE_AUTHORIZED_BY_OTHER = 629143;

    private final CloudServer server;

    public VodRoutes(CloudServer server) {
        this.server = server;
        addPlan(1, 101, 20.0, 500);
        addPlan(1, 102, 35.0, 1024);
        addPlan(2, 201, 10.0, 200);
        addPlan(2, 202, 18.0, 500);
        addSim(DEMO_ICCID, ACTIVATED, 1024, 300.5);

        String api = "/api/v1/";
        server.route("POST", api + "sim/firstAction/", this::simFirstAction);
        server.route("POST", api + "sim/checkStatus/", this::simCheckStatus);
        server.route("POST", api + "sim/queryStatus", this::simCheckStatus);
        server.route("POST", api + "sim/queryFlow/", this::simFlow);
        server.route("POST", api + "sim/queryPurchasedRatePlan", this::simPurchasedPlans);
        server.route("POST", api + "sim/perMonthFlow", this::simMonthHistory);
        server.route("POST", api + "sim/changeToDeactive", this::simStop);
        server.route("POST", api + "sim/activation", this::simEnable);
        server.route("POST", api + "sim/querySalesRatePlan", this::plansOnSale);
        server.route("POST", api + "sim/queryDiscount", this::pointsDiscount);
        server.route("GET", api + "sim/queryLimitFlow", this::limitFlow);
        server.route("POST", api + "sim/prepareBuyRatePlan", this::preparePurchase);
        server.route("POST", api + "sim/orderEnsure", this::purchaseResult);
        server.route("POST", api + "sim/sendSMS", this::wakeUp);
        server.route("POST", api + "sim/deviceIsOnline", this::shareState);

        server.route("POST", api + "yaccount/findAid", this::appId);
        server.route("POST", api + "yaccount/user", this::cloudUser);
        server.route("POST", api + "yaccount/camara/bind", this::bindCameras);
        server.route("POST", api + "yaccount/camara/unbind", this::unbindCameras);
        server.route("GET", api + "yaccount/camara/publicStatus/{cid}/{value}", this::setPublic);
        server.route("POST", api + "yaccount/camara/shareStatus", this::setShare);
        server.route("GET", api + "yaccount/camara/sfORsp/{cid}", this::cameraState);
        server.route("GET", api + "yaccount/checkHeart/{cid}", this::heartbeat);
        server.route("GET", api + "yaccount/livePersons/{cid}", this::watchers);
        server.route("GET", api + "yaccount/totalWatchers/{cid}", this::totalWatchers);
        server.route("POST", api + "yaccount/addWatcher", req -> watch(req, true));
        server.route("POST", api + "yaccount/leaveWatcher", req -> watch(req, false));
        server.route("GET", api + "yaccount/liveUrl/{cid}", this::liveUrl);
        server.route("POST", api + "/yaccount/gps", this::camerasInArea);
        server.route("GET", api + "yaccount/report/{cid}/{reason}", this::report);
        server.route("GET", api + "yaccount/listEventFlow/{uuid}", this::events);
        server.route("POST", api + "yaccount/sendMsg", this::cameraMessage);

        server.route("POST", api + "termdev/authorityMgr/bindDevs", this::uploadDevices);
        server.route("GET", api + "termdev/authorityMgr/queryUserDevs", this::userDevices);
        server.route("POST", api + "termdev/authorityMgr/deleteDevs", this::deleteDevices);
        server.route("POST", api + "termdev/authorityMgr/userAndDevAuthorization", this::authorizeDevices);
        server.route("POST", api + "termdev/authorityMgr/checkDevAuthority", this::checkAuthority);

        server.route("GET", "/ext/topvdn/API/users/{name}/cameras", this::consoleCameras);
        server.route("GET", "/ext/topvdn/API/cameras/{cid}/accesstoken", this::consoleToken);
        server.route("GET", "/ext/topvdn/API/cameras/{cid}/coverurl", this::consoleCover);
        server.route("GET", "/ext/topvdn/API/cameras/{cid}/config", this::consoleConfig);
        server.route("POST", "/ext/topvdn/API/cameras/configs", this::consoleSaveConfig);
        server.route("POST", "/ext/topvdn/API/message/users/touser", this::cameraMessage);
    }

    public ObjectNode addPlan(int type, int id, double price, double flow) {
        ObjectNode plan = StubHttpServer.JSON.createObjectNode();
        plan.put("planId", id);
        plan.put("ratePlanType", type);
        plan.put("price", price);
        plan.put("flow", flow);
        plan.put("ratePlanDiscount", 1.0);
        return server.insert("simplan", plan);
    }

    /**
     * A SIM with one monthly plan in use for the current billing month (27th to 26th), one bought
     * for the next month and three months of history.
     */
    public ObjectNode addSim(String iccid, String status, double totalFlow, double usedFlow) {
        ObjectNode sim = StubHttpServer.JSON.createObjectNode();
        long now = System.currentTimeMillis();
        sim.put("iccid", iccid);
        sim.put("status", status);
        sim.put("flag", 0);
        sim.put("activated_date", ACTIVATED.equals(status) ? now - 40L * 24 * 3600 * 1000 : 0);
        sim.put("deactivated_date", 0);
        sim.put("half_deactivated_date", 0);
        sim.put("totalFlow", totalFlow);
        sim.put("usedFlow", usedFlow);
        Calendar start = billingMonthStart(now);
        Calendar next = (Calendar) start.clone();
        next.add(Calendar.MONTH, 1);
        Calendar after = (Calendar) next.clone();
        after.add(Calendar.MONTH, 1);
        sim.putArray("usingPlans").add(boughtPlan(101, start.getTimeInMillis(), next.getTimeInMillis() - 1000));
        sim.putArray("standbyPlans").add(boughtPlan(101, next.getTimeInMillis(), after.getTimeInMillis() - 1000));
        ArrayNode history = sim.putArray("history");
        SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd");
        for (int i = 1; i <= 3; i++) {
            Calendar from = (Calendar) start.clone();
            from.add(Calendar.MONTH, -i);
            Calendar to = (Calendar) from.clone();
            to.add(Calendar.MONTH, 1);
            ObjectNode month = history.addObject();
            month.put("month", new SimpleDateFormat("yyyy-MM").format(to.getTimeInMillis() - 1000));
            month.put("totalFlow", 800.0);
            month.put("usageFlow", 650.0 - 100 * i);
            month.put("dateRange", day.format(from.getTime()) + "-" + day.format(to.getTimeInMillis() - 1000));
            ArrayNode plans = month.putArray("ratePlan");
            plans.addObject().put("ratePlanFlow", 500).put("ratePlanType", 1);
            plans.addObject().put("ratePlanFlow", 300).put("ratePlanType", 0);
        }
        return server.insert("sim", sim);
    }

    /** 00:00:00 of the 27th that starts the billing month holding now. */
    static Calendar billingMonthStart(long now) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now);
        if (cal.get(Calendar.DAY_OF_MONTH) < 27) {
            cal.add(Calendar.MONTH, -1);
        }
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), 27, 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    private ObjectNode boughtPlan(int planId, long effective, long expiry) {
        ObjectNode sale = findPlan(planId);
        ObjectNode plan = StubHttpServer.JSON.createObjectNode();
        plan.put("effectiveDate", effective);
        plan.put("expiryDate", expiry);
        plan.put("price", sale.path("price").asDouble());
        plan.put("flow", sale.path("flow").asDouble());
        plan.put("type", sale.path("ratePlanType").asInt());
        return plan;
    }

    private ObjectNode findPlan(int planId) {
        return findRow("simplan", "planId", String.valueOf(planId));
    }

    private ObjectNode findRow(String table, String field, String value) {
        synchronized (server) {
            for (ObjectNode row : server.table(table).values()) {
                if (value != null && value.equals(row.path(field).asText())) {
                    return row;
                }
            }
        }
        return null;
    }

    private static ObjectNode errorCode(int code) {
        ObjectNode reply = StubHttpServer.JSON.createObjectNode();
        reply.put("error_code", code);
        return reply;
    }

    private static ObjectNode ok() {
        return errorCode(0);
    }

    /** The SIM named by the request body's iccid. */
    private ObjectNode sim(Request req) throws Exception {
        return findRow("sim", "iccid", req.json().path("iccid").asText(null));
    }

    private Object simFirstAction(Request req) throws Exception {
        ObjectNode sim = sim(req);
        if (sim == null) {
            return errorCode(SIM_UNKNOWN);
        }
        long now = System.currentTimeMillis();
        synchronized (server) {
            sim.put("status", ACTIVATED);
            sim.put("flag", 0);
            sim.put("activated_date", now);
        }
        ObjectNode reply = StubHttpServer.JSON.createObjectNode();
        reply.put("status", ACTIVATED);
        reply.put("activated_date", now);
        reply.put("statusFlag", 0);
        reply.put("freeRatePlan", 300.0);
        reply.put("freeMonths", 1);
        return reply;
    }

    private Object simCheckStatus(Request req) throws Exception {
        ObjectNode sim = sim(req);
        if (sim == null) {
            return errorCode(SIM_UNKNOWN);
        }
        ObjectNode reply = StubHttpServer.JSON.createObjectNode();
        for (String field : new String[]{"status", "activated_date", "deactivated_date",
                "half_deactivated_date", "flag"}) {
            reply.set(field, sim.get(field));
        }
        return reply;
    }

    private Object simFlow(Request req) throws Exception {
        ObjectNode sim = sim(req);
        if (sim == null) {
            return errorCode(SIM_UNKNOWN);
        }
        double total = sim.path("totalFlow").asDouble();
        double used = sim.path("usedFlow").asDouble();
        ObjectNode reply = StubHttpServer.JSON.createObjectNode();
        reply.put("totalFlow", total);
        reply.put("usedFlow", used);
        reply.put("remainFlow", Math.max(0, total - used));
        return reply;
    }

    private Object simPurchasedPlans(Request req) throws Exception {
        ObjectNode sim = sim(req);
        if (sim == null) {
            return Reply.json(404, errorCode(SIM_UNKNOWN));
        }
        ObjectNode reply = StubHttpServer.JSON.createObjectNode();
        reply.set("usingPlans", sim.get("usingPlans"));
        reply.set("standbyPlans", sim.get("standbyPlans"));
        return reply;
    }

    /** Ten months a page, newest first; page 0 is the first, as the app counts them. */
    private Object simMonthHistory(Request req) throws Exception {
        ObjectNode sim = sim(req);
        if (sim == null) {
            return Reply.json(404, errorCode(SIM_UNKNOWN));
        }
        int page = Math.max(0, req.json().path("page").asInt(0));
        ArrayNode reply = StubHttpServer.JSON.createArrayNode();
        JsonNode history = sim.path("history");
        for (int i = page * 10; i < Math.min((page + 1) * 10, history.size()); i++) {
            reply.add(history.get(i));
        }
        return reply;
    }

    private Object simStop(Request req) throws Exception {
        ObjectNode sim = sim(req);
        if (sim == null) {
            return errorCode(SIM_UNKNOWN);
        }
        synchronized (server) {
            sim.put("status", DEACTIVATED);
            sim.put("flag", req.json().path("statusFlag").asInt(3));
            sim.put("deactivated_date", System.currentTimeMillis());
        }
        return ok();
    }

    /** Only a SIM its user has stopped (flag 3) is enabled again. */
    private Object simEnable(Request req) throws Exception {
        ObjectNode sim = sim(req);
        if (sim == null) {
            return errorCode(SIM_UNKNOWN);
        }
        long now = System.currentTimeMillis();
        synchronized (server) {
            if (!DEACTIVATED.equals(sim.path("status").asText()) || sim.path("flag").asInt() != 3) {
                return errorCode(SIM_NOT_STOPPED);
            }
            sim.put("status", ACTIVATED);
            sim.put("flag", 0);
            sim.put("activated_date", now);
        }
        ObjectNode reply = StubHttpServer.JSON.createObjectNode();
        reply.put("status", ACTIVATED);
        reply.put("statusFlag", 0);
        reply.put("date", now);
        return reply;
    }

    /** Body {ratePlanType}. */
    private Object plansOnSale(Request req) throws Exception {
        int type = req.json().path("ratePlanType").asInt();
        ArrayNode plans = StubHttpServer.JSON.createArrayNode();
        synchronized (server) {
            for (ObjectNode row : server.table("simplan").values()) {
                if (row.path("ratePlanType").asInt() == type) {
                    ObjectNode plan = plans.addObject();
                    plan.put("id", row.path("planId").asInt());
                    plan.put("price", row.path("price").asDouble());
                    plan.put("flow", row.path("flow").asDouble());
                    plan.put("ratePlanDiscount", row.path("ratePlanDiscount").asDouble());
                }
            }
        }
        ObjectNode reply = StubHttpServer.JSON.createObjectNode();
        reply.put("buyMonthsLimit", 12);
        reply.set("ratePlans", plans);
        return reply;
    }

    /** Money one point is worth. */
    private Object pointsDiscount(Request req) {
        ObjectNode reply = StubHttpServer.JSON.createObjectNode();
        reply.put("pointsDiscountRate", 0.01);
        return reply;
    }

    /** Most flow, in MB, a SIM may hold at once. */
    private Object limitFlow(Request req) {
        ObjectNode reply = StubHttpServer.JSON.createObjectNode();
        reply.put("limitFlow", 10240.0);
        return reply;
    }

    /** Records the trade as unpaid; body {ratePlanId, months, buyType, tradeId}. */
    private Object preparePurchase(Request req) throws Exception {
        JsonNode body = req.json();
        if (findPlan(body.path("ratePlanId").asInt()) == null) {
            return errorCode(PLAN_UNKNOWN);
        }
        ObjectNode trade = StubHttpServer.JSON.createObjectNode();
        trade.put("userId", server.userId(req));
        trade.put("tradeId", body.path("tradeId").asText());
        trade.put("ratePlanId", body.path("ratePlanId").asInt());
        trade.put("months", body.path("months").asInt());
        trade.put("buyType", body.path("buyType").asInt());
        trade.put("auditStatus", 0);
        server.insert("simtrade", trade);
        return ok();
    }

    /** auditStatus 1 paid, 0 unpaid; no payment ever reaches this stand-in. */
    private Object purchaseResult(Request req) throws Exception {
        ObjectNode trade = findRow("simtrade", "tradeId", req.json().path("tradeId").asText(null));
        if (trade == null) {
            return Reply.json(404, errorCode(PLAN_UNKNOWN));
        }
        ObjectNode reply = StubHttpServer.JSON.createObjectNode();
        reply.put("tradeId", trade.path("tradeId").asText());
        reply.put("auditStatus", trade.path("auditStatus").asInt());
        return reply;
    }

    /** A wake-up SMS to the camera's SIM: the camera comes online ready to stream. */
    private Object wakeUp(Request req) throws Exception {
        JsonNode body = req.json();
        if (findRow("sim", "iccid", body.path("iccid").asText(null)) == null) {
            return errorCode(SIM_UNKNOWN);
        }
        ObjectNode camera = camera(body.path("cid").asText());
        synchronized (server) {
            camera.put("isOnline", true);
            camera.put("workStatus", 1);
        }
        return ok();
    }

    /** The cloud camera with this cid, made on first sight. */
    private ObjectNode camera(String cid) {
        synchronized (server) {
            ObjectNode camera = findRow("camera", "cid", cid);
            if (camera == null) {
                camera = StubHttpServer.JSON.createObjectNode();
                camera.put("cid", cid);
                camera.put("isOnline", false);
                camera.put("workStatus", 0);
                camera.put("isShare", 0);
                camera.put("isPublic", 0);
                camera.put("shareUrl", "");
                camera.put("latitude", 22.543);
                camera.put("longitude", 114.057);
                camera.put("speed", 0);
                camera.put("totalWatcher", 0);
                camera.put("liveAddress", "rtmp://127.0.0.1/live/" + cid);
                camera.put("config", "");
                camera.putArray("watchers");
                camera.putArray("events");
                server.insert("camera", camera);
            }
            return camera;
        }
    }

    private Object shareState(Request req) throws Exception {
        ObjectNode camera = camera(req.json().path("cid").asText());
        ObjectNode reply = StubHttpServer.JSON.createObjectNode();
        reply.set("isShare", camera.get("isShare"));
        reply.set("isPublic", camera.get("isPublic"));
        return reply;
    }

    private Object appId(Request req) {
        ObjectNode reply = StubHttpServer.JSON.createObjectNode();
        reply.put("X-APP-ID", "stand-in-app");
        return reply;
    }

    /** Gives the signed-in user a cloud account, once. */
    private Object cloudUser(Request req) throws Exception {
        long uid = server.userId(req);
        ObjectNode user = uid < 0 ? null : server.table("user").get(uid);
        if (user == null) {
            return ShopRoutes.error(401, ShopRoutes.SESSION_INVALID);
        }
        ObjectNode account = findRow("clouduser", "userId", String.valueOf(uid));
        if (account == null) {
            account = StubHttpServer.JSON.createObjectNode();
            account.put("userId", uid);
            account.put("uname", "cloud" + uid);
            // The cloud password is a random hex string stored only in this table, so no outside
            // video cloud account exists behind it.
            account.put("passwd", Long.toHexString(Double.doubleToLongBits(Math.random())));
            server.insert("clouduser", account);
        }
        ObjectNode reply = StubHttpServer.JSON.createObjectNode();
        reply.set("uname", account.get("uname"));
        reply.set("passwd", account.get("passwd"));
        return reply;
    }

    private Object bindCameras(Request req) throws Exception {
        for (JsonNode bind : req.json().path("binds")) {
            ObjectNode camera = camera(bind.path("cid").asText());
            synchronized (server) {
                camera.put("uname", bind.path("uname").asText());
            }
        }
        return ok();
    }

    private Object unbindCameras(Request req) throws Exception {
        for (JsonNode cid : req.json().path("cids")) {
            ObjectNode camera = camera(cid.asText());
            synchronized (server) {
                camera.remove("uname");
            }
        }
        return ok();
    }

    private Object setPublic(Request req) {
        ObjectNode camera = camera(req.vars.get("cid"));
        synchronized (server) {
            camera.put("isPublic", "1".equals(req.vars.get("value")) ? 1 : 0);
        }
        return ok();
    }

    private Object setShare(Request req) throws Exception {
        JsonNode body = req.json();
        ObjectNode camera = camera(body.path("cid").asText());
        synchronized (server) {
            camera.put("isShare", body.path("status").asInt());
            camera.put("shareUrl", body.path("shareUrl").asText());
        }
        return ok();
    }

    private Object cameraState(Request req) {
        ObjectNode camera = camera(req.vars.get("cid"));
        ObjectNode reply = StubHttpServer.JSON.createObjectNode();
        reply.put("status", camera.path("workStatus").asInt());
        return reply;
    }

    /**
     * The camera's position and state, with the cloud status also given the older way, as
     * error_code and an error_info string.
     */
    private Object heartbeat(Request req) throws Exception {
        ObjectNode camera = camera(req.vars.get("cid"));
        ObjectNode reply = StubHttpServer.JSON.createObjectNode();
        for (String field : new String[]{"latitude", "longitude", "speed", "isOnline", "workStatus",
                "totalWatcher"}) {
            reply.set(field, camera.get(field));
        }
        reply.put("onlinePerson", camera.path("watchers").size());
        reply.put("error_code", 0);
        ObjectNode info = StubHttpServer.JSON.createObjectNode();
        info.put("status", camera.path("isOnline").asBoolean() ? 1 : 0);
        // error_info carries only the online state here, serialised as a JSON string rather than
        // an object.
        reply.put("error_info", info.toString());
        return reply;
    }

    private Object watchers(Request req) {
        ObjectNode camera = camera(req.vars.get("cid"));
        ArrayNode users = StubHttpServer.JSON.createArrayNode();
        for (JsonNode uid : camera.path("watchers")) {
            ObjectNode user = server.table("user").get(uid.asLong());
            ObjectNode watcher = users.addObject();
            watcher.put("name", user == null ? uid.asText() : user.path("loginName").asText());
            watcher.put("coverPath", user == null ? "" : user.path("coverPath").asText());
        }
        return users;
    }

    private Object totalWatchers(Request req) {
        ObjectNode camera = camera(req.vars.get("cid"));
        ObjectNode reply = StubHttpServer.JSON.createObjectNode();
        reply.set("totalWatcher", camera.get("totalWatcher"));
        return reply;
    }

    /** Body {userId, cid}. */
    private Object watch(Request req, boolean join) throws Exception {
        JsonNode body = req.json();
        ObjectNode camera = camera(body.path("cid").asText());
        long uid = body.path("userId").asLong();
        synchronized (server) {
            ArrayNode watchers = (ArrayNode) camera.get("watchers");
            int index = -1;
            for (int i = 0; i < watchers.size(); i++) {
                if (watchers.get(i).asLong() == uid) {
                    index = i;
                }
            }
            if (join && index < 0) {
                watchers.add(uid);
                camera.put("totalWatcher", camera.path("totalWatcher").asInt() + 1);
            } else if (!join && index >= 0) {
                watchers.remove(index);
            }
        }
        ObjectNode reply = StubHttpServer.JSON.createObjectNode();
        reply.put("onlinePerson", camera.path("watchers").size());
        reply.set("workStatus", camera.get("workStatus"));
        return reply;
    }

    private Object liveUrl(Request req) {
        ObjectNode camera = camera(req.vars.get("cid"));
        ObjectNode reply = StubHttpServer.JSON.createObjectNode();
        reply.set("liveAddress", camera.get("liveAddress"));
        return reply;
    }

    /** Shared cameras inside the box; body {latitude_start, longitude_start, latitude_end, longitude_end, num}. */
    private Object camerasInArea(Request req) throws Exception {
        JsonNode body = req.json();
        double lat1 = Math.min(body.path("latitude_start").asDouble(), body.path("latitude_end").asDouble());
        double lat2 = Math.max(body.path("latitude_start").asDouble(), body.path("latitude_end").asDouble());
        double lon1 = Math.min(body.path("longitude_start").asDouble(), body.path("longitude_end").asDouble());
        double lon2 = Math.max(body.path("longitude_start").asDouble(), body.path("longitude_end").asDouble());
        int num = body.path("num").asInt(20);
        ArrayNode reply = StubHttpServer.JSON.createArrayNode();
        synchronized (server) {
            for (ObjectNode camera : server.table("camera").values()) {
                double lat = camera.path("latitude").asDouble();
                double lon = camera.path("longitude").asDouble();
                if (camera.path("isShare").asInt() == 1 && lat >= lat1 && lat <= lat2
                        && lon >= lon1 && lon <= lon2 && reply.size() < num) {
                    ObjectNode dev = reply.addObject();
                    dev.set("cid", camera.get("cid"));
                    dev.set("isOnline", camera.get("isOnline"));
                    dev.set("liveAddress", camera.get("liveAddress"));
                    dev.put("onlinePerson", camera.path("watchers").size());
                    dev.set("speed", camera.get("speed"));
                    dev.set("latitude", camera.get("latitude"));
                    dev.set("longitude", camera.get("longitude"));
                    dev.set("workStatus", camera.get("workStatus"));
                    dev.set("name", camera.get("shareUrl"));
                    dev.put("userId", camera.path("ownerId").asLong());
                    dev.put("coverPath", "");
                }
            }
        }
        return reply;
    }

    private Object report(Request req) throws Exception {
        ObjectNode row = StubHttpServer.JSON.createObjectNode();
        row.put("cid", req.vars.get("cid"));
        row.put("reason", req.vars.get("reason"));
        row.put("userId", server.userId(req));
        server.insert("cameraReport", row);
        return ok();
    }

    /** The device's status and event records, as a JSON string in error_info. */
    private Object events(Request req) {
        ObjectNode device = findRow("device", "uuid", req.vars.get("uuid"));
        ObjectNode info = StubHttpServer.JSON.createObjectNode();
        info.set("eventAndStatusList", device == null || !device.has("events")
                ? StubHttpServer.JSON.createArrayNode() : device.get("events"));
        ObjectNode reply = ok();
        reply.put("error_info", info.toString());
        return reply;
    }

    /** Kept for the log; the messages to a camera go through the relay (RelayRoutes). */
    private Object cameraMessage(Request req) throws Exception {
        ObjectNode row = StubHttpServer.JSON.createObjectNode();
        row.put("path", req.path);
        row.put("body", req.text());
        server.insert("cameraMessage", row);
        return ok();
    }

    /** Body {userId, devList:[{uuid, cid, model, ...}]}: the user's devices, kept as sent. */
    private Object uploadDevices(Request req) throws Exception {
        JsonNode body = req.json();
        long uid = body.path("userId").asLong();
        for (JsonNode dev : body.path("devList")) {
            synchronized (server) {
                ObjectNode row = findRow("device", "uuid", dev.path("uuid").asText(null));
                if (row == null) {
                    row = StubHttpServer.JSON.createObjectNode();
                    row.putArray("events");
                    server.insert("device", row);
                }
                row.setAll((ObjectNode) dev);
                row.put("ownerId", uid);
                if (dev.hasNonNull("cid") && dev.path("cid").asText().length() > 0) {
                    camera(dev.path("cid").asText()).put("ownerId", uid);
                }
            }
        }
        return ok();
    }

    private Object userDevices(Request req) throws Exception {
        long uid = server.userId(req);
        ArrayNode reply = StubHttpServer.JSON.createArrayNode();
        synchronized (server) {
            for (ObjectNode row : server.table("device").values()) {
                if (row.path("ownerId").asLong() == uid) {
                    ObjectNode dev = row.deepCopy();
                    dev.remove("events");
                    ObjectNode sim = findRow("sim", "iccid", row.path("iccid").asText(null));
                    if (sim != null) {
                        dev.put("simIccid", sim.path("iccid").asText());
                        dev.set("simState", sim.get("status"));
                        dev.set("simAssistantflag", sim.get("flag"));
                        dev.put("simDate", Math.max(sim.path("activated_date").asLong(),
                                sim.path("deactivated_date").asLong()));
                    }
                    reply.add(dev);
                }
            }
        }
        return reply;
    }

    private List<String> uuids(Request req) throws Exception {
        List<String> uuids = new ArrayList<>();
        for (JsonNode item : req.json().path("uuids")) {
            uuids.add(item.path("uuid").asText());
        }
        return uuids;
    }

    private Object deleteDevices(Request req) throws Exception {
        long uid = server.userId(req);
        for (String uuid : uuids(req)) {
            synchronized (server) {
                ObjectNode row = findRow("device", "uuid", uuid);
                if (row != null && row.path("ownerId").asLong() == uid) {
                    row.remove("ownerId");
                    row.remove("authUserId");
                }
            }
        }
        return ok();
    }

    private Object authorizeDevices(Request req) throws Exception {
        long uid = server.userId(req);
        for (String uuid : uuids(req)) {
            synchronized (server) {
                ObjectNode row = findRow("device", "uuid", uuid);
                if (row == null) {
                    row = StubHttpServer.JSON.createObjectNode();
                    row.put("uuid", uuid);
                    row.putArray("events");
                    server.insert("device", row);
                }
                row.put("authUserId", uid);
            }
        }
        return ok();
    }

    /**
     * The first user to ask for a device gets it; a later user is told who has it, in
     * error_info.
     */
    private Object checkAuthority(Request req) throws Exception {
        long uid = server.userId(req);
        String uuid = req.json().path("uuid").asText(null);
        synchronized (server) {
            ObjectNode row = findRow("device", "uuid", uuid);
            if (row == null) {
                row = StubHttpServer.JSON.createObjectNode();
                row.put("uuid", uuid);
                row.putArray("events");
                server.insert("device", row);
            }
            long holder = row.path("authUserId").asLong(-1);
            if (holder < 0 || holder == uid) {
                row.put("authUserId", uid);
                return ok();
            }
            ObjectNode user = server.table("user").get(holder);
            ObjectNode info = StubHttpServer.JSON.createObjectNode();
            info.put("preAuthUserId", holder);
            info.put("preAuthUserNickName", user == null ? "" : user.path("nickName").asText());
            ObjectNode reply = errorCode(DEVICE_AUTHORIZED_BY_OTHER);
            reply.put("error_info", info.toString());
            return reply;
        }
    }

    /** The console's cameras bound to a cloud account, each with its access token. */
    private Object consoleCameras(Request req) {
        String name = req.vars.get("name");
        ArrayNode cameras = StubHttpServer.JSON.createArrayNode();
        synchronized (server) {
            for (ObjectNode camera : server.table("camera").values()) {
                if (name.equals(camera.path("uname").asText(null))) {
                    ObjectNode item = cameras.addObject();
                    item.set("cid", camera.get("cid"));
                    // The access token is just "token-" followed by the cid, so it is predictable
                    // and is never checked by any route in this class.
                    item.put("access_token", "token-" + camera.path("cid").asText());
                    item.put("extra", "");
                }
            }
        }
        ObjectNode reply = StubHttpServer.JSON.createObjectNode();
        reply.set("cameras", cameras);
        return reply;
    }

    private Object consoleToken(Request req) {
        ObjectNode camera = camera(req.vars.get("cid"));
        ObjectNode reply = StubHttpServer.JSON.createObjectNode();
        reply.put("access_token", "token-" + camera.path("cid").asText());
        return reply;
    }

    private Object consoleCover(Request req) {
        ObjectNode camera = camera(req.vars.get("cid"));
        ObjectNode reply = StubHttpServer.JSON.createObjectNode();
        // No route in this class ever sets coverUrl, so the cover URL is always the empty string.
        reply.put("cover_url", camera.path("coverUrl").asText(""));
        return reply;
    }

    private Object consoleConfig(Request req) {
        ObjectNode camera = camera(req.vars.get("cid"));
        ObjectNode reply = StubHttpServer.JSON.createObjectNode();
        reply.set("config", camera.get("config"));
        return reply;
    }

    /** Body {cid, config (base64)}. */
    private Object consoleSaveConfig(Request req) throws Exception {
        JsonNode body = req.json();
        ObjectNode camera = camera(body.path("cid").asText());
        synchronized (server) {
            camera.put("config", body.path("config").asText());
        }
        return ok();
    }
}
