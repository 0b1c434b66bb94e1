package stub.cloud;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stub.StubHttpServer;
import stub.StubHttpServer.Reply;
import stub.StubHttpServer.Request;

/**
 * The cloud stand-in's points shop: goods, orders paid with the user's gold, receiver addresses
 * and prize orders. Gold is the signed-in user's "gold" in table "user"; an order
 * takes the stored price of its goods from it and is refused when the balance is too low.
 */
public class ShopRoutes {
    /** Session missing or expired. */
    static final int SESSION_INVALID = 65542;
    /** Not enough gold for the order. */
    static final int GOLD_NOT_ENOUGH = 589825;
    /** No such goods, order or address of this user. */
    static final int NOT_FOUND = 589826;

    /**
     * The shop page: the goods on sale and the user's gold, through the app's "control" bridge
     * (a goods' Buy link opens the app's order screen; the app calls back getNewGold and
     * generateOrder).
     */
    static final String SHOP_PAGE = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Gold shop</title>\n"
            + "<script>\n"
            + "function getNewGold(gold) { document.getElementById('gold').textContent = gold; }\n"
            + "function generateOrder(order) {\n"
            + "  getNewGold(order.gold);\n"
            + "  document.getElementById('order').textContent = order.code ? 'Order ' + order.code : '';\n"
            + "}\n"
            + "window.onload = function () {\n"
            + "  control.updateTitle(document.title);\n"
            + "  getNewGold(JSON.parse(control.getUserInfoFromApp()).gold);\n"
            + "  if (control.queryPrizeList() != '') document.getElementById('prize').style.display = 'block';\n"
            + "};\n"
            + "</script></head>\n<body>\n"
            + "<p>Gold: <span id=\"gold\"></span> <a href=\"javascript:control.expenseGold(0, '')\">refresh</a></p>\n"
            + "<ul>\n%s</ul>\n"
            + "<p id=\"order\"></p>\n"
            + "<p id=\"prize\" style=\"display:none\"><a href=\"javascript:control.enterOrderView(0, 0)\">Your prize</a></p>\n"
            + "<p><a href=\"javascript:control.enterCouponView()\">Coupons</a>"
            + " | <a href=\"javascript:control.enterDBeanTaskView()\">Gold tasks</a></p>\n"
            + "</body></html>\n";

    private final CloudServer server;

    public ShopRoutes(CloudServer server) {
        this.server = server;
        addGoods("Dashcam suction mount", 120);
        addGoods("32 GB memory card", 300);
        addGoods("Car charger", 80);

        String api = "/api/v1/";
        server.route("GET", api + "item/detail/info/{id}", this::goodsDetail);
        server.route("POST", api + "item/save/order", this::saveOrder);
        server.route("POST", api + "item/order/list", this::orderList);
        server.route("GET", api + "item/query/prize", this::prizeOrder);
        server.route("GET", api + "item/receiver/address", this::addressList);
        server.route("POST", api + "item/receiver/address", this::addressAdd);
        server.route("POST", api + "item/update/address", this::addressUpdate);
        server.route("*", api + "item/delete/address/{id}", this::addressDelete);
        server.route("GET", "/d/appweb/shopping/index.html", this::shopPage);
        server.route("GET", "/d/appweb/shopping/order.html", this::orderPage);
        server.route("GET", "/d/appweb/shopping/integration.html", req -> page("Coupon rules",
                "<p>A coupon is used once. Its code stays shown after use, to be copied again.</p>"
                        + "<p>Coupons are given for gold tasks and expire on their end date.</p>"));
    }

    public ObjectNode addGoods(String name, int gold) {
        ObjectNode goods = StubHttpServer.JSON.createObjectNode();
        goods.put("name", name);
        goods.put("coverPath", "");
        goods.put("des", name);
        goods.put("type", 0);
        goods.putArray("prize").add(gold);
        return server.insert("goods", goods);
    }

    /** The user's gold balance, 0 when none was ever given. */
    public static int gold(ObjectNode user) {
        return user.path("gold").asInt(0);
    }

    public static void setGold(ObjectNode user, int gold) {
        user.put("gold", gold);
    }

    static Reply error(int status, int code) throws Exception {
        ObjectNode body = StubHttpServer.JSON.createObjectNode();
        body.put("code", code);
        return Reply.json(status, body);
    }

