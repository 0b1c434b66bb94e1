package com.bririrex.app.sdk.bz.network.model;

/**
 * A cover picture for a camera card: the key it is announced under ("cover_" + the camera's id),
 * the file it is saved to, the size it is cut to and where it comes from.
 */
public class CoverMessage {
    public String key;
    public String path;
    public int width;
    public int height;
    public int source;

    public CoverMessage(String key, String path, int width, int height, int source) {
        this.key = key;
        this.path = path;
        this.width = width;
        this.height = height;
        this.source = source;
    }
}
