/*
 * Seeds table subtitle with eight cn/en pairs when constructed and serves them in pages. It
 * translates zh to en by taking the longest PHRASES key at each position. Words are joined with
 * spaces, with no space before a comma or full stop.
 */
package stub.cloud;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.StubHttpServer;
import stub.StubHttpServer.Request;

/**
 * Stand-in for the suggested subtitles (subtitles/list, pages of table "subtitle" with cn and en)
 * and for the outside translation service the subtitle editor calls (setting translateUrl, here
 * /ext/translate): q from zh to en, answered as {"trans_result": [{"src", "dst"}]} from a small
 * phrase table; a request without appid, salt or sign, or for another pair of languages, gets
 * {"error_code": "54000" | "58001"}.
 */
public class SubtitleRoutes {
    /** Chinese phrases the translator knows, longest first where they overlap. */
    static final Map<String, String> PHRASES = new LinkedHashMap<>();

    static {
        PHRASES.put("早高峰", "morning rush hour");
        PHRASES.put("晚高峰", "evening rush hour");
        PHRASES.put("堵车", "traffic jam");
        PHRASES.put("路况", "road conditions");
        PHRASES.put("风景", "scenery");
        PHRASES.put("美丽的", "beautiful");
        PHRASES.put("注意安全", "drive safely");
        PHRASES.put("一路平安", "have a safe trip");
        PHRASES.put("下雨", "rain");
        PHRASES.put("下雪", "snow");
        PHRASES.put("今天", "today");
        PHRASES.put("高速", "highway");
        PHRASES.put("回家", "going home");
        PHRASES.put("上班", "going to work");
        PHRASES.put("的", "");
        PHRASES.put("，", ",");
        PHRASES.put("。", ".");
    }

    private final CloudServer server;

    public SubtitleRoutes(CloudServer server) {
        this.server = server;
        String[][] suggested = {
                {"今天的路况", "Road conditions today"},
                {"早高峰堵车", "Morning rush hour traffic jam"},
                {"美丽的风景", "Beautiful scenery"},
                {"一路平安", "Have a safe trip"},
                {"下雨注意安全", "Rain, drive safely"},
                {"高速上", "On the highway"},
                {"回家", "Going home"},
                {"上班", "Going to work"}};
        for (String[] s : suggested) {
            server.insert("subtitle", StubHttpServer.JSON.createObjectNode().put("cn", s[0]).put("en", s[1]));
        }
        server.route("GET", "/api/v1/subtitles/list", this::list);
        server.route("GET", "/ext/translate", this::translate);
    }

    /** One page of the suggestions: page_num from 1, page_size entries; past the end an empty list. */
    Object list(Request req) {
        int pageNo = Math.max(1, Integer.parseInt(req.query.getOrDefault("page_num", "1")));
        int pageSize = Math.max(1, Integer.parseInt(req.query.getOrDefault("page_size", "10")));
        List<ObjectNode> rows;
        synchronized (server) {
            rows = new ArrayList<>(server.table("subtitle").values());
        }
        ArrayNode page = StubHttpServer.JSON.createArrayNode();
        for (int i = (pageNo - 1) * pageSize; i < rows.size() && i < pageNo * pageSize; i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    Object translate(Request req) {
        String q = req.query.get("q");
        ObjectNode body = StubHttpServer.JSON.createObjectNode();
        // Only the presence of appid, salt and sign is checked; their values, and whether sign
        // matches anything, are never verified.
        if (q == null || q.isEmpty() || req.query.get("appid") == null || req.query.get("salt") == null
                || req.query.get("sign") == null) {
            return body.put("error_code", "54000").put("error_msg", "PARAM_FROM_TO_OR_Q_EMPTY");
        }
        if (!"zh".equals(req.query.get("from")) || !"en".equals(req.query.get("to"))) {
            return body.put("error_code", "58001").put("error_msg", "INVALID_TO_PARAM");
        }
        StringBuilder dst = new StringBuilder();
        int i = 0;
        while (i < q.length()) {
            String word = null;
            for (Map.Entry<String, String> e : PHRASES.entrySet()) {
                if (q.startsWith(e.getKey(), i) && (word == null || e.getKey().length() > word.length())) {
                    word = e.getKey();
                }
            }
            String out = word != null ? PHRASES.get(word) : String.valueOf(q.charAt(i));
            if (!out.isEmpty()) {
                if (dst.length() > 0 && !out.equals(",") && !out.equals(".")) {
                    dst.append(' ');
                }
                dst.append(out);
            }
            i += word != null ? word.length() : 1;
        }
        body.put("from", "zh").put("to", "en");
        body.putArray("trans_result").addObject().put("src", q).put("dst", dst.toString());
        return body;
    }
}
