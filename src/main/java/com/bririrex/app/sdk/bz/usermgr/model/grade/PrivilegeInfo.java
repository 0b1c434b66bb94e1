/*
 * Plain privilege record from JSON with unknown keys skipped; condition stays raw text and is not
 * parsed here.
 */
package com.bririrex.app.sdk.bz.usermgr.model.grade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 等级特权；condition 为 JSON，如 {"level":3}
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PrivilegeInfo {
    public String title;
    public String des;
    public String condition;
}
