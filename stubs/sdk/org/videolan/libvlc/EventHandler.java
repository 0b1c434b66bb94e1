// Stand-in for libVLC's EventHandler (org.videolan.libvlc), which is not served by Maven Central:
// the player event bus. Each event goes to every registered handler as a message whose what is
// the event code and whose obj is the bundle.
package org.videolan.libvlc;

import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;

public class EventHandler {
    public static final int MediaPlayerBuffering = 0x103;
    public static final int MediaPlayerPlaying = 0x104;
    public static final int MediaPlayerPaused = 0x105;
    public static final int MediaPlayerStopped = 0x106;
    public static final int MediaPlayerEndReached = 0x109;
    public static final int MediaPlayerVout = 0x112;

    private static final EventHandler INSTANCE = new EventHandler();

    private final ArrayList<Handler> handlers = new ArrayList<Handler>();

    public static EventHandler getInstance() {
        return INSTANCE;
    }

    public synchronized void addHandler(Handler handler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public synchronized void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    public synchronized void callback(int event, Bundle b) {
        for (Handler h : handlers) {
            h.sendMessage(h.obtainMessage(event, b));
        }
    }
}
