package com.bririrex.app.sdk.player;

/**
 * 播放与传输的默认值
 */
public class PlayerDefaults {
    /** Connections a parallel download from the device uses. */
    public static final int THREAD_COUNT = 3;
    /**
     * Decode mode a player starts with. A TCP player takes a mode above 0 as the port of the
     * device's stream, and 0 as "the configured port" (PlayerPortConfig.port).
     */
    public static final int DEFAULT_STREAM_TYPE = 0;
}
