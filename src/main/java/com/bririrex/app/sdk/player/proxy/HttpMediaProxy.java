/*
 * Runs a loopback HTTP proxy that sits between a local media player and a remote host. bindServer
 * must run before start: it opens the server socket and picks up the shared cache manager, and
 * start refuses to run without that socket. The accept loop hands each connection to a
 * ClientConnectionTask on the cache manager's executor. That task calls parseRequest and then
 * handleRequest, which either streams the current cached file or fetches the remote resource and
 * writes its status line and headers. In the second case the body comes from a cache entry created
 * for that URL. The volatile-free running flag is shared by the accept thread, worker tasks and
 * stop.
 */
package com.bririrex.app.sdk.player.proxy;

import android.text.TextUtils;

import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.StringTokenizer;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicHttpRequest;
import org.apache.http.message.BasicHttpResponse;

public class HttpMediaProxy implements Runnable{

	private ServerSocket serverSocket;
	private String host;
//	本地端口
	public int port;
	private Thread thread;
	private ErrorListener errorListener;
	/**
	 * Set by bindServer; start, handleRequest and StopTask all dereference it, so it must be bound
	 * first.
	 */
	HttpMediaFileCacheMgr cacheHub = null;
	
	public boolean running;

	public HttpMediaProxy()
	{
		running = false;
		port = 0;
	}
	public void setHost(String host) {
		this.host = host;
	}

	public void bindServer()
	{
		try {
			serverSocket = new ServerSocket(port, 0, InetAddress.getByAddress(new byte[] {127, 0, 0, 1}));
			// Records the port actually assigned, so getPort returns a usable value after
			// bindServer.
			port = serverSocket.getLocalPort();
			cacheHub = HttpMediaFileCacheMgr.getInstance();
		} catch (Exception e) {
			Logger.error("HttpMediaProxy", "initializing server error:",e);
		}
	}
	
	public int getPort() {
		return port;
	}
	/**
	 * 同步开启
	 * */
	public synchronized void start()
	{
		if(serverSocket == null) 
		{
			Logger.error("HttpMediaProxy", "local socket server is not inited.");
			return;
		}
		// The executor has to exist before any connection is dispatched, because dispatchClient
		// submits to it.
		cacheHub.ensureExecutor();
		running = true;
		thread = new Thread(this,"http_media_proxy_svr");
		thread.start();
	}
	
	@Override
	public void run() {
		Logger.debug("HttpMediaProxy", "media proxy server start running...");
		// stop clears running and closes the server socket, which makes accept throw; the loop
		// logs that exception and then exits on the next check.
		while(running)
		{
			try {
				Socket socket = serverSocket.accept();
				dispatchClient(socket);
			} catch (Exception e) {
				Logger.error("HttpMediaProxy", "socket server new connect error.",e);
			} 
		}
		Logger.debug("HttpMediaProxy", "shutting down media proxy server.");
	}

	private void dispatchClient(final Socket socket)
	{
		Logger.debug("HttpMediaProxy", "new client connected");
		if(!running) return;
		HttpMediaFileCacheMgr.getInstance().executor.execute(new ClientConnectionTask(this,socket));
	}

