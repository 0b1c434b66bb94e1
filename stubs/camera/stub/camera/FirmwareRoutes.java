package stub.camera;

import java.math.BigInteger;
import java.security.MessageDigest;

import stub.StubHttpServer;

/**
 * The camera's firmware update, before the upload that DeviceRoutes receives: the app sends the
 * md5 of the package it is about to upload (full package, or the part package with "depart").
 * An uploaded package with that md5 is installed and the camera restarts, answering no command
 * for RESTART_MS.
 */
public class FirmwareRoutes {
    /** The md5 the app announced last. */
    public String md5;
    /** Whether that md5 is of a part package. */
    public boolean part;
    /** When the camera last restarted to install a package; it takes RESTART_MS. */
    private volatile long restartedAt;
    static final long RESTART_MS = 20000;

    public FirmwareRoutes(CameraServer server) {
        server.device.command("DEV_SEND_MD5_CODE", req -> {
            md5 = req.json().path("md5").asText();
            part = false;
            return DeviceRoutes.reply(0, null);
        });
        server.device.command("DEV_SEND_MD5_CODE_FOR_DEPART", req -> {
            md5 = req.json().path("md5").asText();
            part = true;
            return DeviceRoutes.reply(0, null);
        });
    }

    /**
     * Installs an uploaded package whose md5 is the one announced: the camera takes the version its
     * file name ends in ("<model>_<version>.bin") and restarts.
     */
    void install(StubHttpServer.Request req, DeviceRoutes device) throws Exception {
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(req.body)));
        String disposition = req.header("Content-Disposition");
        if (!md5.equalsIgnoreCase(this.md5) || disposition == null || !disposition.contains("_")) {
            return;
        }
        String name = disposition.substring(disposition.lastIndexOf('_') + 1).replace("\"", "");
        device.version = name.substring(0, name.lastIndexOf('.'));
        device.rebootCount++;
        restartedAt = System.currentTimeMillis();
        device.startedAt = restartedAt;
    }

    /** Whether the camera is still restarting after an install. */
    public boolean restarting() {
        return System.currentTimeMillis() - restartedAt < RESTART_MS;
    }
}
