/*
 * Serves the track and geocoding routes from in-memory rows filtered by the session's userId.
 * Totals, monthly day scores and ranks among the users someone follows are recomputed from those
 * rows on every request. Geocoding picks whichever of the five fixed GAZETTEER entries is nearest
 * by great-circle distance.
 */
package stub.cloud;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stub.StubHttpServer.Request;

/**
 * Stand-in for the cloud's track API (UserApiUrls track/*) and its reverse geocoder
 * (location/geo). Tracks live in table "track" under the MotionTrack field names plus the
 * owner's userId; totals, day scores and ranks are computed from them. The geocoder knows a few
 * cities (GAZETTEER) and answers the nearest within 60 km.
 */
public class TrackRoutes {
    static final String API = "/api/v1/";
    /** Codes the app's ErrorHandler returns: no session, track deleted or not the user's. */
    static final int SESSION_INVALID = 65542;
    static final int DELETED = 196609;
    /** {province, city, district, street, latitude, longitude, cityCode} in GPS coordinates. */
    static final Object[][] GAZETTEER = {
            {"广东省", "深圳市", "南山区", "深南大道", 22.5431, 113.9298, 755},
            {"广东省", "广州市", "天河区", "天河路", 23.1291, 113.2644, 20},
            {"北京市", "北京市", "东城区", "长安街", 39.9042, 116.4074, 10},
            {"上海市", "上海市", "黄浦区", "南京东路", 31.2304, 121.4737, 21},
            {"四川省", "成都市", "锦江区", "春熙路", 30.5728, 104.0668, 28},
    };

    private final CloudServer server;

    public TrackRoutes(CloudServer server) {
        this.server = server;
        server.route("POST", API + "track/save", this::save);
        server.route("POST", API + "track/update/list", this::updateList);
        server.route("GET", API + "track/list/info", this::list);
        server.route("DELETE", API + "track/delete/{id}", this::delete);
        server.route("GET", API + "track/find/{id}", this::find);
        server.route("POST", API + "track/delete/list", this::deleteList);
        server.route("GET", API + "track/total/info", this::total);
        server.route("GET", API + "track/day/score", this::dayScore);
        server.route("GET", API + "track/rank", this::rank);
        server.route("GET", API + "location/geo", this::geocode);
    }

    static ObjectNode obj() {
        return CloudServer.JSON.createObjectNode();
    }

    private List<ObjectNode> tracksOf(long uid) {
        List<ObjectNode> list = new ArrayList<>();
        synchronized (server) {
            for (ObjectNode t : server.table("track").values()) {
                if (t.path("userId").asLong() == uid) {
                    list.add(t);
                }
            }
        }
        return list;
    }

    Object save(Request req) throws Exception {
        long uid = server.userId(req);
        if (uid < 0) {
            return AccountRoutes.error(401, SESSION_INVALID, "not logged in");
        }
        ObjectNode track = (ObjectNode) req.json();
        track.remove("id");
        track.put("userId", uid);
        ObjectNode saved;
        synchronized (server) {
            saved = server.insert("track", track);
        }
        return obj().put("id", saved.get("id").asLong());
    }

    Object updateList(Request req) throws Exception {
        long uid = server.userId(req);
        if (uid < 0) {
            return AccountRoutes.error(401, SESSION_INVALID, "not logged in");
        }
        synchronized (server) {
            for (JsonNode item : req.json()) {
                ObjectNode row = server.table("track").get(item.path("id").asLong());
                if (row == null || row.path("userId").asLong() != uid) {
                    return AccountRoutes.error(404, DELETED, "no such track");
                }
                Iterator<Map.Entry<String, JsonNode>> fields = item.fields();
                while (fields.hasNext()) {
                    Map.Entry<String, JsonNode> f = fields.next();
                    if (!f.getKey().equals("id") && !f.getKey().equals("userId") && !f.getValue().isNull()) {
                        row.set(f.getKey(), f.getValue());
                    }
                }
            }
        }
        return obj();
    }

