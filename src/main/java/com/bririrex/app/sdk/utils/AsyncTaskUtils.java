package com.bririrex.app.sdk.utils;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

public class AsyncTaskUtils {
    public static Executor executor = null;
    static {
    	//默认使用AsyncTask的线程池
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// This changes the shared AsyncTask pool for the whole process: when it is full, the
			// oldest queued task is dropped silently.
			executor = (ThreadPoolExecutor)AsyncTask.THREAD_POOL_EXECUTOR;
			if (executor instanceof ThreadPoolExecutor) {
				((ThreadPoolExecutor)executor).setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardOldestPolicy());
			}
		}
    }
    
    @SuppressLint("NewApi")
	public static void execute(AsyncTask task) {
		// Below Honeycomb executor stays null, so the task runs through plain execute.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			task.execute(); 
		} else {
			//新版本支持指定AsyncTask执行线程池
			task.executeOnExecutor(executor);
		}
    }
}
