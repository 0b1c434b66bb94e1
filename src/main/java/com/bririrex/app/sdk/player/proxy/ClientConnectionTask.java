/*
 * Runs one accepted player connection on the cache manager's executor. It reads the request
 * through the proxy, serves it only while the proxy is still running, and closes the socket on
 * every path, including failures.
 */
package com.bririrex.app.sdk.player.proxy;

import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.net.Socket;

import org.apache.http.HttpRequest;

final class ClientConnectionTask implements Runnable{

	final HttpMediaProxy proxy;
	final Socket socket;

	ClientConnectionTask(HttpMediaProxy proxy, Socket socket){
		this.proxy = proxy;
		this.socket = socket;
	}

	@Override
	public void run() {
		try {
			// The proxy may have been stopped between dispatch and execution; the finally block
			// still closes the socket in that case.
			if(!proxy.running) return;
			Logger.debug("HttpMediaProxy", "new client connected thread start.");
			HttpRequest request = proxy.parseRequest(socket);
			if (request != null) {
				proxy.handleRequest(request, socket);
			}
		} catch (Exception e) {
			Logger.debug("HttpMediaProxy", e);
		} finally {
			IoUtils.closeQuietly(socket);
		}
	}
}
