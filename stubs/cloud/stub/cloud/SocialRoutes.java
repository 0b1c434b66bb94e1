/*
 * Answers the app's calls about stories, comments, likes, collections, messages, events and
 * feedback by reading and changing JSON rows in the CloudServer's tables, and keeps uploaded files
 * in memory to serve them back. The constructor binds every route to a handler. Each list handler
 * copies a table's rows under the server's lock with rows(), filters and sorts them newest first,
 * and returns one page through slice(). Counters such as favCount live on the story row and change
 * in place when a mark is added or removed. Chunks of a Qiniu block upload wait in blocks under
 * their latest ctx until mkfile joins them into objects.
 */
package stub.cloud;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import stub.StubHttpServer.Reply;
import stub.camera.MediaFiles;
import stub.StubHttpServer.Request;

/**
 * Stand-in for the cloud's social API (UserApiUrls storage/res, msg, active, feedback, upload
 * tokens) and for the storage services the app uploads to: stories (table "resfrag", Resfrag
 * field names plus userId), comments, likes, collections, story messages, common messages,
 * events and their members, feedback threads and their messages. Uploaded objects (OSS buckets
 * image/video/data, Qiniu) are kept by key and served back under /cdn/{key}; "{key}@imageAve"
 * answers the image's average colour. A deleted or unknown story or event answers 404 with code
 * 196609.
 */
public class SocialRoutes {
    public static final int DELETED = 196609;
    /** The event is closed, full or past its end. */
    public static final int EVENT_CLOSED = 196610;
    static final String API = "/api/v1/";
    static final String RES = API + "storage/res/";

    private final CloudServer server;
    /** Uploaded objects by key. */
    public final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    /** Qiniu block uploads' blocks so far, by the ctx last answered for them. */
    private final Map<String, byte[]> blocks = new ConcurrentHashMap<>();

    public SocialRoutes(CloudServer server) {
        this.server = server;
        server.route("POST", RES + "fragment", this::addStory);
        server.route("GET", RES + "fragment", this::storyList);
        server.route("GET", RES + "fragment/count/{uid}", this::storyCount);
        server.route("POST", RES + "fragment/addviewcount/{id}", this::addViewCount);
        server.route("POST", RES + "fragment/report/{id}/{type}", this::report);
        server.route("GET", RES + "fragment/{id}/exist", this::exists);
        server.route("GET", RES + "fragment/{id}/comments", this::comments);
        server.route("GET", RES + "fragment/{id}", this::story);
        server.route("DELETE", RES + "fragment/{id}", this::deleteStory);
        server.route("GET", RES + "stroy/travelinfo/lastest", this::latestTravel);
        server.route("GET", RES + "stroy/travelinfo/{id}", this::travel);
        server.route("POST", RES + "loc/fragments", this::nearbyStories);
        server.route("GET", RES + "category", this::categories);
        server.route("GET", RES + "category/fragments", this::categoryList);
        server.route("GET", RES + "hot/fragments", this::hotList);
        server.route("POST", RES + "comment", this::addComment);
        server.route("POST", RES + "resfav", this::like);
        server.route("DELETE", RES + "resfav/{id}", this::unlike);
        server.route("GET", RES + "fav/{id}/fragment", this::likers);
        server.route("POST", RES + "enshrine", this::collect);
        server.route("GET", RES + "enshrine/fragments", this::collections);
        server.route("GET", RES + "enshrine/{uid}/fragment", this::collectCount);
        server.route("DELETE", RES + "enshrine/{id}", this::uncollect);
        server.route("GET", RES + "msg/resfrag/count", this::storyMsgCount);
        server.route("GET", RES + "msg/resfrag", this::storyMsgs);
        server.route("GET", API + "msg/all/new", this::commonMsgs);
        server.route("PUT", API + "msg/{id}", this::updateCommonMsg);
        server.route("POST", API + "attention/share", this::share);
        server.route("POST", API + "oto/shops/gps", this::nearbyShops);
        server.route("POST", API + "active/create", this::createEvent);
        server.route("POST", API + "active/update", this::updateEvent);
        server.route("POST", API + "active/detail", this::event);
        server.route("POST", API + "active/join", this::joinEvent);
        server.route("POST", API + "active/out", this::leaveEvent);
        server.route("POST", API + "active/cancel", this::closeEvent);
        server.route("POST", API + "active/participate", this::eventMembers);
        server.route("POST", API + "active/collect", this::myEvents);
        server.route("POST", API + "active/referrer", this::openEvents);
        server.route("POST", API + "feedback", this::addFeedback);
        server.route("GET", API + "feedback/all", this::feedbacks);
        server.route("GET", API + "feedback/msg/new", this::newFeedbackMsgs);
        server.route("POST", API + "feedback/msg", this::addFeedbackMsg);
        server.route("DELETE", API + "feedback/msg/{id}", this::readFeedbackMsg);
        server.route("GET", API + "feedback/{id}/msgs", this::feedbackMsgs);
        server.route("GET", API + "feedback/{id}", this::feedback);
        server.route("GET", API + "storage/qiniuuptoken", this::qiniuTokens);
        server.route("POST", API + "storage/uptoken", this::stsToken);
        server.route("PUT", "/image/{key*}", this::storeObject);
        server.route("PUT", "/video/{key*}", this::storeObject);
        server.route("PUT", "/data/{key*}", this::storeObject);
        server.route("POST", "/qiniu", this::storeFormUpload);
        server.route("POST", "/qiniu/mkblk/{size}", this::storeChunk);
        server.route("POST", "/qiniu/bput/{ctx}/{offset}", this::storeChunk);
        server.route("POST", "/qiniu/mkfile/{size}/{params*}", this::storeBlocks);
        server.route("GET", "/cdn/{key*}", this::object);
        seedCategories();
    }

    // ---- stories ----

