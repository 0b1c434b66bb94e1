package stub.camera;

/**
 * The camera's firmware update, before the upload that DeviceRoutes receives: the app sends the
 * md5 of the package it is about to upload (full package, or the part package with "depart").
 */
public class FirmwareRoutes {
    /** The md5 the app announced last. */
    public String md5;
    /** Whether that md5 is of a part package. */
    public boolean part;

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
}
