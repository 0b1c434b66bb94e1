/*
 * Writes the device log to timestamp-named files, trims a log directory down to a set number of
 * ".log" files, and turns call stacks into text. dumpLogcat and cleanLogcatFiles are linked only
 * by the ".log" suffix: the files the first writes are the ones the second counts and deletes.
 * logWithStack sends its text to Logger.log, while getThreadInfo returns its text to the caller.
 */
package com.bririrex.app.sdk.utils;

import com.bririrex.app.sdk.SdkConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*** 打印日志工具类
 *
 */

public class LogcatUtils {
    
    /**回车换行符*/
    public static final String LINE_SEPARATOR = System.getProperty("line.separator", "\n");

    /**
     * dump logcat information to a file in the specified directory
     *
     */
    public static void dumpLogcat(String logPath){
        // The name is the current time to the second, so two dumps in the same second get the same
        // path, and the delete below clears the earlier file before logcat writes again.
        String ramdonName = TimeUtils.format(System.currentTimeMillis(),"yyyyMMddHHmmss",true);
        String path = logPath+"/"+ramdonName+".log";
        File file = new File(path);
        //如果文件已经存在,则删除
        if(file.exists()){
            file.delete();
        }
        Process process = null;
        try {
            // 执行命令
            process = Runtime.getRuntime().exec(new String[] {"logcat", "-d", "-f", path});
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // destroy runs in finally, so the process is released whether the command finished or
            // threw. Failures are only printed, and the caller gets no signal that no file was
            // written.
            if (process != null) process.destroy();
        }
    }
    
    /**
     * 清除日志文件,保证仅保留一定数量的文件
     *
     */
    public static final void cleanLogcatFiles(String logFilePath,int keepNumber){
        try {
            File dir = new File(logFilePath);
            if (dir.exists() && dir.isDirectory()) {
                File[] files = dir.listFiles();
                // listFiles returns null on an I/O error; that case and an empty directory both
                // end the call with nothing deleted.
                if(files == null || files.length == 0)
                    return;
                List<File> tempLogList = new ArrayList<File>();
                for(File f : files){
                    //与日志文件无关则不删除
                    if(f.getName().endsWith(".log")){
                        tempLogList.add(f);
                    }
                }
                Collections.sort(tempLogList, new LogFileComparator());
                // Every file from index keepNumber onward in comparator order is deleted. With 5
                // log files and keepNumber 3, indices 3 and 4 go; keepNumber 0 deletes all of
                // them. A negative keepNumber throws on the first get, which is caught below, so
                // nothing is deleted.
                for (int i=keepNumber;i<tempLogList.size();i++) {
                    File file = tempLogList.get(i);
                    file.delete();
                }
            }
        } catch (Exception e) {
            Logger.debug("LogcatUtils", "cleanLogcatFile", e);
        }
    }
    
    public static final void logWithStack(String TAG, Object msg) {
        StringBuilder sb = new StringBuilder("msg: "+msg);
        
        if (SdkConfig.isDebug) {
            StackTraceElement[] stackElements = Thread.currentThread().getStackTrace();
            if (stackElements != null) {
                // Starting at 3 skips the first three entries of the trace, leaving out the frames
                // of the stack capture and this helper. The trace is built only when
                // SdkConfig.isDebug is set; otherwise only the "msg: " line is logged.
                for (int i = 3; i < stackElements.length; i++) {
                    sb.append("\n").append(stackElements[i].getClassName())
                        .append(".").append(stackElements[i].getMethodName()).append("(")
                        .append(stackElements[i].getFileName()).append(":")
                        .append(stackElements[i].getLineNumber()).append(")");
                }
            }
        }
        
        Logger.log(TAG, sb.toString());
    }
    
    public static final String getThreadInfo(Thread thread){
        if(thread == null){
            thread = Thread.currentThread();
        }
        StringBuilder sb = new StringBuilder("Thread.State: "+thread.getState()
                +"   Thread.Name: "+thread.getName());
        
        
        // Unlike logWithStack, every frame is kept from index 0. For a thread that has not started
        // or has ended, getStackTrace returns an empty array, so only the state and name line is
        // returned.
        StackTraceElement[] stackElements = thread.getStackTrace();
        if (stackElements != null) {
            for (int i = 0; i < stackElements.length; i++) {
                sb.append("\n").append(stackElements[i].getClassName())
                    .append(".").append(stackElements[i].getMethodName()).append("(")
                    .append(stackElements[i].getFileName()).append(":")
                    .append(stackElements[i].getLineNumber()).append(")");
            }
        }
        return sb.toString();
    }
}
