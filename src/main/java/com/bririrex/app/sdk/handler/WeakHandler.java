/*
 * Android Handler that keeps only a weak reference to its owner and records every message code
 * passed through sendMessageAtTime or dispatchMessage. removeAllMessages uses that record to
 * remove each recorded code, plus code 0.
 */
package com.bririrex.app.sdk.handler;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.HashSet;

/**
 * Handler that holds its owner weakly and remembers the message codes it has seen.
 */

public abstract class WeakHandler<T> extends Handler {
    private WeakReference<T> reference;
    HashSet<Integer> handledWhats = new HashSet<Integer>();
    public WeakHandler(T holder) {
        this.reference = new WeakReference<T>(holder);
    }

    public T getReference() {
        // Returns null once the owner has been garbage collected, so callers must check.
        return reference.get();
    }

    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        synchronized (handledWhats) {
            handledWhats.add(msg.what);
        }
        return super.sendMessageAtTime(msg, uptimeMillis);
    }

    @Override
    public void dispatchMessage(Message msg) {
        synchronized (handledWhats) {
            handledWhats.add(msg.what);
        }
        super.dispatchMessage(msg);
    }
    
    public void removeAllMessages(){
        removeMessages(0);
        synchronized (handledWhats) {
            for(Integer what:handledWhats){
                removeMessages(what);
            }
        }
    }
}