    Object addStory(Request req) throws Exception {
        long uid = server.userId(req);
        if (uid < 0) {
            return loginFirst();
        }
        ObjectNode story = (ObjectNode) req.json();
        story.remove("user");
        story.remove("childStorys");
        story.put("userId", uid);
        story.put("commitDate", System.currentTimeMillis());
        story.put("isDeleted", false);
        story.put("favCount", 0);
        story.put("enshrineCount", 0);
        story.put("commentCount", 0);
        story.put("showViewedCount", 0);
        if (story.path("status").asInt(0) == 0) {
            story.put("status", 8);
        }
        // A story shared without a category goes to the first one, On the road.
        if (story.path("typeId").asInt(0) == 0) {
            story.put("typeId", 1);
        }
        server.insert("resfrag", story);
        // printed, as the cloud's log of new stories: a push links to a story by its id
        System.out.println("[cloud] story " + story.get("id").asLong() + " shared by user " + uid);
        return String.valueOf(story.get("id").asLong());
    }

    /** The stories of one user (userId) or of the signed-in user, newest first; none for user -1 (no one). */
    Object storyList(Request req) throws Exception {
        long viewer = server.userId(req);
        long uid = req.param("userId") == null ? viewer : Long.parseLong(req.param("userId"));
        long lastId = longParam(req, "lastId", -1);
        long lastDate = longParam(req, "lastDate", -1);
        List<ObjectNode> list = stories(s -> s.path("userId").asLong() == uid
                && (uid == viewer || s.path("permissionType").asInt() == 0)
                && s.path("parentStoryId").asLong() <= 0
                && (lastId <= 0 || s.get("id").asLong() < lastId)
                && (lastDate <= 0 || s.path("commitDate").asLong() < lastDate));
        return page(req, list, viewer);
    }

    Object storyCount(Request req) {
        long uid = req.longVar("uid");
        return String.valueOf(stories(s -> s.path("userId").asLong() == uid).size());
    }

    /** A story; its author opening it has read the messages about it. */
    Object story(Request req) throws Exception {
        ObjectNode story = liveStory(req.longVar("id"));
        if (story == null) {
            return deleted();
        }
        long viewer = server.userId(req);
        if (viewer >= 0 && story.path("userId").asLong() == viewer) {
            for (ObjectNode m : rows("resfragmsg")) {
                if (m.get("fragId").asLong() == story.get("id").asLong()) {
                    m.put("isNew", false);
                }
            }
        }
        return storyJson(story, viewer, true);
    }

    Object deleteStory(Request req) throws Exception {
        long uid = server.userId(req);
        ObjectNode story = liveStory(req.longVar("id"));
        if (story == null) {
            return deleted();
        }
        if (story.path("userId").asLong() != uid) {
            return AccountRoutes.error(403, AccountRoutes.NO_PERMISSION, "not the author");
        }
        story.put("isDeleted", true);
        return obj();
    }

    Object exists(Request req) {
        return String.valueOf(liveStory(req.longVar("id")) != null);
    }

    Object addViewCount(Request req) throws Exception {
        ObjectNode story = liveStory(req.longVar("id"));
        if (story == null) {
            return deleted();
        }
        story.put("showViewedCount", story.path("showViewedCount").asLong() + 1);
        return String.valueOf(story.get("showViewedCount").asLong());
    }

    Object report(Request req) throws Exception {
        long uid = server.userId(req);
        if (uid < 0) {
            return loginFirst();
        }
        if (liveStory(req.longVar("id")) == null) {
            return deleted();
        }
        server.insert("resreport", obj().put("fragId", req.longVar("id"))
                .put("type", Integer.parseInt(req.vars.get("type"))).put("userId", uid));
        return obj();
    }

    /** The travel story a story belongs to, with its children. */
    Object travel(Request req) throws Exception {
        ObjectNode story = liveStory(req.longVar("id"));
        if (story != null && story.path("parentStoryId").asLong() > 0) {
            story = liveStory(story.get("parentStoryId").asLong());
        }
        if (story == null) {
            return deleted();
        }
        return storyJson(story, server.userId(req), true);
    }

    Object latestTravel(Request req) throws Exception {
        long uid = server.userId(req);
        if (uid < 0) {
            return loginFirst();
        }
        List<ObjectNode> list = stories(s -> s.path("userId").asLong() == uid && s.path("parentStoryId").asLong() <= 0);
        if (list.isEmpty()) {
            return deleted();
        }
        return storyJson(list.get(0), uid, true);
    }

    Object nearbyStories(Request req) throws Exception {
        JsonNode box = req.json();
        ArrayNode out = CloudServer.JSON.createArrayNode();
        for (ObjectNode s : stories(s -> s.path("permissionType").asInt() == 0 && inBox(s, box))) {
            if (out.size() >= box.path("num").asInt(30)) {
                break;
            }
            ObjectNode loc = obj();
            for (String key : new String[]{"id", "coverPath", "averageColor", "storyShowType", "contentType",
                    "latitude", "longitude", "gpsType"}) {
                if (s.has(key)) {
                    loc.set(key, s.get(key));
                }
            }
            out.add(loc);
        }
        return out;
    }

    void seedCategories() {
        String[][] seeds = {{"1", "On the road", "Clips from the road"}, {"2", "Travel", "Trips and journeys"},
                {"3", "Traffic", "Traffic events"}};
        for (String[] seed : seeds) {
            server.insert("rescategory", obj().put("type", Integer.parseInt(seed[0])).put("title", seed[1])
                    .put("des", seed[2]));
        }
    }