    /** ?lastUpdate=T&limit=N: the N newest created before T; ?start=&end=: created within, -1 open. */
    Object list(Request req) throws Exception {
        long uid = server.userId(req);
        if (uid < 0) {
            return AccountRoutes.error(401, SESSION_INVALID, "not logged in");
        }
        long before = parse(req.param("lastUpdate"), Long.MAX_VALUE);
        long start = parse(req.param("start"), -1);
        long end = parse(req.param("end"), -1);
        long limit = parse(req.param("limit"), Long.MAX_VALUE);
        List<ObjectNode> tracks = tracksOf(uid);
        tracks.sort(Comparator.comparingLong((ObjectNode t) -> t.path("createTime").asLong()).reversed());
        ArrayNode out = CloudServer.JSON.createArrayNode();
        for (ObjectNode t : tracks) {
            long created = t.path("createTime").asLong();
            if (created >= before || (start >= 0 && created < start) || (end >= 0 && created > end)) {
                continue;
            }
            if (out.size() >= limit) {
                break;
            }
            out.add(t);
        }
        return out;
    }

    private static long parse(String value, long def) {
        if (value == null || value.isEmpty()) {
            return def;
        }
        return Long.parseLong(value);
    }

    Object delete(Request req) throws Exception {
        long uid = server.userId(req);
        if (uid < 0) {
            return AccountRoutes.error(401, SESSION_INVALID, "not logged in");
        }
        return remove(uid, req.longVar("id")) ? obj() : AccountRoutes.error(404, DELETED, "no such track");
    }

    private boolean remove(long uid, long id) {
        synchronized (server) {
            ObjectNode row = server.table("track").get(id);
            if (row == null || row.path("userId").asLong() != uid) {
                return false;
            }
            server.table("track").remove(id);
            return true;
        }
    }

    /** One of the user's tracks as stored; a track saved without points lists none. */
    Object find(Request req) throws Exception {
        long uid = server.userId(req);
        if (uid < 0) {
            return AccountRoutes.error(401, SESSION_INVALID, "not logged in");
        }
        synchronized (server) {
            ObjectNode row = server.table("track").get(req.longVar("id"));
            if (row == null || row.path("userId").asLong() != uid) {
                return AccountRoutes.error(404, DELETED, "no such track");
            }
            ObjectNode track = row.deepCopy();
            if (!track.path("trackPointDatas").isArray()) {
                track.set("trackPointDatas", CloudServer.JSON.createArrayNode());
            }
            return track;
        }
    }

    Object deleteList(Request req) throws Exception {
        long uid = server.userId(req);
        if (uid < 0) {
            return AccountRoutes.error(401, SESSION_INVALID, "not logged in");
        }
        for (JsonNode id : req.json()) {
            remove(uid, id.asLong());
        }
        return obj();
    }

    /** Sums over the user's tracks; the score is their average, computed now. */
    Object total(Request req) throws Exception {
        long uid = server.userId(req);
        if (uid < 0) {
            return AccountRoutes.error(401, SESSION_INVALID, "not logged in");
        }
        long mileage = 0;
        long seconds = 0;
        int accelerations = 0;
        int brakes = 0;
        int turns = 0;
        int scoreSum = 0;
        List<ObjectNode> tracks = tracksOf(uid);
        for (ObjectNode t : tracks) {
            mileage += t.path("totalMileage").asLong();
            seconds += t.path("totalTime").asLong();
            accelerations += t.path("accelerationNum").asInt();
            brakes += t.path("brakesNum").asInt();
            turns += t.path("turnNum").asInt();
            scoreSum += t.path("score").asInt();
        }
        int score = tracks.isEmpty() ? 0 : Math.round((float) scoreSum / tracks.size());
        long now = System.currentTimeMillis();
        // strat and end are both the request time, not the span of the tracks. The summed
        // totalTime is multiplied by 1000 before it is returned.
        return obj().put("strat", now).put("end", now).put("totalMileage", mileage).put("totalTime", seconds * 1000)
                .put("totalAccelerationNum", accelerations).put("totalBrakesNum", brakes).put("totalTurnNum", turns)
                .put("driveScore", score).put("driveComment", tracks.isEmpty() ? "" : comment(score));
    }

    static String comment(int score) {
        if (score >= 90) {
            return "excellent";
        } else if (score >= 75) {
            return "good";
        } else if (score >= 60) {
            return "fair";
        }
        return "poor";
    }

