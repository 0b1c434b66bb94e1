/*
 * Makes HttpClient parse remote responses through the default parser, but with a
 * ProxyResponseParser bound to the proxy as its line parser. This ties response parsing on these
 * connections back to the HttpMediaProxy that made the request.
 */
package com.bririrex.app.sdk.player.proxy;

import org.apache.http.HttpResponseFactory;
import org.apache.http.impl.conn.DefaultClientConnection;
import org.apache.http.impl.conn.DefaultResponseParser;
import org.apache.http.io.HttpMessageParser;
import org.apache.http.io.SessionInputBuffer;
import org.apache.http.params.HttpParams;

final class ProxyClientConnection extends DefaultClientConnection {

	final HttpMediaProxy proxy;

	ProxyClientConnection(HttpMediaProxy proxy) {
		this.proxy = proxy;
	}

	@Override
	protected HttpMessageParser createResponseParser(
			SessionInputBuffer buffer, HttpResponseFactory responseFactory,
			HttpParams params) {
		// Only the line parser is replaced; the buffer, response factory and params stay as
		// HttpClient supplies them.
		return new DefaultResponseParser(buffer, new ProxyResponseParser(proxy),
				responseFactory, params);
	}
}
