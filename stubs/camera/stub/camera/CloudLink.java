package stub.camera;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import stub.StubHttpServer;
import stub.StubHttpServer.Reply;
import stub.StubHttpServer.Request;

/**
 * Stands in for the camera's link to the Topvdn cloud, which a 4G camera keeps through its SIM:
 * its cloud id (cid, told to the app in its base info) and its answers to the messages the cloud
 * relays to it (POST /cloud/message, the app's message {msgid, cid, action}). It answers
 * querryStatus with its status: the car stands where its recorded drive ended (speed 0, heading
 * north-east, GPS fixed) and its microphone is its setting mic_switch. A capture takes a picture
 * as its photo command does and answers captureRst with the picture's address. A message for
 * another cid is not its own (404); one it has no answer to gets none (204).
 */
public class CloudLink {
    public String cid = "standin-cid-0001";

    private final CameraServer server;

    public CloudLink(CameraServer server) {
        this.server = server;
        server.route("POST", "/cloud/message", this::message);
    }

    private Object message(Request req) throws Exception {
        JsonNode msg = req.json();
        if (!cid.equals(msg.path("cid").asText())) {
            return new Reply(404, new byte[0], "text/plain");
        }
        ObjectNode answer = StubHttpServer.JSON.createObjectNode();
        answer.put("msgid", msg.path("msgid").asText());
        if ("capture".equals(msg.path("action").asText())) {
            answer.put("action", "captureRst").put("result", "ok");
            answer.put("url", "http://127.0.0.1:" + server.port() + "/" + server.capture.capture().get("imgname"));
            return answer;
        }
        if (!"querryStatus".equals(msg.path("action").asText())) {
            return new Reply(204, new byte[0], "text/plain");
        }
        ObjectNode status = answer.putObject("status");
        status.put("lat", server.tracks.endLat);
        status.put("lon", server.tracks.endLng);
        status.put("latd", 45.0);
        status.put("speed", 0);
        status.put("gps", 1);
        status.put("mic", "on".equals(server.settings.get("mic_switch")) ? 1 : 0);
        return answer;
    }
}
