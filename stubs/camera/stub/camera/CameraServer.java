package stub.camera;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stub.StubHttpServer;

/**
 * Stand-in for the dashcam: answers on loopback as the camera does on its WiFi, keeps its
 * settings in memory and its SD card in a temporary folder. Each part of the camera's interface
 * registers its routes in the constructor, from its own class.
 * Commands: the app posts each command to /cmd/&lt;CommandType name&gt; with a JSON body and gets
 * {"errorCode": 0 | code, "data": ...}; register one with device.command(name, handler) and
 * build the reply with DeviceRoutes.reply(code, data). Pushed messages: device.push(msgType, body)
 * queues one for the app's next heartbeat (MAIL_CMD).
 * SD card (the sd folder): videos in sd/video/, photos in sd/photo/, GPS and track files in
 * sd/gps/; file names as the camera gives them, e.g. 20240102_120000_F.mp4 and .jpg. Formatting
 * empties sd/.
 * Run alone: java stub.camera.CameraServer [port]
 */
public class CameraServer extends StubHttpServer {
    /** The camera's settings by key. */
    public final Map<String, String> settings = new ConcurrentHashMap<>();
    /** The SD card. */
    public final File sd;
    /** Identity, login, settings, storage and pushed messages. */
    public final DeviceRoutes device;
    /** Recordings and photos on the SD card. */
    public final MediaFiles media;
    /** The recorded GPS track. */
    public final TrackFiles tracks;
    /** The md5 announced before a firmware upload. */
    public final FirmwareRoutes firmwareUpdate;
    /** The cloud storage upload settings. */
    public final S3Routes s3;
    /** The answers to live call requests. */
    public final CallRoutes calls;
    /** The live stream. */
    public final LiveRoutes live;
    /** Its photo capture. */
    public final CaptureRoutes capture;
    /** Its cloud id and its answers to the messages the cloud relays to it. */
    public final CloudLink cloud;

    public CameraServer() throws Exception {
        sd = Files.createTempDirectory("camera-sd").toFile();
        sd.deleteOnExit();
        device = new DeviceRoutes(this);
        tracks = new TrackFiles(this);
        new ClipRoutes(this);
        media = new MediaFiles(this);
        live = new LiveRoutes(this);
        new RecordRoutes(this);
        capture = new CaptureRoutes(this);
        firmwareUpdate = new FirmwareRoutes(this);
        s3 = new S3Routes(this);
        calls = new CallRoutes(this);
        cloud = new CloudLink(this);
    }

    public static void main(String[] args) throws Exception {
        CameraServer server = new CameraServer();
        int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("camera stand-in on http://127.0.0.1:" + port);
        Thread.currentThread().join();
    }
}
