/*
 * Extends the library's HttpRequest so that each request gets a process-wide sequence number and
 * notifies the registered BaseHttpListeners whose accepts(url) matches. They are told when the
 * request is created, and when its response code is first obtained or first fails. All requests
 * share one static listener list. The static factories mirror the library's get, post, put and
 * delete but return this subclass. Only the first code() call notifies; later calls return or
 * throw silently.
 */
package com.bririrex.app.sdk.net.http.request;

import com.bririrex.app.sdk.net.listener.BaseHttpListener;
import com.github.kevinsawicki.http.HttpRequest;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * HttpRequest that reports its creation, response code and failure to the registered
 * BaseHttpListeners whose servers match its url.
 */
public class MonitoredHttpRequest extends HttpRequest {
    /**
     * Copy-on-write lets requests iterate on any thread while another adds a listener, without
     * ConcurrentModificationException. No method here removes a listener.
     */
    private static final CopyOnWriteArrayList<BaseHttpListener> listeners = new CopyOnWriteArrayList<BaseHttpListener>();
    /**
     * Atomic, so requests built on different threads get distinct indexes. The first request gets
     * 1.
     */
    private static final AtomicInteger counter = new AtomicInteger();

    private final int index;
    private final String requestUrl;
    private final String requestMethod;
    /**
     * Set by the first code() call, whether it succeeded or failed, so each request notifies its
     * listeners once.
     */
    private boolean reported;

    public MonitoredHttpRequest(CharSequence url, String method) throws HttpRequestException {
        // If the parent constructor throws, no index is taken and no listener hears of the
        // request.
        super(url, method);
        this.index = counter.incrementAndGet();
        this.requestUrl = url.toString();
        this.requestMethod = method;
        // A listener added after this point never sees this request's creation.
        for (BaseHttpListener listener : listeners) {
            if (listener.accepts(requestUrl)) {
                listener.onRequestCreate(index, requestUrl, requestMethod);
            }
        }
    }

    public static MonitoredHttpRequest get(CharSequence url) throws HttpRequestException {
        return new MonitoredHttpRequest(url, METHOD_GET);
    }

    public static MonitoredHttpRequest post(CharSequence url) throws HttpRequestException {
        return new MonitoredHttpRequest(url, METHOD_POST);
    }

    public static MonitoredHttpRequest put(CharSequence url) throws HttpRequestException {
        return new MonitoredHttpRequest(url, METHOD_PUT);
    }

    public static MonitoredHttpRequest delete(CharSequence url) throws HttpRequestException {
        return new MonitoredHttpRequest(url, METHOD_DELETE);
    }

    public static void addListener(BaseHttpListener listener) {
        // null is ignored. Adding the same listener twice makes it receive each event twice.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * The first call reports the response code (or the failure) to the listeners.
     */
    @Override
    public int code() throws HttpRequestException {
        try {
            int code = super.code();
            if (!reported) {
                reported = true;
                for (BaseHttpListener listener : listeners) {
                    if (listener.accepts(requestUrl)) {
                        // Listeners also get the live connection, for example to read headers.
                        listener.onResponseCode(index, requestUrl, requestMethod, code, getConnection());
                    }
                }
            }
            return code;
        } catch (HttpRequestException e) {
            if (!reported) {
                reported = true;
                for (BaseHttpListener listener : listeners) {
                    if (listener.accepts(requestUrl)) {
                        // The cause is passed as text: its toString, or "null" when there is none.
                        listener.onRequestFailed(index, requestUrl, requestMethod, String.valueOf(e.getCause()));
                    }
                }
            }
            // Rethrown so callers still see the failure after the listeners were told.
            throw e;
        }
    }
}
