package com.beltetix.storage;

/**
 * Spaces out consecutive requests to a storage service.
 */
public class UploadThrottle {

    public static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
