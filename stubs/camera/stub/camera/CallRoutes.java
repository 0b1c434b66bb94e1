package stub.camera;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The camera stand-in's live call requests: DEV_OPR_CALLREQUEST_ACTION {"action": request} is the
 * phone's answer (accept or "rejuct") to a request to watch the camera live; the camera keeps the
 * answers it got.
 */
public class CallRoutes {
    /** The requests answered, as the phone sent them, oldest first. */
    public final List<String> answers = new CopyOnWriteArrayList<String>();

    public CallRoutes(CameraServer server) {
        server.device.command("DEV_OPR_CALLREQUEST_ACTION", req -> {
            answers.add(req.json().path("action").asText());
            return DeviceRoutes.reply(0, null);
        });
    }
}
