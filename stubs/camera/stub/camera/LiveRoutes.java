package stub.camera;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The camera stand-in's live stream commands: the play mode the last PLAYBACK_LIVE_SWITCH left
 * (LIVE_MODE_QUERY) and the stream's format (LIVE_VIDEO_CAP_REQ).
 */
public class LiveRoutes {
    private final CameraServer server;

    public LiveRoutes(CameraServer server) {
        this.server = server;
        server.device.command("LIVE_MODE_QUERY", req -> DeviceRoutes.reply(0, mode()));
        server.device.command("LIVE_VIDEO_CAP_REQ", req -> DeviceRoutes.reply(0, videoCaps()));
    }

    private Map<String, Object> mode() {
        Map<String, Object> mode = new LinkedHashMap<String, Object>();
        mode.put("playmode", server.media.playMode);
        mode.put("stream_type", 0);
        mode.put("frmrate", 30);
        return mode;
    }

    private Map<String, Object> videoCaps() {
        Map<String, Object> caps = new LinkedHashMap<String, Object>();
        caps.put("aud_pt", "AAC");
        caps.put("bs_bitrat", 4000);
        caps.put("bs_frmrate", 30);
        caps.put("bs_pixel", "1920x1080");
        caps.put("aud_samplerate", 16000);
        return caps;
    }
}