    /**
     * The cloud's own user, Road crew (roadcrew@cloud-stand-in.com, password roadcrew), and its
     * stories in On the road, as a live cloud has stories: two photos and a 25 s video. base is
     * the address their files are served from.
     */
    void seedStories(String base) throws Exception {
        ObjectNode body = obj().put("nickName", "Road crew").put("plainPassword", "roadcrew")
                .put("email", "roadcrew@cloud-stand-in.com").put("temporaryContact", "86-13800000088").put("location", "Guangzhou");
        long uid = server.insert("user", server.accounts.newUser("roadcrew@cloud-stand-in.com", body)).get("id").asLong();
        // title, text, picture, its colour, video (or none)
        String[][] seeds = {{"Morning on the ring road", "Light traffic before sunrise", "seed/ringroad.png", "336699", null},
                {"Pearl River bridge", "Crossing the river at dusk", "seed/bridge.png", "cc8833", null},
                {"Coast road in the rain", "25 seconds along the coast", "seed/coast.png", "338866", "seed/coast.mp4"}};
        long day = 86400000L;
        for (int i = 0; i < seeds.length; i++) {
            int rgb = Integer.parseInt(seeds[i][3], 16);
            BufferedImage image = new BufferedImage(640, 360, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 360; y++) {
                for (int x = 0; x < 640; x++) {
                    image.setRGB(x, y, y > 240 ? 0x444444 : rgb);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            objects.put(seeds[i][2], png.toByteArray());
            String url = base + "/cdn/" + seeds[i][2];
            String color = String.format("0x%06x", averageColor(image));
            double lat = 23.13 + i * 0.01;
            double lng = 113.26 + i * 0.01;
            long time = System.currentTimeMillis() - (seeds.length - i) * day;
            ObjectNode media = obj().put("type", 1).put("name", seeds[i][2].substring(5)).put("remotePath", url)
                    .put("averageColor", color).put("des", "").put("createTime", time)
                    .put("location", "Guangzhou@" + lat + "////" + lng).put("latitude", lat).put("longitude", lng);
            if (seeds[i][4] != null) {
                byte[] data = new byte[64 * 1024];
                new Random(i).nextBytes(data);
                objects.put(seeds[i][4], MediaFiles.mp4(640, 360, 25000, data));
                media.put("type", 2).put("name", seeds[i][4].substring(5)).put("remotePath", base + "/cdn/" + seeds[i][4])
                        .put("thumbPath", url).put("duration", 25000).put("resWidth", "640").put("resHeight", "360");
            }
            ObjectNode story = obj().put("title", seeds[i][0]).put("des", seeds[i][1]).put("coverPath", url)
                    .put("averageColor", color).put("typeId", 1).put("status", 8).put("permissionType", 0)
                    .put("contentType", seeds[i][4] == null ? 0 : 1).put("storyShowType", 1).put("location", "Guangzhou")
                    .put("latitude", lat).put("longitude", lng).put("userId", uid).put("commitDate", time)
                    .put("isDeleted", false).put("favCount", 0).put("enshrineCount", 0).put("commentCount", 0)
                    .put("showViewedCount", 0);
            story.putArray("resobjs").add(media);
            server.insert("resfrag", story);
        }
    }

    /** The categories, each with its three most viewed stories on top. */
    Object categories(Request req) {
        long viewer = server.userId(req);
        ArrayNode out = CloudServer.JSON.createArrayNode();
        for (ObjectNode c : rows("rescategory")) {
            ObjectNode item = c.deepCopy();
            item.remove("id");
            int type = c.get("type").asInt();
            ArrayNode top = item.putArray("topResFrag");
            stories(s -> isPublic(s) && s.path("typeId").asInt() == type).stream()
                    .sorted(Comparator.comparingLong((ObjectNode s) -> s.path("showViewedCount").asLong()).reversed())
                    .limit(3).forEach(s -> top.add(storyJson(s, viewer, false)));
            out.add(item);
        }
        return out;
    }

    Object categoryList(Request req) throws Exception {
        int category = Integer.parseInt(req.param("category"));
        long lastId = longParam(req, "lastId", -1);
        return page(req, stories(s -> isPublic(s) && s.path("typeId").asInt() == category
                && (lastId <= 0 || s.get("id").asLong() < lastId)), server.userId(req));
    }

    /** Public stories, the most liked, commented and viewed first; after the story lastId. */
    Object hotList(Request req) throws Exception {
        List<ObjectNode> list = stories(this::isPublic);
        list.sort(Comparator.comparingLong((ObjectNode s) -> s.path("favCount").asLong() * 10
                + s.path("commentCount").asLong() * 5 + s.path("showViewedCount").asLong()).reversed());
        long lastId = longParam(req, "lastId", -1);
        if (lastId > 0) {
            int at = -1;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).get("id").asLong() == lastId) {
                    at = i;
                }
            }
            list = list.subList(at + 1, list.size());
        }
        return page(req, list, server.userId(req));
    }

    // ---- comments, likes, collections ----

    Object comments(Request req) throws Exception {
        long fragId = req.longVar("id");
        if (liveStory(fragId) == null) {
            return deleted();
        }
        long before = longParam(req, "before", -1);
        long uid = longParam(req, "userId", -1);
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode c : rows("rescomment")) {
            if (c.get("fragId").asLong() == fragId && (before <= 0 || c.get("id").asLong() < before)
                    && (uid < 0 || c.get("userId").asLong() == uid)) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparingLong((ObjectNode c) -> c.get("id").asLong()).reversed());
        ArrayNode out = CloudServer.JSON.createArrayNode();
        for (ObjectNode c : slice(req, list)) {
            ObjectNode item = obj();
            item.put("id", c.get("id").asLong());
            item.put("fragId", fragId);
            item.put("comment", c.path("comment").asText());
            item.put("commitDate", c.get("commitDate").asLong());
            item.set("user", server.userJson(c.get("userId").asLong()));
            if (c.path("replyToUserId").asLong(-1) > 0) {
                item.set("replyToUser", server.userJson(c.get("replyToUserId").asLong()));
            }
            out.add(item);
        }
        return out;
    }

    Object addComment(Request req) throws Exception {
        long uid = server.userId(req);
        if (uid < 0) {
            return loginFirst();
        }
        JsonNode body = req.json();
        ObjectNode story = liveStory(body.path("fragId").asLong());
        if (story == null) {
            return deleted();
        }
        ObjectNode c = obj().put("fragId", story.get("id").asLong()).put("userId", uid)
                .put("comment", body.path("comment").asText()).put("commitDate", System.currentTimeMillis());
        long replyTo = body.path("replyToUser").path("id").asLong(-1);
        if (replyTo > 0) {
            c.put("replyToUserId", replyTo);
        }
        server.insert("rescomment", c);
        story.put("commentCount", story.path("commentCount").asInt() + 1);
        storyMsg(story, uid, c.get("comment").asText());
        return obj();
    }

    Object like(Request req) throws Exception {
        return mark(req, "resfav", "favCount", "liked it");
    }

    Object unlike(Request req) throws Exception {
        return unmark(req, "resfav", "favCount");
    }

    Object collect(Request req) throws Exception {
        return mark(req, "resenshrine", "enshrineCount", "collected it");
    }

    Object uncollect(Request req) throws Exception {
        return unmark(req, "resenshrine", "enshrineCount");
    }

    /** Records that the signed-in user likes or collects the story fragId of the body, once. */
    Object mark(Request req, String table, String counter, String what) throws Exception {
        long uid = server.userId(req);
        if (uid < 0) {
            return loginFirst();
        }
        ObjectNode story = liveStory(req.json().path("fragId").asLong());
        if (story == null) {
            return deleted();
        }
        long fragId = story.get("id").asLong();
        if (markOf(table, uid, fragId) == null) {
            server.insert(table, obj().put("userId", uid).put("fragId", fragId).put("date", System.currentTimeMillis()));
            story.put(counter, story.path(counter).asInt() + 1);
            storyMsg(story, uid, what);
        }
        return obj();
    }

    Object unmark(Request req, String table, String counter) throws Exception {
        long uid = server.userId(req);
        if (uid < 0) {
            return loginFirst();
        }
        long fragId = req.longVar("id");
        ObjectNode story = liveStory(fragId);
        if (story == null) {
            return deleted();
        }
        ObjectNode row = markOf(table, uid, fragId);
        if (row != null) {
            server.table(table).remove(row.get("id").asLong());
            story.put(counter, Math.max(0, story.path(counter).asInt() - 1));
        }
        return obj();
    }

    Object likers(Request req) throws Exception {
        long fragId = req.longVar("id");
        if (liveStory(fragId) == null) {
            return deleted();
        }
        List<ObjectNode> marks = marks("resfav", m -> m.get("fragId").asLong() == fragId);
        ArrayNode out = CloudServer.JSON.createArrayNode();
        for (ObjectNode m : slice(req, marks)) {
            out.add(server.userJson(m.get("userId").asLong()));
        }
        return out;
    }

    /** A user's collected stories, latest collected first; deleted ones are left out. */
    Object collections(Request req) throws Exception {
        long viewer = server.userId(req);
        long uid = longParam(req, "userId", viewer);
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode m : marks("resenshrine", m -> m.get("userId").asLong() == uid)) {
            ObjectNode story = liveStory(m.get("fragId").asLong());
            if (story != null) {
                list.add(story);
            }
        }
        return page(req, list, viewer);
    }

    Object collectCount(Request req) {
        long uid = req.longVar("uid");
        return String.valueOf(marks("resenshrine", m -> m.get("userId").asLong() == uid
                && liveStory(m.get("fragId").asLong()) != null).size());
    }

    Object share(Request req) throws Exception {
        ObjectNode story = liveStory(req.json().path("fragId").asLong());
        return String.valueOf(story != null && isPublic(story));
    }

    // ---- messages ----

    /** Tells the author of the story what another user did with it. */
    void storyMsg(ObjectNode story, long from, String msg) {
        long owner = story.path("userId").asLong();
        if (owner == from) {
            return;
        }
        server.insert("resfragmsg", obj().put("fragId", story.get("id").asLong())
                .put("fragTitle", story.path("title").asText("")).put("msg", msg).put("occurUserId", from)
                .put("userId", owner).put("commitDate", System.currentTimeMillis()).put("isNew", true));
    }

    /** The signed-in user's story messages, newest first; they stay new until their story is opened. */
    Object storyMsgs(Request req) throws Exception {
        long uid = server.userId(req);
        if (uid < 0) {
            return loginFirst();
        }
        long lastDate = longParam(req, "lastDate", -1);
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode m : rows("resfragmsg")) {
            if (m.get("userId").asLong() == uid && (lastDate <= 0 || m.get("commitDate").asLong() < lastDate)) {
                list.add(m);
            }
        }
        list.sort(Comparator.comparingLong((ObjectNode m) -> m.get("id").asLong()).reversed());
        ArrayNode out = CloudServer.JSON.createArrayNode();
        for (ObjectNode m : slice(req, list)) {
            ObjectNode item = m.deepCopy();
            item.remove("userId");
            item.remove("occurUserId");
            item.set("user", server.userJson(uid));
            item.set("occurUser", server.userJson(m.get("occurUserId").asLong()));
            out.add(item);
        }
        return out;
    }

    Object storyMsgCount(Request req) throws Exception {
        long uid = server.userId(req);
        if (uid < 0) {
            return loginFirst();
        }
        int n = 0;
        for (ObjectNode m : rows("resfragmsg")) {
            if (m.get("userId").asLong() == uid && m.path("isNew").asBoolean()) {
                n++;
            }
        }
        return String.valueOf(n);
    }

    Object commonMsgs(Request req) throws Exception {
        long uid = server.userId(req);
        if (uid < 0) {
            return loginFirst();
        }
        ArrayNode out = CloudServer.JSON.createArrayNode();
        for (ObjectNode m : rows("commonmsg")) {
            if (m.get("userId").asLong() == uid && m.path("isNew").asBoolean()) {
                ObjectNode item = m.deepCopy();
                item.remove("userId");
                item.set("user", server.userJson(uid));
                out.add(item);
            }
        }
        return out;
    }

    Object updateCommonMsg(Request req) throws Exception {
        long uid = server.userId(req);
        ObjectNode m = server.table("commonmsg").get(req.longVar("id"));
        if (m == null || m.get("userId").asLong() != uid) {
            return AccountRoutes.error(404, AccountRoutes.NO_PERMISSION, "no such message");
        }
        m.put("isNew", req.json().path("isNew").asBoolean(false));
        return obj();
    }

    // ---- shops ----

    Object nearbyShops(Request req) throws Exception {
        JsonNode box = req.json();
        ArrayNode out = CloudServer.JSON.createArrayNode();
        for (ObjectNode shop : rows("shop")) {
            if (inBox(shop, box) && out.size() < box.path("num").asInt(30)) {
                out.add(shop.deepCopy());
            }
        }
        return out;
    }

    // ---- events ----

    Object createEvent(Request req) throws Exception {
        long uid = server.userId(req);
        if (uid < 0) {
            return loginFirst();
        }
        ObjectNode body = (ObjectNode) req.json();
        ObjectNode story = body.path("resfrag").isObject() ? (ObjectNode) body.get("resfrag") : obj();
        story.remove("user");
        story.put("userId", uid);
        story.put("commitDate", System.currentTimeMillis());
        story.put("isDeleted", false);
        story.put("storyShowType", 6);
        // An event sent for review (status 6) passes the stand-in's review at once.
        int status = story.path("status").asInt(0);
        if (status == 0 || status == 6) {
            story.put("status", 8);
        }
        server.insert("resfrag", story);
        ObjectNode event = obj();
        copyEventFields(body, event);
        event.put("resfragId", story.get("id").asLong());
        event.put("userId", uid);
        event.put("isDelete", false);
        server.insert("event", event);
        return obj();
    }

    Object updateEvent(Request req) throws Exception {
        long uid = server.userId(req);
        JsonNode body = req.json();
        ObjectNode event = server.table("event").get(body.path("id").asLong());
        if (event == null || event.path("isDelete").asBoolean()) {
            return deleted();
        }
        if (event.get("userId").asLong() != uid) {
            return AccountRoutes.error(403, AccountRoutes.NO_PERMISSION, "not the organiser");
        }
        copyEventFields(body, event);
        ObjectNode story = server.table("resfrag").get(event.get("resfragId").asLong());
        if (body.path("resfrag").isObject()) {
            body.get("resfrag").fields().forEachRemaining(e -> {
                if (!e.getKey().equals("id") && !e.getKey().equals("user") && !e.getKey().equals("userId")) {
                    story.set(e.getKey(), e.getValue());
                }
            });
        }
        return obj();
    }

    static void copyEventFields(JsonNode from, ObjectNode to) {
        for (String key : new String[]{"userLimitNum", "endTime", "type", "areaCode", "contactInfo"}) {
            if (from.has(key)) {
                to.set(key, from.get(key));
            }
        }
    }

    Object event(Request req) throws Exception {
        ObjectNode event = liveEvent(req.json().path("eventId").asLong());
        if (event == null) {
            return deleted();
        }
        return eventJson(event, server.userId(req));
    }

    Object joinEvent(Request req) throws Exception {
        long uid = server.userId(req);
        if (uid < 0) {
            return loginFirst();
        }
        JsonNode body = req.json();
        ObjectNode event = liveEvent(body.path("eventId").asLong());
        if (event == null) {
            return deleted();
        }
        long eventId = event.get("id").asLong();
        if (memberOf(eventId, uid) != null) {
            return obj();
        }
        ObjectNode story = server.table("resfrag").get(event.get("resfragId").asLong());
        int limit = event.path("userLimitNum").asInt(0);
        if (story.path("status").asInt() != 8 || event.path("endTime").asLong(Long.MAX_VALUE) < System.currentTimeMillis()
                || (limit > 0 && members(eventId).size() >= limit)) {
            return AccountRoutes.error(400, EVENT_CLOSED, "event closed or full");
        }
        server.insert("eventmember", obj().put("eventId", eventId).put("userId", uid)
                .put("info", body.path("info").asText("")).put("date", System.currentTimeMillis()));
        return obj();
    }

    /**
     * A member leaves, or the organiser takes a member out; the organiser leaving the event
     * deletes it.
     */
    Object leaveEvent(Request req) throws Exception {
        long uid = server.userId(req);
        if (uid < 0) {
            return loginFirst();
        }
        JsonNode body = req.json();
        ObjectNode event = liveEvent(body.path("eventId").asLong());
        if (event == null) {
            return deleted();
        }
        long eventId = event.get("id").asLong();
        long who = body.path("userId").asLong(uid);
        long organiser = event.get("userId").asLong();
        if (who != uid && uid != organiser) {
            return AccountRoutes.error(403, AccountRoutes.NO_PERMISSION, "not the organiser");
        }
        if (who == organiser) {
            event.put("isDelete", true);
            server.table("resfrag").get(event.get("resfragId").asLong()).put("status", 9);
            return obj();
        }
        ObjectNode member = memberOf(eventId, who);
        if (member != null) {
            server.table("eventmember").remove(member.get("id").asLong());
        }
        return obj();
    }

    Object closeEvent(Request req) throws Exception {
        long uid = server.userId(req);
        ObjectNode event = liveEvent(req.json().path("eventId").asLong());
        if (event == null) {
            return deleted();
        }
        if (event.get("userId").asLong() != uid) {
            return AccountRoutes.error(403, AccountRoutes.NO_PERMISSION, "not the organiser");
        }
        server.table("resfrag").get(event.get("resfragId").asLong()).put("status", 9);
        return obj();
    }

    Object eventMembers(Request req) throws Exception {
        JsonNode body = req.json();
        ObjectNode event = liveEvent(body.path("eventId").asLong());
        if (event == null) {
            return deleted();
        }
        List<ObjectNode> list = members(event.get("id").asLong());
        list.sort(Comparator.comparingLong((ObjectNode m) -> m.get("id").asLong()).reversed());
        ArrayNode out = CloudServer.JSON.createArrayNode();
        for (ObjectNode m : slice(body, list)) {
            out.add(server.userJson(m.get("userId").asLong()));
        }
        return out;
    }

    /** Events the user organises or has joined, newest first. */
    Object myEvents(Request req) throws Exception {
        JsonNode body = req.json();
        long uid = body.path("userId").asLong(server.userId(req));
        return eventList(req, body, e -> e.get("userId").asLong() == uid || memberOf(e.get("id").asLong(), uid) != null);
    }

    Object openEvents(Request req) throws Exception {
        return eventList(req, req.json(), e -> server.table("resfrag").get(e.get("resfragId").asLong())
                .path("status").asInt() == 8);
    }

    Object eventList(Request req, JsonNode body, Predicate<ObjectNode> which) {
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode e : rows("event")) {
            if (!e.path("isDelete").asBoolean() && which.test(e)) {
                list.add(e);
            }
        }
        list.sort(Comparator.comparingLong((ObjectNode e) -> e.get("id").asLong()).reversed());
        long viewer = server.userId(req);
        ArrayNode out = CloudServer.JSON.createArrayNode();
        for (ObjectNode e : slice(body, list)) {
            out.add(eventJson(e, viewer));
        }
        return out;
    }

    ObjectNode eventJson(ObjectNode event, long viewer) {
        ObjectNode out = obj();
        long eventId = event.get("id").asLong();
        out.put("id", eventId);
        copyEventFields(event, out);
        out.put("isDelete", event.path("isDelete").asBoolean());
        out.put("hasJoinUser", members(eventId).size());
        out.put("apply", memberOf(eventId, viewer) != null ? 1 : 0);
        out.set("resfrag", storyJson(server.table("resfrag").get(event.get("resfragId").asLong()), viewer, false));
        return out;
    }

    ObjectNode liveEvent(long id) {
        ObjectNode event = server.table("event").get(id);
        return event == null || event.path("isDelete").asBoolean() ? null : event;
    }

    List<ObjectNode> members(long eventId) {
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode m : rows("eventmember")) {
            if (m.get("eventId").asLong() == eventId) {
                list.add(m);
            }
        }
        return list;
    }

    ObjectNode memberOf(long eventId, long userId) {
        for (ObjectNode m : members(eventId)) {
            if (m.get("userId").asLong() == userId) {
                return m;
            }
        }
        return null;
    }

    // ---- feedback ----

    Object addFeedback(Request req) throws Exception {
        long uid = server.userId(req);
        if (uid < 0) {
            return loginFirst();
        }
        ObjectNode body = (ObjectNode) req.json();
        ObjectNode f = obj().put("userId", uid).put("feedbackDes", body.path("feedbackDes").asText())
                .put("feedbackDate", System.currentTimeMillis()).put("logName", body.path("logName").asText(""));
        f.set("terminalClient", body.path("terminalClient").deepCopy());
        f.set("terminalDev", body.path("terminalDev").deepCopy());
        server.insert("feedback", f);
        // printed as received, as the cloud's log of feedback
        System.out.println("[cloud] feedback " + f.get("id").asLong() + " from user " + uid + ": " + body);
        return String.valueOf(f.get("id").asLong());
    }

    Object feedbacks(Request req) throws Exception {
        long uid = server.userId(req);
        if (uid < 0) {
            return loginFirst();
        }
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode f : rows("feedback")) {
            if (f.get("userId").asLong() == uid) {
                list.add(f);
            }
        }
        list.sort(Comparator.comparingLong((ObjectNode f) -> f.get("id").asLong()).reversed());
        ArrayNode out = CloudServer.JSON.createArrayNode();
        for (ObjectNode f : slice(req, list)) {
            out.add(feedbackJson(f));
        }
        return out;
    }

    Object feedback(Request req) throws Exception {
        ObjectNode f = ownFeedback(req, req.longVar("id"));
        return f == null ? AccountRoutes.error(404, AccountRoutes.NO_PERMISSION, "no such feedback") : feedbackJson(f);
    }

    ObjectNode feedbackJson(ObjectNode f) {
        ObjectNode out = f.deepCopy();
        out.remove("userId");
        out.set("user", server.userJson(f.get("userId").asLong()));
        out.put("msgCount", feedbackMsgList(f.get("id").asLong()).size());
        return out;
    }

    ObjectNode ownFeedback(Request req, long id) {
        ObjectNode f = server.table("feedback").get(id);
        return f == null || f.get("userId").asLong() != server.userId(req) ? null : f;
    }

    Object feedbackMsgs(Request req) throws Exception {
        ObjectNode f = ownFeedback(req, req.longVar("id"));
        if (f == null) {
            return AccountRoutes.error(404, AccountRoutes.NO_PERMISSION, "no such feedback");
        }
        ArrayNode out = CloudServer.JSON.createArrayNode();
        for (ObjectNode m : slice(req, feedbackMsgList(f.get("id").asLong()))) {
            out.add(feedbackMsgJson(m));
        }
        return out;
    }

    List<ObjectNode> feedbackMsgList(long feedbackId) {
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode m : rows("feedbackmsg")) {
            if (m.get("feedbackId").asLong() == feedbackId) {
                list.add(m);
            }
        }
        return list;
    }

    ObjectNode feedbackMsgJson(ObjectNode m) {
        ObjectNode out = m.deepCopy();
        out.remove("userId");
        out.remove("replyToUserId");
        if (m.path("userId").asLong(-1) > 0) {
            out.set("user", server.userJson(m.get("userId").asLong()));
        }
        if (m.path("replyToUserId").asLong(-1) > 0) {
            out.set("replyToUser", server.userJson(m.get("replyToUserId").asLong()));
        }
        return out;
    }

    /** The user asks again in their thread. */
    Object addFeedbackMsg(Request req) throws Exception {
        long uid = server.userId(req);
        ObjectNode f = ownFeedback(req, req.json().path("feedbackId").asLong());
        if (f == null) {
            return AccountRoutes.error(404, AccountRoutes.NO_PERMISSION, "no such feedback");
        }
        ObjectNode m = server.insert("feedbackmsg", obj().put("feedbackId", f.get("id").asLong()).put("userId", uid)
                .put("msg", req.json().path("msg").asText()).put("commitDate", System.currentTimeMillis())
                .put("isNew", false));
        return String.valueOf(m.get("id").asLong());
    }

    /** The support team answers a feedback thread; the answer is new to its user. */
    public static ObjectNode replyFeedback(CloudServer server, long feedbackId, String text) {
        ObjectNode f = server.table("feedback").get(feedbackId);
        return server.insert("feedbackmsg", obj().put("feedbackId", feedbackId)
                .put("replyToUserId", f.get("userId").asLong()).put("msg", text)
                .put("commitDate", System.currentTimeMillis()).put("isNew", true));
    }

    Object newFeedbackMsgs(Request req) throws Exception {
        long uid = server.userId(req);
        if (uid < 0) {
            return loginFirst();
        }
        ArrayNode out = CloudServer.JSON.createArrayNode();
        for (ObjectNode m : rows("feedbackmsg")) {
            if (m.path("replyToUserId").asLong(-1) == uid && m.path("isNew").asBoolean()) {
                out.add(feedbackMsgJson(m));
            }
        }
        return out;
    }

    Object readFeedbackMsg(Request req) throws Exception {
        long uid = server.userId(req);
        ObjectNode m = server.table("feedbackmsg").get(req.longVar("id"));
        if (m == null || m.path("replyToUserId").asLong(-1) != uid) {
            return AccountRoutes.error(404, AccountRoutes.NO_PERMISSION, "no such message");
        }
        m.put("isNew", false);
        return obj();
    }

    // ---- uploads ----

    Object qiniuTokens(Request req) throws Exception {
        if (server.userId(req) < 0) {
            return loginFirst();
        }
        return obj().put("other_uptoken", qiniuToken("other")).put("video_uptoken", qiniuToken("video"));
    }

    /** An upload token in Qiniu's form: access key, signature and the URL-safe Base64 of its policy (scope, deadline). */
    static String qiniuToken(String bucket) throws Exception {
        // Qiniu signs an upload token: the part between the access key and the policy is the
        // URL-safe Base64 of an HMAC-SHA1 of the encoded policy, keyed by the secret key. Here
        // that part is a random UUID, so only the token's shape and its policy (scope, deadline)
        // follow Qiniu.
        String policy = obj().put("scope", bucket).put("deadline", System.currentTimeMillis() / 1000 + 3600).toString();
        return "standin-ak:" + UUID.randomUUID() + ":" + java.util.Base64.getUrlEncoder().encodeToString(policy.getBytes("UTF-8"));
    }

    /** Short-lived storage credentials, in the STS answer's form. */
    Object stsToken(Request req) throws Exception {
        if (server.userId(req) < 0) {
            return loginFirst();
        }
        // Alibaba Cloud STS credentials expire after the requested duration, an hour by default.
        // Here Expiration is a fixed value far ahead, so the app never sees them expire. The key
        // id, secret and security token are random and are checked by no route here.
        return obj().put("AccessKeyId", "STS." + UUID.randomUUID().toString().substring(0, 8))
                .put("AccessKeySecret", UUID.randomUUID().toString())
                .put("SecurityToken", UUID.randomUUID().toString())
                .put("Expiration", "2099-12-31T00:00:00Z");
    }

    Object storeObject(Request req) throws Exception {
        objects.put(req.vars.get("key"), req.body);
        // OSS checks the request's signature before storing, and for a simple PUT it answers an
        // ETag that is the MD5 of the bytes in hex. Here any PUT is stored unchecked, and the ETag
        // is the hex of Arrays.hashCode of the body, so it will not match an MD5 computed by the
        // client.
        return Reply.json(200, obj()).header("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(req.body)) + "\"");
    }

    /** Qiniu's form upload: a multipart POST with the fields token, key (the object's key) and file. */
    Object storeFormUpload(Request req) throws Exception {
        String type = req.header("content-type");
        String body = new String(req.body, "ISO-8859-1");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
        Map<String, byte[]> fields = new java.util.HashMap<>();
        for (int at = body.indexOf(boundary); at >= 0; ) {
            int next = body.indexOf(boundary, at + boundary.length());
            int head = body.indexOf("\r\n\r\n", at);
            if (next < 0 || head < 0 || head > next) {
                break;
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(body.substring(at, head));
            if (name.find()) {
                fields.put(name.group(1), java.util.Arrays.copyOfRange(req.body, head + 4, next - 2));
            }
            at = next;
        }
        // Qiniu verifies the token's signature, scope and deadline and refuses a bad token with
        // 401. Here the token field only has to be present. The hash answered below is the hex of
        // Arrays.hashCode, not Qiniu's SHA-1-based etag of the file. The same holds for the hash
        // that mkfile answers.
        if (!fields.containsKey("token") || !fields.containsKey("key") || !fields.containsKey("file")) {
            return Reply.json(400, obj().put("error", "token, key and file are needed"));
        }
        String key = new String(fields.get("key"), "UTF-8");
        objects.put(key, fields.get("file"));
        return Reply.json(200, obj().put("key", key).put("hash", Integer.toHexString(java.util.Arrays.hashCode(fields.get("file")))));
    }

    /**
     * Qiniu's block upload, one chunk: mkblk starts a block with it, bput adds it to the block its ctx
     * names (an unknown ctx answers 701, so the SDK sends the block again). Answers the block's new ctx.
     */
    Object storeChunk(Request req) throws Exception {
        // Qiniu reads an UpToken from the Authorization header and refuses an invalid one with
        // 401. Here any value passes, and only a request with no header at all is refused, with
        // 400.
        if (req.header("authorization") == null) {
            return Reply.json(400, obj().put("error", "token is needed"));
        }
        byte[] before = req.vars.containsKey("ctx") ? blocks.remove(req.vars.get("ctx")) : new byte[0];
        if (before == null) {
            return Reply.json(701, obj().put("error", "block unknown"));
        }
        byte[] block = java.util.Arrays.copyOf(before, before.length + req.body.length);
        System.arraycopy(req.body, 0, block, before.length, req.body.length);
        String ctx = UUID.randomUUID().toString();
        blocks.put(ctx, block);
        java.util.zip.CRC32 crc32 = new java.util.zip.CRC32();
        crc32.update(req.body);
        return obj().put("ctx", ctx).put("offset", block.length).put("crc32", crc32.getValue());
    }

    /**
     * Qiniu's block upload, last step (mkfile): joins the blocks whose ctx the body lists and keeps the
     * file as the form upload does, under the key the path gives (URL-safe Base64 after "key/").
     */
    Object storeBlocks(Request req) throws Exception {
        String[] params = req.vars.get("params").split("/");
        String key = null;
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (params[i].equals("key")) {
                key = new String(java.util.Base64.getUrlDecoder().decode(params[i + 1]), "UTF-8");
            }
        }
        // As with the chunks, the Authorization header only has to be present here. Qiniu would
        // verify the token before it joins the blocks.
        if (req.header("authorization") == null || key == null) {
            return Reply.json(400, obj().put("error", "token and key are needed"));
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        for (String ctx : req.text().split(",")) {
            byte[] block = blocks.remove(ctx);
            if (block == null) {
                return Reply.json(701, obj().put("error", "block unknown"));
            }
            file.write(block);
        }
        objects.put(key, file.toByteArray());
        return Reply.json(200, obj().put("key", key).put("hash", Integer.toHexString(java.util.Arrays.hashCode(file.toByteArray()))));
    }

    Object object(Request req) throws Exception {
        String key = req.vars.get("key");
        if (key.endsWith("@imageAve")) {
            byte[] bytes = objects.get(key.substring(0, key.length() - "@imageAve".length()));
            BufferedImage image = bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
            if (image == null) {
                return AccountRoutes.error(404, 0, "no such image");
            }
            return obj().put("RGB", String.format("0x%06x", averageColor(image)));
        }
        byte[] bytes = objects.get(key);
        if (bytes == null) {
            return AccountRoutes.error(404, 0, "no such object");
        }
        return bytes;
    }

    static int averageColor(BufferedImage image) {
        long r = 0;
        long g = 0;
        long b = 0;
        long n = (long) image.getWidth() * image.getHeight();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                r += (rgb >> 16) & 0xff;
                g += (rgb >> 8) & 0xff;
                b += rgb & 0xff;
            }
        }
        return (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
    }

    // ---- helpers ----

    /** A story as the app reads it: its author, the viewer's like and collect, and children. */
    ObjectNode storyJson(ObjectNode story, long viewer, boolean withChildren) {
        ObjectNode out = story.deepCopy();
        long id = story.get("id").asLong();
        out.remove("userId");
        out.set("user", server.userJson(story.path("userId").asLong()));
        out.put("favByMe", markOf("resfav", viewer, id) != null);
        out.put("enshrineByMe", markOf("resenshrine", viewer, id) != null);
        if (withChildren) {
            ArrayNode children = out.putArray("childStorys");
            for (ObjectNode child : stories(s -> s.path("parentStoryId").asLong() == id)) {
                children.add(storyJson(child, viewer, false));
            }
        }
        return out;
    }

    ObjectNode liveStory(long id) {
        ObjectNode story = server.table("resfrag").get(id);
        return story == null || story.path("isDeleted").asBoolean() ? null : story;
    }

    boolean isPublic(ObjectNode story) {
        return story.path("permissionType").asInt() == 0 && story.path("status").asInt() == 8
                && story.path("parentStoryId").asLong() <= 0;
    }

    /** Stories not deleted, newest first. */
    List<ObjectNode> stories(Predicate<ObjectNode> which) {
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode s : rows("resfrag")) {
            if (!s.path("isDeleted").asBoolean() && which.test(s)) {
                list.add(s);
            }
        }
        list.sort(Comparator.comparingLong((ObjectNode s) -> s.get("id").asLong()).reversed());
        return list;
    }

    ObjectNode markOf(String table, long userId, long fragId) {
        List<ObjectNode> list = marks(table, m -> m.get("userId").asLong() == userId && m.get("fragId").asLong() == fragId);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Likes or collections, latest first. */
    List<ObjectNode> marks(String table, Predicate<ObjectNode> which) {
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode m : rows(table)) {
            if (which.test(m)) {
                list.add(m);
            }
        }
        list.sort(Comparator.comparingLong((ObjectNode m) -> m.get("id").asLong()).reversed());
        return list;
    }

    static boolean inBox(ObjectNode row, JsonNode box) {
        double lat = row.path("latitude").asDouble();
        double lng = row.path("longitude").asDouble();
        double lat1 = box.path("latitude_start").asDouble();
        double lat2 = box.path("latitude_end").asDouble();
        double lng1 = box.path("longitude_start").asDouble();
        double lng2 = box.path("longitude_end").asDouble();
        return lat >= Math.min(lat1, lat2) && lat <= Math.max(lat1, lat2) && lng >= Math.min(lng1, lng2)
                && lng <= Math.max(lng1, lng2);
    }

    ArrayNode page(Request req, List<ObjectNode> stories, long viewer) {
        ArrayNode out = CloudServer.JSON.createArrayNode();
        for (ObjectNode s : slice(req, stories)) {
            out.add(storyJson(s, viewer, false));
        }
        return out;
    }

    /** The page page_num (from 1) of page_size rows, from the query or from a JSON body. */
    static List<ObjectNode> slice(Request req, List<ObjectNode> rows) {
        return slice(Integer.parseInt(req.param("page_num") == null ? "1" : req.param("page_num")),
                Integer.parseInt(req.param("page_size") == null ? "10" : req.param("page_size")), rows);
    }

    static List<ObjectNode> slice(JsonNode body, List<ObjectNode> rows) {
        return slice(body.path("page_num").asInt(1), body.path("page_size").asInt(10), rows);
    }

    static List<ObjectNode> slice(int pageNo, int pageSize, List<ObjectNode> rows) {
        int from = Math.max(0, (pageNo - 1) * pageSize);
        return from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(rows.size(), from + pageSize));
    }

    static long longParam(Request req, String name, long def) {
        String v = req.param(name);
        return v == null || v.isEmpty() ? def : Long.parseLong(v);
    }

    List<ObjectNode> rows(String table) {
        synchronized (server) {
            return new ArrayList<>(server.table(table).values());
        }
    }

    static Reply deleted() throws Exception {
        return AccountRoutes.error(404, DELETED, "deleted");
    }

    static Reply loginFirst() throws Exception {
        return AccountRoutes.error(401, AccountRoutes.SESSION_INVALID, "not signed in");
    }

    static ObjectNode obj() {
        return CloudServer.JSON.createObjectNode();
    }
}
