/*
 * Holds the firmware server base URL and the fw_version.xml URL derived from it as mutable
 * statics. fwVersionUrl is computed once when the class loads and again inside setBaseUrl.
 * Changing baseUrl any other way leaves the two out of step.
 */
package com.bririrex.app.sdk.consts;

import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.config.Constants;
import com.bririrex.app.sdk.utils.StringUtils;

/**
 * 组件依赖地址 固件版本
 * 
 */
public class FirmwareUrls {
    public static final String DEFAULT_BASE_URL = Constants.FW_BASE_URL;
    public static final String TEST_BASE_URL    = Constants.FW_TEST_BASE_URL;
    public static String       baseUrl          = DEFAULT_BASE_URL;

    public static String       fwVersionUrl     = baseUrl + "fw_version.xml";

    /**
     * 设置升级地址
     */
    public static void setBaseUrl(String baseUrl) {
        // A non-empty argument wins. An empty one selects the test server, or else the LAN server.
        // When neither flag is set, both URLs keep their current values instead of returning to
        // the default.
        if (!StringUtils.isEmpty(baseUrl)) {
            FirmwareUrls.baseUrl = baseUrl;
            FirmwareUrls.fwVersionUrl = FirmwareUrls.baseUrl + "fw_version.xml";
        } else {
            if (SdkConfig.useTestServer) {
                FirmwareUrls.baseUrl = TEST_BASE_URL;
                FirmwareUrls.fwVersionUrl = FirmwareUrls.baseUrl + "fw_version.xml";
            } else if (SdkConfig.useLanServer) {
                FirmwareUrls.baseUrl = Constants.FW_LAN_BASE_URL;
                FirmwareUrls.fwVersionUrl = FirmwareUrls.baseUrl + "fw_version.xml";
            }
        }
    }
}
