package com.bririrex.app.sdk.g;

import com.bririrex.app.sdk.g.c.b.PlaybackController;

/**
 * 组件工厂
 */
public class ComponentFactory {
    /** A client of a device's TCP stream (PlaybackController). */
    public static final int PLAYBACK_CONTROLLER = 3;

    public static Object getComponent(int type) {
        if (type == PLAYBACK_CONTROLLER) {
            return new PlaybackController();
        }
        throw new IllegalArgumentException("no component of type " + type);
    }
}
