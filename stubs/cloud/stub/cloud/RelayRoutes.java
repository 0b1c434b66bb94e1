package stub.cloud;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stub.StubHttpServer;
import stub.StubHttpServer.Reply;
import stub.StubHttpServer.Request;

/**
 * Stands in for the Topvdn cloud's message relay under /ext/topvdn: the sign-in of a cloud user
 * (yaccount/user's uname and passwd) by the phone's Topvdn library, the messages waiting for that
 * user (fetched with its user_token; the fetch waits up to 5 s for one), and the messages the app
 * sends to a camera (API/message/tocamera, {"msg": the app's message with the camera's cid, in
 * Base64}; without a cid, the camera is the one of the X-Access-Token). Such a message is relayed,
 * decoded, to the camera stand-in (setting cameraPort) once the cloud has taken it; the camera's
 * answer waits for the sender (X-User-Token) as a cloud message from the camera:
 * {"Name": "PopMessage", "SrcID": cid, "Message": "{\"from\": cid, \"msg\": answer}"}.
 */
public class RelayRoutes {
    private final CloudServer server;
    /** Signed-in cloud users by user token. */
    private final Map<String, String> users = new ConcurrentHashMap<>();
    private final Map<String, BlockingQueue<ObjectNode>> inboxes = new ConcurrentHashMap<>();

    public RelayRoutes(CloudServer server) {
        this.server = server;
        server.route("POST", "/ext/topvdn/relay/login", this::login);
        server.route("GET", "/ext/topvdn/relay/messages", this::messages);
        server.route("POST", "/ext/topvdn/API/message/tocamera", this::toCamera);
    }

    /** Body {uname, passwd}: {user_token} for the cloud user with that password, else 401. */
    private Object login(Request req) throws Exception {
        JsonNode body = req.json();
        synchronized (server) {
            for (ObjectNode account : server.table("clouduser").values()) {
                if (account.path("uname").asText().equals(body.path("uname").asText())
                        && account.path("passwd").asText().equals(body.path("passwd").asText())) {
                    if (!account.has("userToken")) {
                        account.put("userToken", UUID.randomUUID().toString());
                    }
                    users.put(account.path("userToken").asText(), account.path("uname").asText());
                    ObjectNode reply = StubHttpServer.JSON.createObjectNode();
                    reply.set("user_token", account.get("userToken"));
                    return reply;
                }
            }
        }
        return new Reply(401, new byte[0], "text/plain");
    }

    private Object messages(Request req) throws Exception {
        String user = users.get(String.valueOf(req.query.get("user_token")));
        if (user == null) {
            return new Reply(401, new byte[0], "text/plain");
        }
        BlockingQueue<ObjectNode> inbox = inbox(user);
        ArrayNode out = StubHttpServer.JSON.createArrayNode();
        ObjectNode first = inbox.poll(5, TimeUnit.SECONDS);
        if (first != null) {
            out.add(first);
            ObjectNode next;
            while ((next = inbox.poll()) != null) {
                out.add(next);
            }
        }
        return out;
    }

    private Object toCamera(Request req) throws Exception {
        String user = users.get(String.valueOf(req.header("x-user-token")));
        String msg = new String(Base64.getMimeDecoder().decode(req.json().path("msg").asText()), StandardCharsets.UTF_8);
        ObjectNode sent = (ObjectNode) StubHttpServer.JSON.readTree(msg);
        // a message naming no camera goes to the one its access token was handed out for (token-<cid>)
        String cid = sent.path("cid").asText(String.valueOf(req.header("x-access-token")).replaceFirst("^token-", ""));
        sent.put("cid", cid);
        // the cloud takes the message at once and hands it on; the camera's answer comes after
        new Thread(() -> relay(user, cid, sent), "relay-" + cid).start();
        return ok();
    }

    private void relay(String user, String cid, ObjectNode sent) {
        Reply answer;
        try {
            answer = StubHttpServer.call("http://127.0.0.1:" + System.getProperty("cameraPort") + "/cloud/message",
                    sent.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // the camera is not online
            return;
        }
        if (user != null && answer.status == 200) {
            String text = new String(answer.body, StandardCharsets.UTF_8);
            ObjectNode from = StubHttpServer.JSON.createObjectNode();
            from.put("from", cid);
            from.put("msg", text);
            ObjectNode message = StubHttpServer.JSON.createObjectNode();
            message.put("Name", "PopMessage");
            message.put("SrcID", cid);
            message.put("Message", from.toString());
            inbox(user).add(message);
            System.out.println("[cloud] camera " + cid + " answers " + user + ": " + text);
        }
    }

    private BlockingQueue<ObjectNode> inbox(String user) {
        return inboxes.computeIfAbsent(user, k -> new LinkedBlockingQueue<>());
    }

    private static ObjectNode ok() {
        ObjectNode reply = StubHttpServer.JSON.createObjectNode();
        reply.put("error_code", 0);
        return reply;
    }
}
