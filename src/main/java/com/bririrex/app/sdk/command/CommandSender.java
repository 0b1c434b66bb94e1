/*
 * Sends a command to a camera over HTTP and hands the reply to the registered handlers. send asks
 * the handlers in order for a body, posts it, tags the reply with the device, then gives the reply
 * to every handler. For the heartbeat it then dispatches each pushed message to every handler. The
 * handler list is shared static state, so a handler must be added before a command is sent for it
 * to take part.
 */
package com.bririrex.app.sdk.command;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.command.message.DeviceMsgType;
import com.bririrex.app.sdk.transport.model.DeviceRequest;
import com.bririrex.app.sdk.transport.response.BaseResponse;
import com.bririrex.app.sdk.transport.response.JsonResponse;
import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends one command to a camera and returns its reply. The wire form: an HTTP POST to
 * http://&lt;ip&gt;:&lt;port&gt;/cmd/&lt;opName&gt; whose body is the request the handlers build, answered by
 * {"errorCode": n, "data": ...}. The reply to MAIL_CMD, the heartbeat, carries the messages the
 * camera has queued since the last one under data.msgs, each {"msgType": name, "body": {...}};
 * they are handed to the handlers after the reply.
 */
public class CommandSender {
    /** The camera cannot be reached. */
    public static final int ERR_LINK_LOST = 0x7700003D;
    /** The camera answered, but not with a reply to the command. */
    public static final int ERR_BAD_REPLY = 0x77000041;

    /**
     * Connect and read timeouts in milliseconds; running past either throws a timeout IOException,
     * which post reports as ERR_LINK_LOST.
     */
    static final int CONNECT_TIMEOUT = 3000;
    static final int READ_TIMEOUT = 10000;

    /**
     * A copy-on-write list, so send and dispatchMessages iterate a snapshot while handlers may be
     * added from other threads.
     */
    private static final List<DeviceOpHandler> handlers = new CopyOnWriteArrayList<DeviceOpHandler>();

    public static void addHandler(DeviceOpHandler handler) {
        // Adding an equal handler again is ignored, so no handler gets a reply twice.
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public static BaseResponse send(DeviceInfo dev, CommandType op, Object payload) {
        DeviceRequest request = new DeviceRequest(dev, payload);
        String body = "";
        // The first handler that returns a non-empty body wins; if none does, an empty body is
        // posted.
        for (DeviceOpHandler h : handlers) {
            String s = h.buildRequest(op, request);
            if (s != null && !s.isEmpty()) {
                body = s;
                break;
            }
        }
        BaseResponse rsp = post(dev, op, body);
        // Handlers read the device from param, so it has to be set before they see the reply.
        rsp.param = dev;
        for (DeviceOpHandler h : handlers) {
            // A handler that throws is logged and skipped, so the remaining handlers still get the
            // reply.
            try {
                h.handleResponse(op, rsp);
            } catch (Exception e) {
                Logger.error("CommandSender", op.opName + " reply", e);
            }
        }
        // Pushed messages go out only after every handler has read the heartbeat reply.
        // JsonResponse holds the reply's data object, so "msgs" is read from data.msgs.
        if (op == CommandType.MAIL_CMD && rsp instanceof JsonResponse) {
            dispatchMessages(dev, ((JsonResponse) rsp).json.optJSONArray("msgs"));
        }
        return rsp;
    }

    static String commandUrl(DeviceInfo dev, CommandType op) {
        return "http://" + dev.ipAddr + ":" + dev.port + "/cmd/" + op.opName;
    }

    private static BaseResponse post(DeviceInfo dev, CommandType op, String body) {
        HttpURLConnection c = null;
        InputStream in = null;
        try {
            c = (HttpURLConnection) new URL(commandUrl(dev, op)).openConnection();
            c.setConnectTimeout(CONNECT_TIMEOUT);
            c.setReadTimeout(READ_TIMEOUT);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            // The body is written and closed before the response code is read, and reading the
            // code is what completes the exchange.
            OutputStream out = c.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
            // Any status other than 200 counts as a bad reply, and the body is not read.
            if (c.getResponseCode() != 200) {
                Logger.warn("CommandSender", op.opName + " answered HTTP " + c.getResponseCode());
                return new BaseResponse(ERR_BAD_REPLY);
            }
            in = c.getInputStream();
            return parseReply(readText(in));
        } catch (IOException e) {
            Logger.warn("CommandSender", op.opName + " to " + dev.ipAddr + ": " + e);
            return new BaseResponse(ERR_LINK_LOST);
        } finally {
            IoUtils.closeQuietly(in);
            if (c != null) {
                c.disconnect();
            }
        }
    }

    static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Reads until end of stream. The bytes are decoded once at the end, so a multi-byte UTF-8
        // character split across two buffers stays intact.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static BaseResponse parseReply(String text) {
        try {
            JSONObject reply = new JSONObject(text);
            Object data = reply.opt("data");
            BaseResponse rsp;
            // An object under data becomes a JsonResponse. A string, number or array is kept as
            // text in content, and a missing or JSON null data leaves content null.
            if (data instanceof JSONObject) {
                rsp = new JsonResponse((JSONObject) data);
            } else {
                rsp = new BaseResponse();
                rsp.content = data == null || data == JSONObject.NULL ? null : data.toString();
            }
            // A missing errorCode counts as a bad reply. Example: {"data":"ok"} gives content "ok"
            // with ERR_BAD_REPLY, while {"errorCode":0,"data":"ok"} gives 0.
            rsp.errorCode = reply.optInt("errorCode", ERR_BAD_REPLY);
            return rsp;
        } catch (JSONException e) {
            Logger.warn("CommandSender", "reply is no JSON: " + text);
            return new BaseResponse(ERR_BAD_REPLY);
        }
    }

    /** Hands each pushed message to the handlers; messages of unknown types are skipped. */
    static void dispatchMessages(DeviceInfo dev, JSONArray msgs) {
        if (msgs == null) {
            return;
        }
        for (int i = 0; i < msgs.length(); i++) {
            JSONObject msg = msgs.optJSONObject(i);
            // An entry that is not an object, or whose msgType DeviceMsgType.of does not know, is
            // logged and skipped.
            DeviceMsgType type = msg == null ? null : DeviceMsgType.of(msg.optString("msgType"));
            if (type == null) {
                Logger.warn("CommandSender", "unknown message " + msg);
                continue;
            }
            JSONObject body = msg.optJSONObject("body");
            if (body == null) {
                // A message without a body object gets an empty one, so handlers never receive
                // null.
                body = new JSONObject();
            }
            for (DeviceOpHandler h : handlers) {
                try {
                    h.handleMessage(dev, type, body);
                } catch (Exception e) {
                    Logger.error("CommandSender", type + " message", e);
                }
            }
        }
    }
}
