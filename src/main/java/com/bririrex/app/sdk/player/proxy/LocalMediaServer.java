/*
 * Serves one remote URL to local clients over a loopback socket, with bytes supplied by a
 * FileBlockDownloader that writes to a cache file named from the URL's MD5 hash. The constructor
 * starts a ServerListenerTask thread that wraps each accepted socket in a ClientSession, records
 * it in clientSessions, and runs it on threadPool. stop closes every recorded session socket and
 * then stops the downloader. It passes along whether stopAfter requested a delayed stop and the
 * delay it gave.
 */
package com.bririrex.app.sdk.player.proxy;

import com.bririrex.app.sdk.player.PlayerConfig;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.MD5Utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocalMediaServer {
	static final String TAG = LocalMediaServer.class.getSimpleName();
	boolean running = false;
	/**
	 * Shared by the listener thread, which adds sessions, and by stop, which closes and clears
	 * them.
	 */
	List<ClientSession> clientSessions = Collections.synchronizedList(new ArrayList<ClientSession>());
	final ExecutorService threadPool = Executors.newCachedThreadPool();
	private Thread listenerThread = null;
	private ProxyStateListener stateListener = null;
	private long stopDelay = -1;
	private String url;
	String cachePath;
	FileBlockDownloader cache;
	ServerSocket serverSocket;
	private int port;
	//是否已经请求了停止服务
	private boolean stopRequested;
	public LocalMediaServer(String url, ProxyStateListener listener) {
		Logger.info(TAG, "create HttpServier from url : " + url);
		running = true;
		this.url = url;
		this.stateListener = listener;	
		FileUtils.createDir(PlayerConfig.getCacheDir()+"tmp/");
		//根据url给出这个资源存放在cache中的文件名
		cachePath = PlayerConfig.getCacheDir() + "tmp/" + MD5Utils.md5Hex(url);
		cache = FileBlockDownloader.create(url, cachePath, this.stateListener);
		try {
			// port still holds its default of 0 at this point, so the OS picks a free port, which
			// is read back on the next lines.
			serverSocket = new ServerSocket(port, 0, InetAddress.getByAddress(new byte[] {127, 0, 0, 1}));
			// The 2-second accept timeout lets the listener loop wake up and notice that running
			// was cleared.
			serverSocket.setSoTimeout(2*1000);//accept超时
			port = serverSocket.getLocalPort();
			listenerThread = new Thread(new ServerListenerTask(this),"thread-httpserver-listener");
			listenerThread.start();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	public int getPort() {
		return port;
	}

	public void stop(){
		Logger.verbose(TAG, "stop start");
		long time1 = System.currentTimeMillis();
		running = false;
		
		// Iterating a synchronized list requires holding its lock, or a concurrent add from the
		// listener could break the loop.
		synchronized (clientSessions) {
			for (ClientSession session : clientSessions) {
				if (session != null) try {
					session.socket.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			clientSessions.clear();
		}
		//cacher是在HttpServer构造时指定并创建的，而不是在这个方法。
		cache.stop(stopRequested,stopDelay);
		long time2 = System.currentTimeMillis();
		Logger.verbose(TAG, "stop use time : "+String.valueOf(time2-time1));
	}
	
	/**
	 * 设置停止时间
	 * @param delay 停止的延迟时间
	 */
	public void stopAfter(long delay) {
		// The flag and delay must be set before stop runs, because stop passes both to the
		// downloader.
		this.stopRequested = true;
		this.stopDelay = delay;
		stop();//调用stop方法。
	}
	
	public void setCallback(ProxyEventListener callback) {
		if(this.cache != null) {
			this.cache.setCallback(callback);
		}
	}
}
