package com.bririrex.app.sdk.net.listener;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Receives the life of every MonitoredHttpRequest whose url starts with one of the given server
 * prefixes. code is a number that pairs the calls of one request.
 */
public abstract class BaseHttpListener {
    protected final List<String> servers = new ArrayList<String>();

    public BaseHttpListener(Collection<String> servers) {
        if (servers != null) {
            this.servers.addAll(servers);
        }
    }

    /**
     * True when url starts with one of the server prefixes, or when no prefix was given.
     */
    public boolean accepts(String url) {
        if (servers.isEmpty()) {
            return true;
        }
        if (url == null) {
            return false;
        }
        for (String server : servers) {
            if (server != null && !server.isEmpty() && url.startsWith(server)) {
                return true;
            }
        }
        return false;
    }

    public abstract void onRequestCreate(int code, String url, String method);

    public abstract void onRequestFailed(int code, String url, String method, String error);

    public abstract void onResponseCode(int code, String url, String method, int respCode, HttpURLConnection connection);
}
