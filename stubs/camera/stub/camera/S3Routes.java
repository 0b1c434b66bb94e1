package stub.camera;

import com.fasterxml.jackson.databind.node.ObjectNode;

import stub.StubHttpServer;

/**
 * The camera stand-in's cloud storage upload settings: DEV_S3_BUCKET_AUTH_SET keeps the JSON
 * object the app sends (endpoint, access key, bucket, time zone, upload window) and
 * DEV_S3_BUCKET_AUTH_GET answers with it.
 */
public class S3Routes {
    /** The settings last saved; empty until the app saves some. */
    public volatile ObjectNode config = StubHttpServer.JSON.createObjectNode();

    public S3Routes(CameraServer server) {
        server.device.command("DEV_S3_BUCKET_AUTH_SET", req -> {
            config = (ObjectNode) req.json();
            return DeviceRoutes.reply(0, null);
        });
        server.device.command("DEV_S3_BUCKET_AUTH_GET", req -> DeviceRoutes.reply(0, config));
    }
}