    /** ?start=T: the month holding T; each day with tracks gets their average score. */
    Object dayScore(Request req) throws Exception {
        long uid = server.userId(req);
        if (uid < 0) {
            return AccountRoutes.error(401, SESSION_INVALID, "not logged in");
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(parse(req.param("start"), System.currentTimeMillis()));
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long start = c.getTimeInMillis();
        int month = c.get(Calendar.MONTH);
        Map<Integer, int[]> days = new LinkedHashMap<>();
        for (ObjectNode t : tracksOf(uid)) {
            Calendar d = Calendar.getInstance();
            d.setTimeInMillis(t.path("createTime").asLong());
            if (d.getTimeInMillis() < start || d.get(Calendar.MONTH) != month) {
                continue;
            }
            int[] sum = days.computeIfAbsent(d.get(Calendar.DAY_OF_MONTH), k -> new int[2]);
            sum[0] += t.path("score").asInt();
            sum[1]++;
        }
        ArrayNode list = CloudServer.JSON.createArrayNode();
        days.keySet().stream().sorted().forEach(day ->
                list.add(obj().put("monthDay", day).put("score", Math.round((float) days.get(day)[0] / days.get(day)[1]))));
        ObjectNode out = obj().put("start", start).put("month", month + 1).put("validDayNum", days.size());
        out.set("days", list);
        return out;
    }

    /** The user and the users they follow, ranked by average score (rounded, as total gives it), total mileage and total time. */
    Object rank(Request req) throws Exception {
        long uid = server.userId(req);
        if (uid < 0) {
            return AccountRoutes.error(401, SESSION_INVALID, "not logged in");
        }
        Set<Long> people = new LinkedHashSet<>();
        people.add(uid);
        synchronized (server) {
            for (ObjectNode a : server.table("attention").values()) {
                if (a.path("atentionId").asLong() == uid) {
                    people.add(a.path("byAttentionId").asLong());
                }
            }
        }
        List<long[]> stats = new ArrayList<>();
        for (long id : people) {
            long mileage = 0;
            long time = 0;
            long scoreSum = 0;
            List<ObjectNode> tracks = tracksOf(id);
            for (ObjectNode t : tracks) {
                mileage += t.path("totalMileage").asLong();
                time += t.path("totalTime").asLong();
                scoreSum += t.path("score").asLong();
            }
            stats.add(new long[]{id, tracks.isEmpty() ? 0 : Math.round((float) scoreSum / tracks.size()), mileage, time});
        }
        // code is true exactly when people holds only the requesting user.
        ObjectNode out = obj().put("code", people.size() == 1);
        out.set("scoreRank", ranking(stats, 1, "score"));
        out.set("mileageRank", ranking(stats, 2, "mileage"));
        out.set("timeRank", ranking(stats, 3, "time"));
        return out;
    }

    private ArrayNode ranking(List<long[]> stats, int column, String field) {
        List<long[]> sorted = new ArrayList<>(stats);
        sorted.sort((a, b) -> Long.compare(b[column], a[column]));
        ArrayNode list = CloudServer.JSON.createArrayNode();
        int rank = 0;
        for (long[] s : sorted) {
            ObjectNode item = obj();
            item.set("user", server.userJson(s[0]));
            item.put(field, s[column]);
            item.put("rank", ++rank);
            list.add(item);
        }
        return list;
    }

    /** ?latitude=&longitude=&gpsType=: the nearest known city within 60 km; 404 when none. */
    Object geocode(Request req) throws Exception {
        double lat = Double.parseDouble(req.param("latitude"));
        double lng = Double.parseDouble(req.param("longitude"));
        Object[] best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Object[] place : GAZETTEER) {
            double d = distance(lat, lng, (Double) place[4], (Double) place[5]);
            if (d < bestDistance) {
                bestDistance = d;
                best = place;
            }
        }
        // A point farther than 60,000 m from every entry, such as one outside the listed cities,
        // gets 404 with code 0.
        if (best == null || bestDistance > 60000) {
            return AccountRoutes.error(404, 0, "no address");
        }
        // streetNumber comes from the distance to the chosen entry in tens of metres, followed by
        // the character 号. For example, 12,345 m rounds to 1235.
        String number = Math.round(bestDistance / 10) + "号";
        return obj().put("country", "中国").put("province", (String) best[0]).put("city", (String) best[1])
                .put("district", (String) best[2]).put("street", (String) best[3]).put("streetNumber", number)
                .put("cityCode", (Integer) best[6])
                .put("address", best[0] + "" + (best[0].equals(best[1]) ? "" : best[1]) + best[2] + best[3] + number)
                .set("business", CloudServer.JSON.createArrayNode().add(best[2] + "" + best[3]));
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