	final HttpRequest parseRequest(Socket socket)
	{
		String request;
		String range = null, agent = null;
		try {
			InputStream socketIn = socket.getInputStream();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(socketIn), 1024);
			// The first line is the request line, for example "GET /---video/a.mp4 HTTP/1.1"; null
			// means the client closed without sending anything.
			request = reader.readLine();
			Logger.verbose("HttpMediaProxy", request != null ? request:"firstLine is null");
			
			String line;
			boolean hasRange = false,hasAgent = false;
			// Reads header lines until both Range and User-Agent are found, a blank line ends the
			// headers, or no more input is buffered. Header names are matched case-insensitively
			// and only with a single space after the colon.
			do
			{
				line = reader.readLine();
				Logger.verbose("HttpMediaProxy", line);
				if(line!=null && line.toLowerCase().startsWith("range: "))
				{
					range = line.substring("range: ".length());
					hasRange = true;
				}
				if(line!=null && line.toLowerCase().startsWith("user-agent: ")){
					agent = line.substring("user-agent: ".length());
					hasAgent = true;
				}
			} while ((!hasRange || !hasAgent) && !TextUtils.isEmpty(line) && reader.ready());
		} catch (Exception e) {
			Logger.error("HttpMediaProxy", "Error parsing request", e);
			return null;
		} 
		if (request == null) 
		{
			Logger.info("HttpMediaProxy", "player client closed connection without a request.");
			return null;
		}
		// Splits the request line on whitespace; the first token is the method and the second is
		// the path.
		StringTokenizer st = new StringTokenizer(request);
//		http method
		String method = st.nextToken();
//		request uri
		String uri = st.nextToken();
		Logger.debug("HttpMediaProxy", uri);
		// Drops the leading slash, so "/---video/a.mp4" becomes "---video/a.mp4".
		uri = uri.substring(1);
		Logger.debug("HttpMediaProxy", uri);

//		create http request
		HttpRequest proxyRequest = new BasicHttpRequest(method, uri,new ProtocolVersion("HTTP", 1, 1));
		
		if(range != null)
			proxyRequest.addHeader("Range",range);
		if(agent != null)
			proxyRequest.addHeader("User-Agent", agent);
		
