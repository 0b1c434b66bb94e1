package com.bririrex.app.sdk.g.c.b;

import com.bririrex.app.sdk.api.DatabaseHelper;
import com.bririrex.app.sdk.g.e.PlayUrl;
import com.bririrex.app.sdk.net.DataCallback;
import com.bririrex.app.sdk.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * 设备码流客户端：connects to the device's TCP stream, sends the stream it wants (the play URL, one
 * line) and hands every chunk it receives to the data handler until stopped or the device closes.
 */
public class PlaybackController {
    static final String TAG = "PlaybackController";
    static final int CONNECT_TIMEOUT = 5000;

    private PlayUrl               playUrl;
    private DataCallback          dataHandler;
    private volatile Socket       socket;
    private volatile Thread       thread;
    private volatile boolean      running;
    private boolean               autoStart;

    public void setDataHandler(DataCallback handler) {
        this.dataHandler = handler;
    }

    public void setHelper(DatabaseHelper helper) {
        this.dataHandler = helper;
    }

    /** With auto start on, a stopped controller starts as soon as it is given a play URL. */
    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setPlayUrl(PlayUrl url) {
        this.playUrl = url;
        if (autoStart && !running) {
            start();
        }
    }

    public PlayUrl getPlayUrl() {
        return playUrl;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Starts receiving on a thread of its own; a running stream is stopped first.
     */
    public synchronized void start() {
        if (running) {
            stop(true);
        }
        final PlayUrl url = playUrl;
        final DataCallback handler = dataHandler;
        running = true;
        thread = new Thread("playback_stream:" + url) {
            @Override
            public void run() {
                receive(url, handler);
            }
        };
        thread.start();
    }

    private void receive(PlayUrl url, DataCallback handler) {
        int error = 0;
        Socket s = new Socket();
        socket = s;
        try {
            s.connect(new InetSocketAddress(url.getHost(), url.port), CONNECT_TIMEOUT);
            OutputStream out = s.getOutputStream();
            out.write((url.url + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            InputStream in = s.getInputStream();
            byte[] buffer = new byte[32 * 1024];
            int n;
            while (running && thread == Thread.currentThread() && (n = in.read(buffer)) > 0) {
                if (handler != null) {
                    handler.onData(buffer, n);
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            if (running && thread == Thread.currentThread()) {
                Logger.warn(TAG, "stream " + url + ": " + e);
                error = -1;
            }
        } finally {
            if (thread == Thread.currentThread()) {
                running = false;
            }
            try {
                s.close();
            } catch (IOException e) {
                Logger.warn(TAG, "close " + url + ": " + e);
            }
            if (handler != null) {
                handler.onEnd(error);
            }
        }
    }

    /**
     * Stops receiving; with wait the caller returns only once the receiving thread ended.
     */
    public void stop(boolean wait) {
        running = false;
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                Logger.warn(TAG, "close: " + e);
            }
        }
        Thread t = thread;
        if (wait && t != null && t != Thread.currentThread()) {
            try {
                t.join(CONNECT_TIMEOUT);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
