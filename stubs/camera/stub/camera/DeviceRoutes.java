package stub.camera;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.StubHttpServer;
import stub.StubHttpServer.Reply;
import stub.StubHttpServer.Request;

/**
 * Stand-in for the camera's device interface: GET /?query_devinfo, the commands the app's
 * CommandSender posts to /cmd/&lt;command&gt; (reply {"errorCode": n, "data": ...}), the camera's
 * identity, login, hotspot account, module state (GPS, signal, card), settings, SD card storage and
 * format, router, date, SIM, firmware upload (POST /UploadFile), the messages it pushes (handed out
 * with the heartbeat, MAIL_CMD) and the message socket of the models that push over TCP.
 */
public class DeviceRoutes {
    /** Login refused: another phone is the camera's user. */
    public static final int ERR_OCCUPIED = 8194;
    /** The firmware command without an uploaded firmware. */
    public static final int ERR_NO_FIRMWARE = 4114;

    final CameraServer server;
    public String uuid = "standin-cam-0001";
    public String model = "BelteTix M6Plus";
    public String version = System.getProperty("cameraFirmwareVersion", "v3.0.2.30");
    public String mac = "02:00:00:00:ca:01";
    /** The camera's hotspot; -DcameraSsid names it as another edition's cameras are named. */
    public String ssid = System.getProperty("cameraSsid", "BelteTix_M6Plus_ca01");
    public String password = "12345678";
    /** The hotspot's first name and password, which the reset button brings back. */
    private final String firstSsid = ssid;
    private final String firstPassword = password;
    /** 1 makes this an NVT camera (protocol_type of its base info), set by -DcameraProtocolType=1. */
    public int protocolType = Integer.getInteger("cameraProtocolType", 0);
    /** The phone logged in last; the camera's user is its setting default_user ("null" for none). */
    public String loggedInUser;
    public boolean recording = true;
    public int rebootCount;
    /** When the camera last started: its run time (DEV_QUERY_RUN_TIME) counts from here. */
    public long startedAt = System.currentTimeMillis();
    public String date;
    public String routerSsid;
    public String routerPassword;
    public String simState = "ACTIVATED_NAME";
    public byte[] firmware;
    /** Capacity of the SD card in bytes. */
    public long sdCapacity = 8L * 1024 * 1024 * 1024;
    /** Messages waiting for the next heartbeat. */
    final ConcurrentLinkedQueue<ObjectNode> mailbox = new ConcurrentLinkedQueue<ObjectNode>();
    private ServerSocket messageSocket;
    private final List<Socket> messageClients = new CopyOnWriteArrayList<Socket>();

    public DeviceRoutes(CameraServer server) {
        this.server = server;
        defaults();
        server.route("GET", "/", req -> req.query.containsKey("query_devinfo") ? baseInfo()
                : new Reply(404, new byte[0], "text/plain"));
        command("DEV_GET_BASE_INFO", req -> reply(0, baseInfo()));
        command("DEV_LOGIN_AUTH", this::login);
        command("DEV_LOGIN_SESSION_REQ", req -> reply(0, session()));
        command("DEV_GET_WIFI_NETWORK_INFO", req -> {
            Map<String, Object> hotspot = new LinkedHashMap<String, Object>();
            hotspot.put("ssid", ssid);
            hotspot.put("password", password);
            return reply(0, hotspot);
        });
        command("DEV_GET_CAM_WIFI_CAPACITY", req -> {
            Map<String, Object> capacity = new LinkedHashMap<String, Object>();
            capacity.put("thumb", true);
            capacity.put("playback", true);
            capacity.put("live", true);
            return reply(0, capacity);
        });
        command("DEV_GET_MODULE_STATE", req -> reply(0, moduleState()));
        command("DEV_SEND_LOGON_INFO", this::logon);
        command("MAIL_CMD", req -> reply(0, mail()));
        command("DEV_GENERAL_QUERY_PARAM", this::queryParams);
        command("DEV_GENERAL_SAVE_PARAM", this::saveParams);
        command("API_GetStorageInfo", req -> reply(0, storage()));
        command("API_FormatStorage", this::format);
        command("DEV_LOGIN_MODIFY_AUTH_USER", this::setUser);
        command("DEV_LOGIN_MODIFY_AUTH_PWD", req -> {
            password = req.text();
            return reply(0, null);
        });
        command("DEV_QUERY_RUN_TIME", req -> reply(0, Collections.singletonMap("run_time",
                (System.currentTimeMillis() - startedAt) / 1000)));
        command("DEV_REBOOT", req -> {
            rebootCount++;
            startedAt = System.currentTimeMillis();
            return reply(0, null);
        });
        command("DEV_RESET_FACTORY", req -> {
            server.settings.clear();
            defaults();
            return reply(0, null);
        });
        command("DEV_SET_DATE", req -> {
            date = req.json().path("date").asText();
            return reply(0, null);
        });
        command("DEV_ROUTER_AUTH_SET", req -> {
            JsonNode body = req.json();
            routerSsid = body.path("ssid").asText();
            routerPassword = body.path("password").asText();
            return reply(0, null);
        });
        command("DEV_GET_SIM_STATE", req -> reply(0, sim()));
        command("DEV_SET_SIM_STATE", req -> {
            simState = req.json().path("state").asText();
            return reply(0, null);
        });
        command("DEV_QUERY_UPDATE_UPLOAD_URL", req -> reply(0, "http://127.0.0.1:" + server.port() + "/UploadFile"));
        command("DEV_SEND_UPDATE_CMD", req -> reply(firmware == null ? ERR_NO_FIRMWARE : 0, null));
        server.route("POST", "/UploadFile", req -> {
            firmware = req.body;
            server.firmwareUpdate.install(req, this);
            return "ok";
        });
    }

