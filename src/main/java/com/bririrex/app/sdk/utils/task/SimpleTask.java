package com.bririrex.app.sdk.utils.task;

import android.os.Handler;
import android.os.Looper;

import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.sdk.utils.VThreadPool;

/**
 * 单次执行的线程<br>
 * 
 * 类似于AsyncTask
 * 
 * 
 */
public abstract class SimpleTask<Params, Result> {
    final static Handler mainHandler = new Handler(Looper.getMainLooper());

    Params params;
    Result result;
    /** 0表示已启动，4表示空闲可重新启动 */
    int status;

    /**
     * 执行任务
     */
    private VRunnable worker = new TaskWorker(this, "VTask runnable");

    /**
     * Both constructors start the task at once. Status is set to 4 first so that start accepts the
     * call.
     */
    public SimpleTask() {
        status = 4;
        start(null);
    }

    public SimpleTask(Params params) {
        status = 4;
        start(params);
    }

    public Params getParams() {
        return params;
    }

    public void start(Params params) {
        // Throws unless the status is 4, so a task cannot be started while its status is still 0.
        if (status != 4) {
            throw new RuntimeException("last task is running, can not restart");
        }

        status = 0;
        this.params = params;
        // 提交执行: from the main loop, so that a subclass started by its constructor has set its
        // own fields before onPreExecute and doInBackground read them. onPreExecute runs on the
        // main thread before the worker is submitted.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onPreExecute();
                VThreadPool.submit(worker);
            }
        });
    }

    /**
     * 在执行任务之前，需要做的准备工作。可以在UI线程更新界面显示等
     */
    protected void onPreExecute() {}

    /**
     * 任务结束后返回主线程时处理工作
     *
     * @param result 执行任务结果
     */
    protected abstract void onPostExecute(Result result);

    /**
     * 执行任务
     *
     * @param params 执行任务参数
     * @return 返回任务结果
     */
    protected abstract Result doInBackground(Params params);
}