    /** The signed-in user's row, or null. */
    private ObjectNode user(Request req) {
        long uid = server.userId(req);
        return uid < 0 ? null : server.table("user").get(uid);
    }

    private List<ObjectNode> rowsOf(String table, long userId) {
        List<ObjectNode> rows = new ArrayList<>();
        synchronized (server) {
            for (ObjectNode row : server.table(table).values()) {
                if (row.path("userId").asLong() == userId) {
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    private static Reply page(String title, String body) {
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head>\n<body>\n<h3>" + title + "</h3>\n" + body + "\n</body></html>\n";
        return new Reply(200, html.getBytes(StandardCharsets.UTF_8), "text/html;charset=UTF-8");
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private Object shopPage(Request req) {
        StringBuilder goods = new StringBuilder();
        synchronized (server) {
            for (ObjectNode row : server.table("goods").values()) {
                goods.append(String.format("<li>%s, %d gold <a href=\"javascript:control.enterOrderView(%d, 1)\">Buy</a></li>\n",
                        html(row.path("name").asText()), row.path("prize").path(0).asInt(), row.path("id").asLong()));
            }
        }
        String html = String.format(SHOP_PAGE, goods);
        return new Reply(200, html.getBytes(StandardCharsets.UTF_8), "text/html;charset=UTF-8");
    }

    /** The signed-in user's orders, newest first. */
    private Object orderPage(Request req) {
        ObjectNode user = user(req);
        if (user == null) {
            return page("Orders", "<p>Sign in to see your orders.</p>");
        }
        List<ObjectNode> orders = rowsOf("order", user.path("id").asLong());
        orders.sort(Comparator.comparingLong((ObjectNode o) -> o.path("createTime").asLong()).reversed());
        StringBuilder list = new StringBuilder("<ul>\n");
        for (ObjectNode order : orders) {
            list.append("<li>").append(html(order.path("code").asText()));
            for (JsonNode item : order.path("goldItem")) {
                list.append(", ").append(html(item.path("name").asText()));
            }
            list.append("</li>\n");
        }
        return page("Orders", list.append("</ul>").toString());
    }

    private Object goodsDetail(Request req) throws Exception {
        ObjectNode goods = server.table("goods").get(req.longVar("id"));
        return goods == null ? error(404, NOT_FOUND) : goods;
    }

    /**
     * A new order (no id) is paid here with the stored prices of its goods. An order that exists
     * (paid in the shop page) only gets its address, remark and status.
     */
    private Object saveOrder(Request req) throws Exception {
        ObjectNode user = user(req);
        if (user == null) {
            return error(401, SESSION_INVALID);
        }
        JsonNode body = req.json();
        long userId = user.path("id").asLong();
        synchronized (server) {
            long id = body.path("id").asLong();
            if (id != 0) {
                ObjectNode order = server.table("order").get(id);
                if (order == null || order.path("userId").asLong() != userId) {
                    return error(404, NOT_FOUND);
                }
                order.set("receiverAddr", body.path("receiverAddr"));
                order.put("remark", body.path("remark").asText(""));
                order.put("status", body.path("status").asInt());
                return order;
            }
            ArrayNode items = StubHttpServer.JSON.createArrayNode();
            int total = 0;
            for (JsonNode item : body.path("goldItem")) {
                ObjectNode goods = server.table("goods").get(item.path("id").asLong());
                if (goods == null) {
                    return error(404, NOT_FOUND);
                }
                total += goods.path("prize").path(0).asInt();
                items.add(goods.deepCopy());
            }
            int gold = gold(user);
            if (gold < total) {
                return error(400, GOLD_NOT_ENOUGH);
            }
            setGold(user, gold - total);
            ObjectNode order = StubHttpServer.JSON.createObjectNode();
            order.put("userId", userId);
            order.put("type", body.path("type").asInt());
            order.put("status", body.path("status").asInt());
            order.set("goldItem", items);
            order.set("receiverAddr", body.path("receiverAddr"));
            order.put("remark", body.path("remark").asText(""));
            order.put("ems", "");
            order.put("createTime", System.currentTimeMillis());
            order.put("startTime", 0);
            order.put("endTime", 0);
            server.insert("order", order);
            order.put("code", String.format("SO%08d", order.path("id").asLong()));
            return order;
        }
    }

    private static boolean hasGoods(JsonNode order, long goodsId) {
        for (JsonNode item : order.path("goldItem")) {
            if (item.path("id").asLong() == goodsId) {
                return true;
            }
        }
        return false;
    }

    /** Newest first; body {pageNum (from 1), pageSize, status (-1 all)[, goodsId]}. */
    private Object orderList(Request req) throws Exception {
        ObjectNode user = user(req);
        if (user == null) {
            return error(401, SESSION_INVALID);
        }
        JsonNode body = req.json();
        int status = body.path("status").asInt(-1);
        List<ObjectNode> orders = new ArrayList<>();
        for (ObjectNode order : rowsOf("order", user.path("id").asLong())) {
            if ((status == -1 || order.path("status").asInt() == status)
                    && (!body.has("goodsId") || hasGoods(order, body.path("goodsId").asLong()))) {
                orders.add(order);
            }
        }
        orders.sort(Comparator.comparingLong((ObjectNode o) -> o.path("createTime").asLong())
                .thenComparingLong(o -> o.path("id").asLong()).reversed());
        int pageSize = Math.max(1, body.path("pageSize").asInt(10));
        int from = Math.max(0, body.path("pageNum").asInt(1) - 1) * pageSize;
        return orders.subList(Math.min(from, orders.size()), Math.min(from + pageSize, orders.size()));
    }

    /** The newest paid order of a prize that still waits for its address. */
    private Object prizeOrder(Request req) throws Exception {
        ObjectNode user = user(req);
        if (user == null) {
            return error(401, SESSION_INVALID);
        }
        String orderId = "";
        long newest = -1;
        for (ObjectNode order : rowsOf("order", user.path("id").asLong())) {
            boolean prize = false;
            for (JsonNode item : order.path("goldItem")) {
                prize |= item.path("type").asInt() == 1;
            }
            if (prize && order.path("status").asInt() == 1 && order.path("createTime").asLong() > newest) {
                newest = order.path("createTime").asLong();
                orderId = order.path("id").asText();
            }
        }
        ObjectNode reply = StubHttpServer.JSON.createObjectNode();
        reply.put("orderId", orderId);
        return reply;
    }

    private Object addressList(Request req) throws Exception {
        ObjectNode user = user(req);
        if (user == null) {
            return error(401, SESSION_INVALID);
        }
        return rowsOf("address", user.path("id").asLong());
    }

    private Object addressAdd(Request req) throws Exception {
        ObjectNode user = user(req);
        if (user == null) {
            return error(401, SESSION_INVALID);
        }
        ObjectNode addr = (ObjectNode) req.json();
        addr.remove("id");
        addr.put("userId", user.path("id").asLong());
        synchronized (server) {
            saveDefault(addr);
            return server.insert("address", addr);
        }
    }

    private Object addressUpdate(Request req) throws Exception {
        ObjectNode user = user(req);
        if (user == null) {
            return error(401, SESSION_INVALID);
        }
        JsonNode body = req.json();
        synchronized (server) {
            ObjectNode addr = server.table("address").get(body.path("id").asLong());
            if (addr == null || addr.path("userId").asLong() != user.path("id").asLong()) {
                return error(404, NOT_FOUND);
            }
            for (String field : new String[]{"recipient", "phoneNo", "location"}) {
                if (body.has(field)) {
                    addr.set(field, body.get(field));
                }
            }
            addr.put("isDefaultLoc", body.path("isDefaultLoc").asInt());
            saveDefault(addr);
            return addr;
        }
    }

    /** A user has at most one default address: a new default takes the flag from the others. */
    private void saveDefault(ObjectNode addr) {
        if (addr.path("isDefaultLoc").asInt() != 1) {
            addr.put("isDefaultLoc", 0);
            return;
        }
        for (ObjectNode other : rowsOf("address", addr.path("userId").asLong())) {
            if (other != addr) {
                other.put("isDefaultLoc", 0);
            }
        }
    }

    private Object addressDelete(Request req) throws Exception {
        ObjectNode user = user(req);
        if (user == null) {
            return error(401, SESSION_INVALID);
        }
        synchronized (server) {
            Map<Long, ObjectNode> table = server.table("address");
            ObjectNode addr = table.get(req.longVar("id"));
            if (addr == null || addr.path("userId").asLong() != user.path("id").asLong()) {
                return error(404, NOT_FOUND);
            }
            table.remove(req.longVar("id"));
        }
        return StubHttpServer.JSON.createObjectNode();
    }
}
