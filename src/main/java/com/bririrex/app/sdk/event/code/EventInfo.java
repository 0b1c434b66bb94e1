package com.bririrex.app.sdk.event.code;

/**
 * An event the camera's message socket reports: its code (the event id the screens listen to
 * on the device manager) and the kind of handler that acts on it.
 */
public class EventInfo {
    public static final int RECORD_STOPPED = 589825;
    public static final int RECORD_STARTED = 589826;
    public static final int STATION_MODE = 589827;
    public static final int CARD_FULL = 589828;
    public static final int CARD_ERROR = 589829;

    /** Handlers: one that also updates the camera's record state, one that only tells the screens. */
    public static final int HANDLER_RECORD = 1;
    public static final int HANDLER_NOTIFY = 2;

    public final int code;
    public final int handlerType;

    EventInfo(int code, int handlerType) {
        this.code = code;
        this.handlerType = handlerType;
    }

    /** The event of a code, null for a code that is no event. */
    public static EventInfo fromCode(int code) {
        switch (code) {
            case RECORD_STOPPED:
            case RECORD_STARTED:
            case CARD_FULL:
            case CARD_ERROR:
                return new EventInfo(code, HANDLER_RECORD);
            case STATION_MODE:
                return new EventInfo(code, HANDLER_NOTIFY);
            default:
                return null;
        }
    }
}
