/*
 * Holds the process-wide server address prefixes and flags as mutable statics seeded from
 * Constants. setServerUrls overwrites them either from caller values or from the live or default
 * choice in SdkConfig. UserApiUrls reads httpPre and httpsPre once, during its own class
 * initialization, so setServerUrls must run before that class is first used.
 */
package com.bririrex.app.sdk.bz.usermgr;

import com.bririrex.app.sdk.ProductType;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.config.Constants;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;

public class ServerApiConfig {
	private static String logTag = "ServerApiPre";
	private final static String defaultHttpPre = Constants.serverHttpPre;
	private final static String defaultHttpsPre = Constants.serverHttpsPre;
	private final static boolean defaultUseCustom = Constants.serverUseCustom;
	private final static String defaultHttpPreAlt = Constants.altServerHttpPre;
	private final static String defaultHttpsPreAlt = Constants.altServerHttpsPre;
	private final static boolean defaultUseAlt = Constants.altServerUseCustom;
	private final static String defaultApiPre = Constants.serverApiPre;
	private final static String defaultApiHttpsPre = Constants.serverApiHttpsPre;
	public static String httpPre = defaultHttpPre;
	public static String apiPre = defaultApiPre;
	public static String httpsPre = defaultHttpsPre;
	public static String httpsApiPre = defaultApiHttpsPre;
	public static boolean customFlag = defaultUseCustom;
	/** 是否启动debug */
	public static boolean debugFlag = false;

	/**
	 * Caller values apply only when StringUtils.isEmpty rejects neither host; each API prefix is
	 * then replaced only if it also passes that check, and otherwise keeps its previous value.
	 * Without both hosts, SdkConfig.isLiveServer is checked before isDefaultServer. The live
	 * branch resets only the two hosts and customFlag, while the default branch also restores
	 * apiPre. Neither branch touches httpsApiPre or debugFlag, and if neither SdkConfig flag is
	 * set nothing changes.
	 */
	public static void setServerUrls(String httpHost, String httpsHost, String apiPreUrl,
			String apiPreHttpsUrl, boolean isCustom, boolean isDebug) {
		if (!StringUtils.isEmpty(httpHost) && !StringUtils.isEmpty(httpsHost)) {
		    Logger.log(logTag, "apiHttpPre:" + httpHost + ",apiHttpsPre:" + httpsHost);
            httpPre = httpHost;
            httpsPre = httpsHost;
		    if (!StringUtils.isEmpty(apiPreUrl))
		        apiPre = apiPreUrl;
		    if (!StringUtils.isEmpty(apiPreHttpsUrl))
		        httpsApiPre = apiPreHttpsUrl;
		    customFlag = isCustom;
		    debugFlag = isDebug;
		} else {
		    if (SdkConfig.isLiveServer) {
	            httpPre = Constants.liveServerHttpPre;
	            httpsPre = Constants.liveServerHttpsPre;
	            customFlag = false;
	        } else if (SdkConfig.isDefaultServer) {
	            httpPre = defaultHttpPre;
	            httpsPre = defaultHttpsPre;
	            apiPre = defaultApiPre;
	            customFlag = defaultUseCustom;
	        }
		}
	}

	public static boolean isCustomServer(){
        // With the Custom_roadeyes product type the result is true whatever customFlag holds.
        return SdkConfig.productType == ProductType.Custom_roadeyes ? true : customFlag;
	}
}
