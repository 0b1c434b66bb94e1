/*
 * Draws decoded frames from the player's decoder onto its SurfaceView at about 30 per second until
 * requestStop. Each pass takes the frame the decoder offers for showing, and with none it waits up
 * to 33 ms. While the player's surface is flagged valid and no layout request is pending, it locks
 * the holder's canvas, scales the bitmap into surfaceRect, marks the frame drawn and posts it. The
 * lock object serves both as the frame timer and as the wake-up that requestStop uses.
 */
package com.bririrex.app.sdk.player;

import android.graphics.Canvas;
import android.util.Log;

import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.decoder.DecodedFrame;

class RefreshFrameThread extends Thread {
    private boolean running = false;
    final TcpDirectMediaPlayer player;
    private Object lock = new Object();

    public RefreshFrameThread(TcpDirectMediaPlayer tcpDirectMediaPlayer, String name) {
        super(name);
        this.player = tcpDirectMediaPlayer;
    }

    /**
     * Clears running before notifying, so the woken loop sees it and exits at its next check.
     */
    public void requestStop() {
        this.running = false;
        synchronized (this.lock) {
            this.lock.notify();
        }
    }

    public void run() {
        this.running = true;
        Canvas canvas = null;
        Logger.debug("TcpDirectMediaPlayer", "RefreshFrameThread started...");
        long lastTime = System.currentTimeMillis();
        while (this.running) {
            long currentTime1 = System.currentTimeMillis();
            DecodedFrame cmap = this.player.decoder.getShowCacheBitmap();
            if (cmap == null) {
                try {
                    synchronized (this.lock) {
                        this.lock.wait(33);
                    }
                } catch (InterruptedException e) {
                }
                continue;
            }
            try {
                // While the surface is flagged invalid nothing is drawn, but the loop keeps its
                // timing.
                if (this.player.surfaceValid) {
                    // After a layout change, skip up to 6 frames before drawing again
                    if (this.player.refreshPending && this.player.refreshCounter < 6) {
                        this.player.refreshCounter = this.player.refreshCounter + 1;
                    } else {
                        this.player.refreshCounter = 0;
                        this.player.refreshPending = false;
                        if (canvas != null) {
                            this.player.surfaceView.getHolder().unlockCanvasAndPost(canvas);
                        }
                        if (this.player.surfaceView.getHolder().getSurface().isValid()) {
                            canvas = this.player.surfaceView.getHolder().lockCanvas();
                            if (canvas != null) {
                                if (cmap != null && !(cmap.bitmap == null || cmap.bitmap.isRecycled())) {
                                    canvas.drawBitmap(cmap.bitmap, null, this.player.surfaceRect, null);
                                    cmap.drawn = true;
                                    if (PlayerConfig.debugLog) {
                                        Log.v("TcpDirectMediaPlayer", "cmap.dts=" + cmap.dts);
                                    }
                                }
                                // The canvas is posted at once only if the surface is still valid
                                // and no layout request arrived meanwhile. Otherwise it stays
                                // locked and is posted at the next draw or when the loop ends.
                                if (!(canvas == null || !this.player.surfaceView.getHolder().getSurface().isValid() || !this.player.surfaceValid || this.player.refreshPending)) {
                                    this.player.surfaceView.getHolder().unlockCanvasAndPost(canvas);
                                    canvas = null;
                                }
                            }
                        } else {
                            if (PlayerConfig.debugLog) {
                                Log.v("TcpDirectMediaPlayer", "surfaceView.getHolder().getSurface().isValid()");
                            }
                        }
                    }
                }
                // Aim for roughly 30 frames per second
                synchronized (this.lock) {
                    // Waits 36 ms minus the pass time: a 10 ms pass waits 26 ms, and a pass of 36
                    // ms or more does not wait.
                    long waitTime = 33 - ((System.currentTimeMillis() - currentTime1) - ((long) 3));
                    if (waitTime > 0) {
                        this.lock.wait(waitTime);
                    }
                }
            } catch (Exception e2) {
                Logger.error("TcpDirectMediaPlayer", e2);
                // A canvas still held after an error is dropped without being posted.
                canvas = null;
            }
        }
        if (canvas != null) {
            try {
                this.player.surfaceView.getHolder().unlockCanvasAndPost(canvas);
            } catch (Exception e3) {
                Logger.error("TcpDirectMediaPlayer", e3);
            }
        }
        Logger.debug("TcpDirectMediaPlayer", "RefreshFrameThread exit...");
    }
}