    /** The camera's reset button: its hotspot goes back to its first name and password, and it restarts. */
    public void pressReset() {
        ssid = firstSsid;
        password = firstPassword;
        rebootCount++;
        startedAt = System.currentTimeMillis();
    }

    private void defaults() {
        Map<String, String> d = new LinkedHashMap<String, String>();
        d.put("ldc_switch", "on");
        d.put("osd_switch", "on");
        d.put("osd_speedswitch", "off");
        d.put("start_sound_switch", "on");
        d.put("edog_switch", "na");
        d.put("parking_mode_switch", "off");
        d.put("timelapse_rec_switch", "off");
        d.put("quick_report", "na");
        d.put("button_match", "na");
        d.put("vertical_mirror", "off");
        d.put("horizontal_mirror", "off");
        d.put("scam_vertical_mirror", "na");
        d.put("scam_horizontal_mirror", "na");
        d.put("power_guard_value", "na");
        d.put("wdr_enable", "on");
        d.put("mic_switch", "on");
        d.put("image_quality", "high");
        d.put("default_user", "null");
        d.put("gsensor_mode", "1");
        d.put("cycle_record_space", "1");
        d.put("speaker_turn", "5");
        d.put("anti_fog", "0");
        d.put("event_before_time", "5");
        d.put("event_after_time", "5");
        d.put("display_mode", "0");
        d.put("delay_poweroff_time", "1");
        d.put("parking_power_mgr", "0");
        d.put("record_split_time", "1");
        d.put("is_need_update", "0");
        d.put("waittime", "15");
        d.put("sim_iccid", "89860000000000000001");
        for (Map.Entry<String, String> e : d.entrySet()) {
            server.settings.putIfAbsent(e.getKey(), e.getValue());
        }
    }

    /** Registers a command: the app posts it to /cmd/&lt;name&gt;. */
    public void command(String name, StubHttpServer.Handler handler) {
        // a camera restarting after a firmware install answers no command
        server.route("POST", "/cmd/" + name, req -> server.firmwareUpdate.restarting()
                ? new Reply(503, new byte[0], "text/plain") : handler.handle(req));
    }

