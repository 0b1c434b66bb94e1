package com.bririrex.app.sdk.event.code;

import com.bririrex.app.sdk.transport.model.MailMessage;

/**
 * Turns a status notice of the camera (command 3020) into the app's event code.
 */
public class EventCodeResolver {
    /** The camera's status notice. */
    public static final int CMD_NOTIFY_STATUS = 3020;

    public static final int STATUS_RECORD_STARTED = 1;
    public static final int STATUS_RECORD_STOPPED = 2;
    public static final int STATUS_STATION_MODE = 3;
    public static final int STATUS_CARD_FULL = -6;
    public static final int STATUS_CARD_ERROR = -9;

    /** The event code, 0 for a message the app does not act on. */
    public static int resolve(MailMessage msg) {
        if (msg.cmd != CMD_NOTIFY_STATUS) {
            return 0;
        }
        switch (msg.status) {
            case STATUS_RECORD_STOPPED:
                return EventInfo.RECORD_STOPPED;
            case STATUS_RECORD_STARTED:
                return EventInfo.RECORD_STARTED;
            case STATUS_STATION_MODE:
                return EventInfo.STATION_MODE;
            case STATUS_CARD_FULL:
                return EventInfo.CARD_FULL;
            case STATUS_CARD_ERROR:
                return EventInfo.CARD_ERROR;
            default:
                return 0;
        }
    }
}
