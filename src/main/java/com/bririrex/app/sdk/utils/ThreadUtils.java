/*
 * Sleeps for time milliseconds when it is positive; an interrupt ends the sleep early and is
 * swallowed.
 */
package com.bririrex.app.sdk.utils;

public class ThreadUtils {
	/**
	 * 调用sleep函数，可以暂停当前线程
	 * @param time 暂停的时间，单位:毫秒
	 */
	public static void sleep(long time){
		if(time > 0){
			try {
				Thread.sleep(time);
			} catch (InterruptedException e) {
			}
		}
	}
}
