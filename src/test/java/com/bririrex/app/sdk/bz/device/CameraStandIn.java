package com.bririrex.app.sdk.bz.device;

import java.util.Properties;

import stub.camera.CameraServer;

/**
 * The camera stand-in for the tests of a run: started once on a free loopback port, before the
 * app's settings are read, with the camera's address settings pointed at it. Its hotspot is
 * what CameraHotspot makes the phone see.
 */
public final class CameraStandIn {
    private static final String KEY = "test.camera.server";
    /** The BSSID of the camera's hotspot. */
    public static final String BSSID = "02:00:00:00:ca:01";

    public static synchronized CameraServer get() throws Exception {
        Properties props = System.getProperties();
        Object running = props.get(KEY);
        if (running instanceof CameraServer) {
            return (CameraServer) running;
        }
        CameraServer server = new CameraServer();
        int port = server.start(0);
        for (String key : new String[]{"cameraHost", "cameraAltHost", "cameraRelayHost"}) {
            System.setProperty(key, "127.0.0.1");
        }
        System.setProperty("cameraPort", String.valueOf(port));
        System.setProperty("cameraMsgPort", String.valueOf(server.device.startMessageSocket(0)));
        props.put(KEY, server);
        return server;
    }

    private CameraStandIn() {
    }
}
