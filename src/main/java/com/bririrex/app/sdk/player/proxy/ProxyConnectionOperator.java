/*
 * Makes HttpClient open each remote connection as a ProxyClientConnection carrying the owning
 * HttpMediaProxy. Schemes and sockets are still handled by the default operator.
 */
package com.bririrex.app.sdk.player.proxy;

import org.apache.http.conn.OperatedClientConnection;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.DefaultClientConnectionOperator;

final class ProxyConnectionOperator extends DefaultClientConnectionOperator {

	final HttpMediaProxy proxy;

	public ProxyConnectionOperator(HttpMediaProxy proxy, SchemeRegistry schemes) {
		super(schemes);
		this.proxy = proxy;
	}

	@Override
	public OperatedClientConnection createConnection() {
		return new ProxyClientConnection(proxy);
	}
}
