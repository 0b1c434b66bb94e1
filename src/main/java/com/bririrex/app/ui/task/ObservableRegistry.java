/*
 * Collects Cancelable entries in a locked HashSet and cancels them all once; after cancelAll, add
 * and remove calls return at once.
 */
package com.bririrex.app.ui.task;

import java.util.HashSet;

/**
 * A registry collecting cancelables.
 */
public class ObservableRegistry implements Observable {
    @Override
    public void addCanceller(Cancelable c2) {
        if(cancelled) return;
        if(c2 == null) return;
        synchronized (cancellers) {
            cancellers.add(c2);
        }
    }

    @Override
    public void removeCanceller(Cancelable c) {
        if(cancelled) return;
        synchronized (cancellers) {
            cancellers.remove(c);
        }
    }

    public void cancelAll(boolean interrupt) {
        if(cancelled) return;
        cancelled = true;
        synchronized (cancellers) {
            for(Cancelable<?> cancelable: cancellers) {
                try {
                    // An exception from one entry is swallowed so the rest are still cancelled;
                    // null entries are never added.
                    cancelable.cancel2(interrupt);
                } catch (Exception e) {}//ignore it.
            }
        }
        cancellers.clear();
    }

    private boolean cancelled = false;
    private HashSet<Cancelable> cancellers = new HashSet<Cancelable>();
}
