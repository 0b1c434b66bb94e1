/*
 * Routes app-wide events by integer id to listeners kept in a map of copy-on-write lists, one list
 * per id. register and unregister change the map under its lock. post takes the current list under
 * the lock and calls the listeners outside it, on the caller's thread. The class also reports the
 * UI language and builds the list of offered languages.
 */
package com.bririrex.app.sdk.core.message;

import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.core.config.LanguageItem;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 应用的语言与地区中心：语言（65537）或地区（65538）改变等不属于某个SDK模块的事件，
 * 按事件id发给注册的监听，在发送事件的线程上调用。
 */
public class MessageCenter {
    private static final MessageCenter instance = new MessageCenter();
    private final Map<Integer, CopyOnWriteArrayList<EventListener>> listeners = new HashMap<Integer, CopyOnWriteArrayList<EventListener>>();

    public static MessageCenter getInstance() {
        return instance;
    }

    /**
     * 注册event事件的监听，同一监听只注册一次
     */
    public void register(int event, EventListener listener) {
        if (listener == null) {
            return;
        }
        CopyOnWriteArrayList<EventListener> list;
        // The map is locked so that two first registrations of the same id share one list instead
        // of one replacing the other.
        synchronized (listeners) {
            list = listeners.get(event);
            if (list == null) {
                list = new CopyOnWriteArrayList<EventListener>();
                listeners.put(event, list);
            }
        }
        // Added outside the lock; addIfAbsent is atomic on the copy-on-write list.
        list.addIfAbsent(listener);
    }

    /**
     * 取消监听在所有事件上的注册
     */
    public void unregister(EventListener listener) {
        synchronized (listeners) {
            for (CopyOnWriteArrayList<EventListener> list : listeners.values()) {
                // Lists stay in the map even when emptied, so a later register for that id reuses
                // them.
                list.remove(listener);
            }
        }
    }

    /**
     * 把事件发给event的所有监听
     */
    public void post(int event, Object data) {
        CopyOnWriteArrayList<EventListener> list;
        synchronized (listeners) {
            list = listeners.get(event);
        }
        if (list == null) {
            return;
        }
        // Iterates a snapshot, so listeners added or removed during this post do not affect it. A
        // listener that throws is logged without stopping the rest.
        for (EventListener listener : list) {
            try {
                listener.onEvent(event, data);
            } catch (Exception e) {
                Logger.error("MessageCenter", "event " + event, e);
            }
        }
    }

    /**
     * 当前界面语言的代码，如 zh_CN、en_US
     */
    public static String getLanguage() {
        // Falls back to the JVM default when the SDK has no locale set. Locale.toString gives
        // forms such as en_US, or just en when there is no country.
        Locale locale = SdkConfig.curLocale == null ? Locale.getDefault() : SdkConfig.curLocale;
        return locale.toString();
    }

    /**
     * The languages the app offers, from language code to display name, ordered by code.
     */
    public static ArrayList<LanguageItem> buildLanguages(Map<String, String> codeMap) {
        ArrayList<LanguageItem> languages = new ArrayList<LanguageItem>();
        // Copying into a TreeMap sorts by code in String order, for example en_US before zh_CN. A
        // null code throws NullPointerException.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(codeMap).entrySet()) {
            languages.add(new LanguageItem(entry.getKey(), entry.getValue()));
        }
        return languages;
    }
}
