package com.bririrex.app.sdk.player.proxy;

public interface ProxyEventListener {
	/**
	 * 代理服务器得知文件大小，开始下载
	 * @param url 资源的网络地址
	 * @param fileSize 文件大小
	 */
	void onStart(String url, long fileSize);

	/**
	 * 资源已完整保存
	 * @param url 资源的网络地址
	 * @param path 保存的文件
	 * @param isCache 是否为完整的文件（否则为已下载的部分）
	 */
	void onFinish(String url, String path, boolean isCache);

	/**
	 * 代理服务器为本次向客户端提供资源的进度
	 * @param progress 已下载的字节数
	 */
	void onProgress(String url, long progress);

	/**
	 *  下载出错
	 *  @param url 资源的网络地址
	 */
	void onDownError(String url);

	/**
	 *  下载停止且未能保存
	 *  @param url 资源的网络地址
	 */
	void onCanceled(String url);
}
