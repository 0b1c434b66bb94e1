package com.bririrex.app.sdk.bz.usermgr.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.utils.JsonUtils;

/**
 * Base of the cloud API classes: the session cookie the account service got at login and a
 * Jackson mapper for the replies.
 */
public class BaseCloudApi {
    protected ObjectMapper omapper = JsonUtils.getObjectMapper();

    /**
     * "JSESSIONID=&lt;session&gt;" of the signed-in user, empty before any login.
     */
    protected String getCookie() {
        return SdkManager.getInstance().userManager.cookie;
    }
}
