/*
 * Runs LocalMediaServer's accept loop until running is cleared. Each accepted socket becomes a
 * ClientSession, is recorded for stop, and runs on the server's thread pool.
 */
package com.bririrex.app.sdk.player.proxy;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;

class ServerListenerTask implements Runnable {
	final LocalMediaServer server;
	
	ServerListenerTask(LocalMediaServer server) {
		this.server = server;
	}
	
	@Override
	public void run() {
		while (server.running) {
			try {
				// Timeouts every 2 seconds and IO errors are ignored, so the loop exits only by
				// rechecking running.
				Socket socket = server.serverSocket.accept();
				if (socket != null) {
					ClientSession session = new ClientSession(server, socket);
					server.clientSessions.add(session);
					server.threadPool.execute(session);
				}
			} catch (SocketTimeoutException ignored) {
			} catch (IOException ignored) {
			}
		}
	}
}
