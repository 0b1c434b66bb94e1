/*
 * Builds the server URLs by appending fixed paths to ServerApiConfig.httpPre. It caches one
 * instance, which getInstance rebuilds whenever httpPre no longer equals that instance's
 * serverUrl.
 */
package com.bririrex.app.sdk.server.config;

import com.bririrex.app.sdk.bz.usermgr.ServerApiConfig;

/**
 * 服务器地址配置，按当前的服务器前缀生成
 */
public class ServerConfig {
    private static ServerConfig instance;

    public String serverUrl;
    public String uploadUrl;
    public String downloadUrl;
    public String statusUrl;
    public String loginUrl;
    public String backupUrl;
    public String helpUrl;

    private ServerConfig(String host) {
        serverUrl = host;
        uploadUrl = host + "/upload";
        downloadUrl = host + "/download";
        statusUrl = host + "/status";
        loginUrl = host + "/login";
        backupUrl = host + "/backup";
        helpUrl = host + "/help";
    }

    public static synchronized ServerConfig getInstance() {
        // A prefix H gives loginUrl H/login. Callers holding an earlier instance keep its old URLs
        // after the prefix changes.
        if (instance == null || !ServerApiConfig.httpPre.equals(instance.serverUrl)) {
            instance = new ServerConfig(ServerApiConfig.httpPre);
        }
        return instance;
    }
}
