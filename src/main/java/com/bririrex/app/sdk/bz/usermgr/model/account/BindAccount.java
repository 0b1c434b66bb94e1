/*
 * Has no fields, and unknown properties are ignored, so any bound-account JSON parses to an empty
 * object.
 */
package com.bririrex.app.sdk.bz.usermgr.model.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 用户资料里的账号绑定信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BindAccount implements Serializable {
    private static final long serialVersionUID = 1L;
}
