/*
 * Thread factory that names threads VItemTask #1, #2 and so on, counted per factory instance.
 */
package com.bririrex.app.sdk.utils.task;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程工厂<br>
 * 
 * 
 */
final class ItemThreadFactory implements ThreadFactory {
    private final AtomicInteger counter = new AtomicInteger(1);

    ItemThreadFactory() {}

    public Thread newThread(Runnable r) {
        return new Thread(r, "VItemTask #" + counter.getAndIncrement());
    }

}