		return proxyRequest;
	}
	
	final void handleRequest(HttpRequest request, Socket socket) throws IOException
	{
		if(request == null) return;

//		local request download file info 手机本地向服务器发的请求信息
		String range = request.getFirstHeader("Range")==null?null:request.getFirstHeader("Range").getValue();
		// With no usable Range header, streaming starts at byte 0.
		long startByte = 0x0;
		if(!TextUtils.isEmpty(range)){
			Logger.debug("HttpMediaProxy", "rang param:"+range);
			// For "bytes=100-" this leaves "100-", so minus is 3 and startByte is 100. For a
			// suffix range "bytes=-500", minus is 0 and startByte stays 0.
			range = range.substring("bytes=".length());
			int minus = range.indexOf('-');
			if (minus > 0) {
				try {
					String startStr = range.substring(0, minus);
					startByte = Long.parseLong(startStr);
				} catch (NumberFormatException e) {
					Logger.debug("HttpMediaProxy", e);
				}
			}
		}else{
			Logger.debug("HttpMediaProxy", "no rang param.");
		}
		
		// "---" in the uri stands for the remote host
		String storyId = request.getRequestLine().getUri();
		storyId = storyId.replace("---", String.format("http://%s/", host));
		
		Logger.debug("HttpMediaProxy", "processing request:"+storyId);
		CacheEntry cache = cacheHub.getCurrentFile();
		// A match serves the file already held by the cache manager, and no remote request is
		// made.
		if(cache!=null&&cache.url.equalsIgnoreCase(storyId)){
			Logger.debug("HttpMediaProxy", "cache file is exist:"+storyId);
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("HTTP/1.1 206 Partial Content").append("\n");
			stringBuilder.append("Server: DEMO_HTTP_SERVER/2.1.3 CAM WEB 1.0").append("\n");
			stringBuilder.append("Cache-Control: max-age=7200").append("\n");
			stringBuilder.append("Connection: keep-alive").append("\n");
			stringBuilder.append("Content-Type: video/mp4").append("\n");
			stringBuilder.append("Accept-Ranges: bytes").append("\n");
			// With fileSize 1000 and startByte 100 this gives "bytes 100-999/1000" and a
			// Content-Length of 900.
			stringBuilder.append(String.format("Content-Range: bytes %s-%s/%s", startByte,cache.fileSize-1,cache.fileSize)).append("\n");
			stringBuilder.append("Content-Length: "+(cache.fileSize-startByte)).append("\n");
			stringBuilder.append("\n");
			OutputStream output = socket.getOutputStream();
			byte[] buff = stringBuilder.toString().getBytes();
			output.write(buff, 0, buff.length);
			
			Logger.debug("HttpMediaProxy", "moni rsp headers done:\n"+stringBuilder);
			cache.writeTo(socket,startByte);
			Logger.debug("HttpMediaProxy", "streaming complete");
			return ;
		}
		
		DefaultHttpClient httpClient = new DefaultHttpClient();

		SchemeRegistry schemeRegistry = new SchemeRegistry();
//	 	conn with app server 请求服务器链接
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
//		proxy to server
		SingleClientConnManager mgr = new ProxyConnManager(this,httpClient.getParams(), schemeRegistry);
		DefaultHttpClient proxyClient = new DefaultHttpClient(mgr,httpClient.getParams());
 
		HttpGet remoteReq = new HttpGet(storyId);
		Header[] allHeaders = request.getAllHeaders();
		for (int i = 0;i < allHeaders.length;i++){
			remoteReq.addHeader(allHeaders[i]);
		}

		HttpResponse remoteRsp = null;
		try {
			remoteRsp = proxyClient.execute(remoteReq);
			Logger.debug("HttpMediaProxy", "send request to remote done:"+storyId);
		} catch (Exception e) {
			Logger.error("HttpMediaProxy", "Error send request to remote",e);
			// Signals a failed remote request with code -1; remoteRsp stays null, so the else
			// branch shuts the connection manager down.
			if(errorListener!=null) errorListener.onError(-1);
		} 
		
		// Stopping the proxy while the request was in flight skips the response, and the player
		// gets nothing.
		if (null != remoteRsp && running) {

//			get server info
			Logger.debug("HttpMediaProxy", "anylse rang...");
			
			// HttpClient reports -1 when the length is unknown, and that value is passed as the
			// size of the cache entry.
			long totalLen = remoteRsp.getEntity().getContentLength();

			StatusLine statusLine = remoteRsp.getStatusLine();
			// The remote status line and all remote headers are relayed to the player verbatim.
			HttpResponse response = new BasicHttpResponse(statusLine);
			response.setHeaders(remoteRsp.getAllHeaders());

			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(response.getStatusLine().toString());
			stringBuilder.append("\n");
			for (Header header : response.getAllHeaders()) {
				stringBuilder.append(header.getName()).append(": ")
						.append(header.getValue()).append("\n");
			}
			stringBuilder.append("\n");

			OutputStream output = null;
			try {
				byte[] buff = stringBuilder.toString().getBytes();
				output = socket.getOutputStream();
				output.write(buff, 0, buff.length);
				
				Logger.debug("HttpMediaProxy", "rsp headers done:\n" + stringBuilder);
				
				// The remote connection is released before streaming, so the body reaches the
				// player from the cache entry's writeTo, not from remoteRsp's entity.
				proxyClient.getConnectionManager().shutdown();
//				local response to player 手机cache向服务器发的请求信息
				if(!socket.isClosed())
					cacheHub.getOrCreateCacheFile(storyId, totalLen).writeTo(socket,startByte);
			} catch (Exception e) {
				Logger.verbose("HttpMediaProxy", e);
			} finally{
				Logger.debug("HttpMediaProxy", "streaming complete");
				IoUtils.closeQuietly(output);
			}
			
		}else{
			proxyClient.getConnectionManager().shutdown();
		}
	}

	public void stop()
	{
		Logger.verbose("HttpMediaProxy", "stop http media proxy server.");
		// Clearing the flag first makes the accept loop exit once closing the socket unblocks
		// accept.
		running = false;
		if(serverSocket == null)
		{
			return;
		}
		
		try {
			serverSocket.close();
		} catch (IOException e) {
			Logger.debug("HttpMediaProxy", e);
		} finally{
			// Runs in finally so the cache is cleared and the executor released even if close
			// throws.
			HttpMediaFileCacheMgr.getInstance().executor.execute(new StopTask(this));
		}
	}
}
