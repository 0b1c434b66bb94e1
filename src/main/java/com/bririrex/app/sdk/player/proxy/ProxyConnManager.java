/*
 * Supplies HttpMediaProxy with a single-connection manager whose operator builds proxy-aware
 * connections. This routes every remote request it handles through ProxyClientConnection.
 */
package com.bririrex.app.sdk.player.proxy;

import org.apache.http.conn.ClientConnectionOperator;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.HttpParams;

final class ProxyConnManager extends SingleClientConnManager{
	final HttpMediaProxy proxy;
	ProxyConnManager(HttpMediaProxy proxy, HttpParams params,
			SchemeRegistry schreg) {
		super(params, schreg);
		this.proxy = proxy;
	}

	@Override
	protected ClientConnectionOperator createConnectionOperator(SchemeRegistry sr) {
		 // The superclass constructor calls this, so the operator is created with the proxy
		 // reference set.
		 return new ProxyConnectionOperator(proxy,sr);
	}
	
}
