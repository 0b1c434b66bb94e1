/*
 * Wraps a FunctionCountDao as a named VRunnable whose work() calls uploadStatistics and drops the
 * status it returns.
 */
package com.bririrex.app.sdk.bz.functioncount.dao;

import com.bririrex.app.sdk.utils.VRunnable;

/**
 * 在后台上传功能点统计数据的任务
 */
class SubmitStatisticsTask extends VRunnable {

    final FunctionCountDao owner;

    SubmitStatisticsTask(FunctionCountDao o, String name) {
        super(name);
        owner = o;
    }

    @Override
    public void work() {
        owner.uploadStatistics();
    }

}
