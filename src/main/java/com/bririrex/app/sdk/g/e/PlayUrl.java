package com.bririrex.app.sdk.g.e;

/**
 * 设备码流地址：the device (its address, or a URL naming it) and the port of its TCP stream
 */
public class PlayUrl {
    public String url;
    public int    port;

    /**
     * The host part of url.
     */
    public String getHost() {
        if (url == null) {
            return null;
        }
        String host = url;
        int scheme = host.indexOf("://");
        if (scheme >= 0) {
            host = host.substring(scheme + 3);
        }
        int end = host.length();
        for (char c : new char[]{'/', ':', '?'}) {
            int i = host.indexOf(c);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        return host.substring(0, end);
    }

    @Override
    public String toString() {
        return url + ":" + port;
    }
}
