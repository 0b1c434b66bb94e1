/*
 * Gives each module a set of lifecycle hooks to override and its own table of event listeners
 * keyed by event id. The lock on the map is held only while a list is looked up or created. Each
 * list is a CopyOnWriteArrayList, so notifyMessage iterates a snapshot without the lock, and
 * listeners may register or unregister during delivery.
 */
package com.bririrex.app.sdk.manager;

import android.content.Context;

import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.utils.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SDK模块基类。SdkManager 在各自的线程上依次调用所有模块的 preInit()、init()、initData()，
 * 每一步全部完成后才进行下一步；initData() 启动模块（start() -> onStart()）。
 * 模块可向注册的 EventListener 按事件id发送事件。
 */
public abstract class BaseManager {
    public Context context;
    public String name;
    private final Map<Integer, CopyOnWriteArrayList<EventListener>> listeners = new HashMap<Integer, CopyOnWriteArrayList<EventListener>>();

    public BaseManager(Context context) {
        this.context = context;
        // Takes the runtime subclass's simple name, which start and stop use as the log tag.
        this.name = getClass().getSimpleName();
    }

    /** 第一步，所有模块都已创建 */
    public void preInit() {
    }

    /** 第二步：创建模块的对象、注册监听 */
    public void init() {
    }

    /** 第三步：启动模块 */
    public void initData() {
        // An override that skips super must call start itself, or onStart never runs.
        start();
    }

    public void start() {
        Logger.debug(name, "start");
        onStart();
    }

    public void stop() {
        Logger.debug(name, "stop");
        onStop();
    }

    public void onStart() {
    }

    public void onStop() {
    }

    /** 释放模块的资源 */
    public void destroy() {
    }

    /** 写出或提交模块缓存的数据 */
    public void flush() {
    }

    /**
     * 注册event事件的监听，同一监听只注册一次
     */
    public void register(int event, EventListener listener) {
        if (listener == null) {
            return;
        }
        CopyOnWriteArrayList<EventListener> list;
        synchronized (listeners) {
            list = listeners.get(event);
            if (list == null) {
                list = new CopyOnWriteArrayList<EventListener>();
                listeners.put(event, list);
            }
        }
        // addIfAbsent compares with equals, so registering a listener twice for one event keeps
        // one entry. The same listener can still be registered on several events.
        list.addIfAbsent(listener);
    }

    /**
     * 取消监听在所有事件上的注册
     */
    public void unregister(EventListener listener) {
        synchronized (listeners) {
            for (CopyOnWriteArrayList<EventListener> list : listeners.values()) {
                list.remove(listener);
            }
        }
    }

    /**
     * 取消监听在event事件上的注册
     */
    public void unregister(int event, EventListener listener) {
        CopyOnWriteArrayList<EventListener> list;
        synchronized (listeners) {
            list = listeners.get(event);
        }
        if (list != null) {
            list.remove(listener);
        }
    }

    /**
     * 在当前线程上把事件发给event的所有监听
     */
    public void notifyMessage(int event, Object data) {
        CopyOnWriteArrayList<EventListener> list;
        synchronized (listeners) {
            list = listeners.get(event);
        }
        if (list == null) {
            return;
        }
        for (EventListener listener : list) {
            // The result of onEvent is ignored, and every listener is called whatever earlier ones
            // returned. An exception thrown by a listener stops delivery to the rest and reaches
            // the caller.
            listener.onEvent(event, data);
        }
    }
}
