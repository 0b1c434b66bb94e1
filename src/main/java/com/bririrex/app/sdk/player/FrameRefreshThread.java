/*
 * Draws software-decoded frames for TcpRtspMediaPlayer onto its SurfaceView in a loop paced at 33
 * ms per pass. Each pass takes the decoder's cached bitmap, locks a canvas, scales the bitmap into
 * the player's surfaceRect and posts it. It shares surfaceValid, refreshPending, refreshCounter
 * and surfaceRect with the player and TcpSurfaceCallback, which change them from other threads.
 * stopLoop, called from another thread, ends the loop, and a canvas still locked is posted before
 * the thread exits.
 */
package com.bririrex.app.sdk.player;

import android.graphics.Canvas;
import android.util.Log;

import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.decoder.DecodedFrame;

/** 
 * @Description: 帧刷新
 */

class FrameRefreshThread extends Thread{
	
	final TcpRtspMediaPlayer aPlayer;
    private boolean running = false;
    /**
     * Monitor for the pacing waits; stopLoop notifies it so a sleeping pass wakes at once instead
     * of finishing its wait.
     */
    private Object lock = new Object();
    
    public FrameRefreshThread(TcpRtspMediaPlayer player, String name) {
    		super(name);
    		aPlayer = player;
    }
    
    public void stopLoop() {
        running = false;
        synchronized (lock) {
            lock.notify();
        }
    }

    @Override
    public void run() {
        running = true;
        Logger.debug("TcpAndRtspMediaPlayerLib", "RefreshFrameThread started...");
        long lastPostTime = System.currentTimeMillis();
        Canvas canvas = null;
        while (running) {
            long startTime = System.currentTimeMillis();
            DecodedFrame frame = aPlayer.decoder.getShowCacheBitmap();
            if(frame != null){
                long oneFrameTime = 33;
                try {
                    if (aPlayer.surfaceValid) {
                        Log.v("TcpAndRtspMediaPlayerLib", "isSurfaceChangeing=" + aPlayer.refreshPending + ",surfaceChangeWaitTime=" + aPlayer.refreshCounter);
						// While a refresh is pending, up to six passes skip drawing:
						// refreshCounter climbs from 0 to 6, then on the seventh pass 6 < 6 fails,
						// so the else branch clears both fields and draws.
						if(aPlayer.refreshPending && aPlayer.refreshCounter < 5+1){
							aPlayer.refreshCounter++;

						}else {
							aPlayer.refreshCounter = 0;
							aPlayer.refreshPending = false;
							// A canvas kept locked by the previous pass must be posted before
							// lockCanvas is called again.
							if (canvas != null) {
								aPlayer.surfaceView.getHolder().unlockCanvasAndPost(canvas);
							}
							canvas = aPlayer.surfaceView.getHolder().lockCanvas();
							
	                        if (canvas != null && aPlayer.surfaceView.getHolder().getSurface().isValid()) {
	                            if (frame != null && frame.bitmap != null && !frame.bitmap.isRecycled()) {
	                            	canvas.drawBitmap(frame.bitmap, null, aPlayer.surfaceRect, null);
	            		              frame.drawn = true;
	                            }
	                            // If the surface went invalid or a refresh became pending
	                            // meanwhile, the canvas stays locked and is posted at the next
	                            // lock or when the loop ends.
	                            if (aPlayer.surfaceValid && !aPlayer.refreshPending) {
	                            	aPlayer.surfaceView.getHolder().unlockCanvasAndPost(canvas);
	                            	canvas = null;
								}
	                        }
						}
					}
                } catch (Exception e) {
                    Logger.logException("TcpAndRtspMediaPlayerLib", e);
                    canvas = null;
                    // a failed frame skips the wait and retries at once
                    continue;
                }
                try {
                    synchronized (lock) {
                        lastPostTime = System.currentTimeMillis();
                        // Waits out the rest of the 33 ms slot with 3 ms of slack: a pass that
                        // took 10 ms waits 33 - 7 = 26 ms, and one that took 36 ms or more does
                        // not wait.
                        long sleepTime = oneFrameTime - (lastPostTime - startTime - 3);
                        if (sleepTime > 0) {
                            lock.wait(sleepTime);
                        }
                    }
                } catch (Exception e) {
                    Logger.logException("TcpAndRtspMediaPlayerLib", e);
                }
            } else {
                try {
                    synchronized (lock) {
                        // No frame is cached yet, so it polls again after 33 ms; an interrupt is
                        // ignored and only running ends the loop.
                        lock.wait(33);
                    }
                } catch (InterruptedException e) {
                }
            }
        }
        if (canvas != null) {
            try {
                aPlayer.surfaceView.getHolder().unlockCanvasAndPost(canvas);
            } catch (Exception e) {
                Logger.logException("TcpAndRtspMediaPlayerLib", e);
            }
        }
        Logger.debug("TcpAndRtspMediaPlayerLib",  "RefreshFrameThread exit...");
    }
}
