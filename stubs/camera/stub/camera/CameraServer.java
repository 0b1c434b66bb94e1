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
 * Run alone: java stub.camera.CameraServer [port]
 */
public class CameraServer extends StubHttpServer {
    /** The camera's settings by key. */
    public final Map<String, String> settings = new ConcurrentHashMap<>();
    /** The SD card. */
    public final File sd;

    public CameraServer() throws Exception {
        sd = Files.createTempDirectory("camera-sd").toFile();
        sd.deleteOnExit();
    }

    public static void main(String[] args) throws Exception {
        CameraServer server = new CameraServer();
        int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("camera stand-in on http://127.0.0.1:" + port);
        Thread.currentThread().join();
    }
}