    /** The reply of a command. */
    public static Map<String, Object> reply(int errorCode, Object data) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("errorCode", errorCode);
        r.put("data", data);
        return r;
    }

    /** Queues a message the camera pushes; the app gets it with its next heartbeat. */
    public void push(String msgType, ObjectNode body) {
        ObjectNode msg = StubHttpServer.JSON.createObjectNode();
        msg.put("msgType", msgType);
        msg.set("body", body == null ? StubHttpServer.JSON.createObjectNode() : body);
        mailbox.add(msg);
    }

    /** Recording starts or stops on the camera, which pushes MSG_RecordStatusChanged. */
    public void setRecording(boolean on) {
        recording = on;
        ObjectNode body = StubHttpServer.JSON.createObjectNode();
        body.put("record_status", on ? "on" : "off");
        push("MSG_RecordStatusChanged", body);
    }

    /** The card has a problem: MSG_MMCWarning. */
    public void warnCard(int code) {
        ObjectNode body = StubHttpServer.JSON.createObjectNode();
        body.put("code", code);
        push("MSG_MMCWarning", body);
    }

    private Map<String, Object> baseInfo() {
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("uuid", uuid);
        info.put("model", model);
        info.put("version", version);
        info.put("ssid", ssid);
        info.put("mac", mac);
        info.put("default_user", server.settings.get("default_user"));
        info.put("protocol_type", protocolType);
        info.put("storage_info", true);
        info.put("param_enable", 1);
        info.put("cid", server.cloud.cid);
        return info;
    }

    private Object login(Request req) throws IOException {
        String user = req.json().path("user").asText();
        String owner = server.settings.get("default_user");
        if (owner != null && !"null".equals(owner) && !owner.equals(user)) {
            return reply(ERR_OCCUPIED, null);
        }
        loggedInUser = user;
        // the phone that joins hears whether the camera records
        setRecording(recording);
        return reply(0, null);
    }

    /** The session of the phone logged in last; only a logged in phone is authorized. */
    private Map<String, Object> session() {
        Map<String, Object> s = new LinkedHashMap<String, Object>();
        s.put("session", loggedInUser == null ? null : "session-" + loggedInUser);
        s.put("authorized", loggedInUser != null);
        return s;
    }

    private Object logon(Request req) throws IOException {
        String user = req.json().path("user").asText();
        if ("null".equals(user)) {
            loggedInUser = null;
            server.settings.put("default_user", "null");
        } else {
            loggedInUser = user;
        }
        return reply(0, null);
    }

    private Object mail() {
        ArrayNode msgs = StubHttpServer.JSON.createArrayNode();
        ObjectNode m;
        while ((m = mailbox.poll()) != null) {
            msgs.add(m);
        }
        ObjectNode data = StubHttpServer.JSON.createObjectNode();
        data.set("msgs", msgs);
        return data;
    }

    private Object queryParams(Request req) throws IOException {
        ObjectNode data = StubHttpServer.JSON.createObjectNode();
        List<String> keys = new ArrayList<String>();
        req.json().path("keys").forEach(k -> keys.add(k.asText()));
        if (keys.isEmpty()) {
            keys.addAll(server.settings.keySet());
        }
        for (String k : keys) {
            String v = server.settings.get(k);
            if (v == null) {
                continue;
            }
            // a number, unless it is longer than a number the camera keeps (a SIM's ICCID is text)
            if (v.matches("-?\\d{1,18}")) {
                data.put(k, Long.parseLong(v));
            } else {
                data.put(k, v);
            }
        }
        return reply(0, data);
    }

    private Object saveParams(Request req) throws IOException {
        JsonNode body = req.json();
        List<String> keys = new ArrayList<String>();
        body.fieldNames().forEachRemaining(keys::add);
        for (String k : keys) {
            server.settings.put(k, body.get(k).asText());
        }
        return reply(0, null);
    }

    /** Sizes from the SD card folder: photo/ holds pictures, video/ videos. */
    private Object storage() {
        long pictures = size(new File(server.sd, "photo"));
        long videos = size(new File(server.sd, "video"));
        long used = size(server.sd);
        Map<String, Object> s = new LinkedHashMap<String, Object>();
        s.put("total", sdCapacity);
        s.put("free", sdCapacity - used);
        s.put("picture", pictures);
        s.put("video", videos);
        s.put("formatting", false);
        s.put("need_format", false);
        return s;
    }

    private static long size(File f) {
        if (f.isFile()) {
            return f.length();
        }
        long n = 0;
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                n += size(c);
            }
        }
        return n;
    }

    /** Empties the SD card folder. */
    private Object format(Request req) {
        File[] children = server.sd.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        return reply(0, null);
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    /** A new hotspot name, or name and password as {"username", "password"}. */
    private Object setUser(Request req) throws IOException {
        String text = req.text().trim();
        if (text.startsWith("{")) {
            JsonNode body = req.json();
            ssid = body.path("username").asText(ssid);
            password = body.path("password").asText(password);
        } else {
            ssid = text;
        }
        return reply(0, null);
    }

    /** The SIM in the camera, by its setting sim_iccid ("na" for a camera without one). */
    private Object sim() {
        String iccid = server.settings.get("sim_iccid");
        boolean inserted = iccid != null && !"na".equals(iccid);
        Map<String, Object> s = new LinkedHashMap<String, Object>();
        s.put("support", inserted ? 1 : 0);
        if (inserted) {
            s.put("iccid", iccid);
            s.put("life_state", simState);
            s.put("network", 1);
        }
        return s;
    }

    /** Its modules: the GPS that records its drive (fixed), its SIM's signal (0 without one), its card (in). */
    private Map<String, Object> moduleState() {
        String iccid = server.settings.get("sim_iccid");
        Map<String, Object> s = new LinkedHashMap<String, Object>();
        s.put("gps", 1);
        s.put("signal", iccid == null || "na".equals(iccid) ? 0 : 4);
        s.put("sdcard", 1);
        return s;
    }

    /** Opens the message socket (port 0: a free one) and returns its port. */
    public int startMessageSocket(int port) throws IOException {
        messageSocket = new ServerSocket(port, 5, java.net.InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            while (!messageSocket.isClosed()) {
                try {
                    Socket client = messageSocket.accept();
                    messageClients.add(client);
                    // a phone that opens the socket hears whether the camera records
                    notice(client, recording ? 1 : 2);
                } catch (IOException e) {
                    return;
                }
            }
        }, "camera-messages");
        t.setDaemon(true);
        t.start();
        return messageSocket.getLocalPort();
    }

    /** Sends a status notice (command 3020) to the phones on the message socket. */
    public void pushNotice(int status) {
        for (Socket s : messageClients) {
            notice(s, status);
        }
    }

    private void notice(Socket s, int status) {
        byte[] xml = ("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n<Cmd>3020</Cmd>\n<Status>" + status
                + "</Status>\n</Function>\n").getBytes(StandardCharsets.UTF_8);
        try {
            OutputStream out = s.getOutputStream();
            out.write(xml);
            out.flush();
        } catch (IOException e) {
            messageClients.remove(s);
        }
    }

    public void stopMessageSocket() throws IOException {
        for (Socket s : messageClients) {
            s.close();
        }
        messageClients.clear();
        if (messageSocket != null) {
            messageSocket.close();
        }
    }
}
