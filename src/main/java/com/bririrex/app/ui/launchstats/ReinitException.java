/*
 * Unchecked exception thrown when an activity runs before the application and SDK are ready.
 */
package com.bririrex.app.ui.launchstats;

public class ReinitException extends RuntimeException {
    public ReinitException() {
        super();
    }

    public ReinitException(String detailMessage) {
        super(detailMessage);
    }
}
