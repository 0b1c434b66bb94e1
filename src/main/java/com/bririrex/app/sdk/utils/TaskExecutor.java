/*
 * Helpers for running work and for querying the device: AsyncTasks go to a shared pool (or to
 * plain execute on old platforms), and VRunnables go to VThreadPool. The other methods answer
 * whether code runs on the main thread, whether the app has a foreground process, and whether GL
 * ES 2.0 is present; they also map file names to MIME types, open a local file in another app, and
 * empty view trees.
 */
package com.bririrex.app.sdk.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

public class TaskExecutor {
    /**
     * Public and replaceable; it stays null below Honeycomb.
     */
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

    /**
     * VRunnable在VThreadPool中执行
     */
    public static void execute(VRunnable task) {
        VThreadPool.submit(task);
    }

    public static boolean isMainThread() {
        // A thread without a Looper gets null here and is reported as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 应用是否在后台（没有前台界面）
     */
    public static boolean isInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // With no process list the app is treated as being in the foreground.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only the process named like the package is checked. If none matches, false is
            // returned.
            if (info.processName.equals(context.getPackageName())) {
                // Any importance other than foreground, visible ones included, counts as
                // background.
                return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * 手机是否支持OpenGL ES 2.0（滤镜等GPU处理需要）
     */
    public static boolean canRun(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The version is packed with the major number in the upper 16 bits, so 0x20000 is 2.0.
        return am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }

    /**
     * 按扩展名得到文件的MIME类型，未知时为application/octet-stream
     */
    public static String getContentType(String fileName) {
        // MimeTypeMap looks up lowercase extensions, hence the lowercasing; a file with no
        // extension yields the default type.
        String ext = FileUtils.getExtension(fileName).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type != null ? type : "application/octet-stream";
    }

    /**
     * 用系统中能打开该类型的应用打开本地文件
     */
    public static void openFile(Context context, String filePath) {
        File file = new File(filePath);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.kpt_860.apps.camera.takephoto.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, getContentType(filePath));
        // NEW_TASK allows starting from a non-Activity context, and the read grant lets the
        // receiving app open the content URI. If no app handles the type,
        // ActivityNotFoundException reaches the caller.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * 清空容器及其子容器，复用的子view可再加入别的容器
     */
    public static void clearChildren(ViewGroup group) {
        // Nested groups are emptied first, then this group, so every descendant is detached from
        // its parent.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                clearChildren((ViewGroup) child);
            }
        }
        group.removeAllViews();
    }
}
