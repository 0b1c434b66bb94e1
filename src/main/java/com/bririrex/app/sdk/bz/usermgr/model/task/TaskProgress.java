/*
 * Progress of one task, its code and value, with unknown JSON keys skipped.
 */
package com.bririrex.app.sdk.bz.usermgr.model.task;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 一项任务的进度
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskProgress {
    public int code;
    public int progress;
}
