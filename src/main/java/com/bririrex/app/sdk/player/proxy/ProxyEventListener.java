package com.bririrex.app.sdk.player.proxy;

public interface ProxyEventListener {
	/**
	 * 代理服务器收到请求
	 * @param request 请求的uri
	 * @param range
	 * @param isCache 请求资源是否能通过代理服务器获取
	 */
	void onRequest(String request, String range, boolean isCache);
	
	/**
	 * 代理服务器开始运行
	 */
	void onStart(String ip);	
	
	/**
	 * 代理服务器为本次向客户端提供资源的进度
	 * @param progress 进度
	 */
	void onProgress(String ip, long progress);
	
	/**
	 *  代理服务器转发流数据进度
	 *  @param progress 进度
	 */
	void onStreamProgress(String range, long progress);
	
	/**
	 *  服务器错误
	 *  @param error 错误信息
	 */
	void onError(String error);
}
