package com.bririrex.app.sdk.event;

/**
 * Receives the events a BaseManager raises with notifyMessage, for the ids it was registered for.
 * Called on the thread that raised the event.
 */
public interface EventListener {
    /**
     * @param event the event id (see GlobalMsgId)
     * @param data  the event's payload, may be null
     * @return true when the event was handled
     */
    boolean onEvent(int event, Object data);
}
