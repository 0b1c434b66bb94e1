package stub.camera;

/**
 * The camera stand-in's recording switch: VIDEO_RECORD_OPT {"record_status": "on" | "off"} starts
 * or stops the recording the camera keeps in DeviceRoutes.recording.
 */
public class RecordRoutes {

    public RecordRoutes(CameraServer server) {
        server.device.command("VIDEO_RECORD_OPT", req -> {
            server.device.recording = "on".equals(req.json().path("record_status").asText());
            return DeviceRoutes.reply(0, null);
        });
    }
}
