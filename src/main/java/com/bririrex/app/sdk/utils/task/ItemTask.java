/*
 * Runs a background job on a thread pool and delivers results through a handler, in the style of
 * AsyncTask, with tasks grouped by tag for cancellation. When no pool or handler is given, the
 * constructor fills in the shared pool and the main-thread handler, then registers the task under
 * its tag. execute wraps the current id and params in a TaskExecution and submits it. cancelTasks
 * drops a tag's group and renews each task's id.
 */
package com.bririrex.app.sdk.utils.task;

import android.os.Handler;
import android.os.Looper;

import com.bririrex.app.sdk.utils.StringUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor.DiscardOldestPolicy;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 循环处理的任务，类似于AsyncTask<br>
 * 
 * 
 */
public abstract class ItemTask<Params, Result> {
    /** 由 {@link #tag}映射{@link ItemTask}集合 */
    private final static HashMap<String, HashSet<ItemTask>> tasksByTag = new HashMap<String, HashSet<ItemTask>>();
    private final static Handler mainHandler = new Handler(Looper.getMainLooper());
    /** 共享的线程池 */
    private static volatile ThreadPoolExecutor sharedExecutor;

    private String tag;
    private Params params;
    Result result;

    /** 主线程Handler */
    Handler handler;

    /** 线程池 */
    ThreadPoolExecutor executor;

    /**
     * 当前任务信息<br>
     */
    private final AtomicInteger idGenerator = new AtomicInteger(1);
    /**
     * Ids come from the per-instance idGenerator, so each task counts from 1 on its own: the
     * constructor takes 1 and the first execute takes 2.
     */
    int taskId;

    TaskExecution execution;

    public ItemTask(ThreadPoolExecutor executor, Handler handler, String tag) {
        this.taskId = idGenerator.getAndIncrement();

        this.executor = executor;
        this.handler = handler;
        this.tag = tag;
        if (this.executor == null) {
            this.executor = obtainSharedExecutor();
        }
        if (this.handler == null) {
            this.handler = mainHandler;
        }
        // A null tag skips registration. A registered task stays in tasksByTag until cancelTasks
        // is called for its tag, since nothing else in this class removes it.
        registerTask(tag, this);
    }

    public ItemTask(String tag) {
        this(null, null, tag);
    }

    public void execute(Params params) {
        renewId();
        this.params = params;
        this.result = null;
        // Each call builds a new TaskExecution carrying the fresh id, so an id later renewed by
        // cancelTasks differs from the one this execution was given.
        this.execution = new TaskExecution(this, taskId, params);
        // onPreExecute runs on the thread that calls execute, before submission.
        onPreExecute();
        // 提交执行
        execution.submit();
    }

    /**
     * 在执行任务之前，需要做的准备工作。可以在UI线程更新界面显示等
     */
    protected void onPreExecute() {}

    /**
     * 重新生成任务ID
     */
    public void renewId() {
        this.taskId = idGenerator.getAndIncrement();
    }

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

    /**
     * 获取默认tag
     */
    public static final String getDefaultTag() {
        return StringUtils.randomString(7);
    }

    /**
     * 将任务添加到容器内
     */
    private static void registerTask(String tag, ItemTask task) {
        if (tag == null || task == null) return;
        synchronized (tasksByTag) {
            HashSet<ItemTask> set = tasksByTag.get(tag);
            if (set == null) {
                set = new HashSet<ItemTask>();
                tasksByTag.put(tag, set);
            }
            set.add(task);
        }
    }

    /**
     * 取消所有同tag任务
     *
     * @param tag 标识
     */
    public static void cancelTasks(String tag) {
        synchronized (tasksByTag) {
            // Cancelling only renews ids and forgets the group; nothing is removed from the
            // executor or interrupted here.
            HashSet<ItemTask> set = tasksByTag.remove(tag);
            if (set != null) {
                Iterator<ItemTask> itor = set.iterator();
                ItemTask task;
                while (itor.hasNext()) {
                    // 将非完成的任务置于取消状态
                    task = itor.next();
                    task.renewId();
                }
            }
        }
    }

    /**
     * 获取共享的线程池
     */
    private static ThreadPoolExecutor obtainSharedExecutor() {
        if (sharedExecutor == null) {
            synchronized (ItemTask.class) {
                if (sharedExecutor == null) {
                    // Example: with 4 processors the pool keeps 5 core threads and grows to 9 only
                    // when the 128-slot queue is full. Extra threads idle out after 1 second.
                    int processer = Runtime.getRuntime().availableProcessors();
                    BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<Runnable>(128);
                    ItemThreadFactory factory = new ItemThreadFactory();
                    ThreadPoolExecutor pool = new ThreadPoolExecutor(processer + 1, 2 * processer + 1, 1,
                            TimeUnit.SECONDS, tasks, factory);
                    // When the pool and queue are both full, the oldest queued job is dropped to
                    // admit the new one.
                    pool.setRejectedExecutionHandler(new DiscardOldestPolicy());
                    sharedExecutor = pool;
                }
            }
        }

        return sharedExecutor;
    }

}
