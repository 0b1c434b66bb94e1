/*
 * A callback through which the downloader created by LocalMediaServer reports that it has stopped.
 */
package com.bririrex.app.sdk.player.proxy;

public interface ProxyStateListener {
	void onStopped();

}
