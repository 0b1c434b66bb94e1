package com.bririrex.app.sdk.player.proxy;

import org.apache.http.ProtocolVersion;
import org.apache.http.message.BasicLineParser;
import org.apache.http.message.ParserCursor;
import org.apache.http.util.CharArrayBuffer;

/**
 * Reads the status line of a device's answer. Some devices answer without "HTTP/1.x"; such a line
 * is taken as HTTP/1.1 so the proxy can still pass the stream on.
 */
final class ProxyResponseParser extends BasicLineParser {
    final HttpMediaProxy proxy;

    ProxyResponseParser(HttpMediaProxy proxy) {
        super(new ProtocolVersion("HTTP", 1, 1));
        this.proxy = proxy;
    }

    @Override
    public boolean hasProtocolVersion(CharArrayBuffer buffer, ParserCursor cursor) {
        return true;
    }

    @Override
    public ProtocolVersion parseProtocolVersion(CharArrayBuffer buffer, ParserCursor cursor) {
        if (super.hasProtocolVersion(buffer, cursor)) {
            return super.parseProtocolVersion(buffer, cursor);
        }
        return protocol;
    }
}
