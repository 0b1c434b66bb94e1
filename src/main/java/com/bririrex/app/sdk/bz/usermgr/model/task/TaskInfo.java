/*
 * Plain task record: ids, login days, gold and two lists of TaskProgress entries.
 */
package com.bririrex.app.sdk.bz.usermgr.model.task;

import java.util.List;

/**
 * 用户任务完成情况：普通任务与一次性任务的进度、金币
 */
public class TaskInfo {
    public int id;
    public int loginDays;
    public int userId;
    public int gold;
    public List<TaskProgress> normalTasks;
    public List<TaskProgress> uniqueTask;
}
