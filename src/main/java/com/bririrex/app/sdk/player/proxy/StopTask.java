/*
 * Runs on the cache manager's executor after the proxy socket closes, first clearing cached data
 * and then releasing the executor.
 */
package com.bririrex.app.sdk.player.proxy;

final class StopTask implements Runnable{
	final HttpMediaProxy proxy;
	
	StopTask(HttpMediaProxy proxy){
		this.proxy = proxy;
	}
	
	@Override
	public void run() {
		proxy.cacheHub.clearCache();
		proxy.cacheHub.releaseExecutor();
	}
}
