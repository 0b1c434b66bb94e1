/*
 * Runs the decoder's decode step in a loop on its own thread, sleeping 1 ms between passes, until
 * stopDecoding sets stopped. It then calls decodeEnd(0), so teardown happens on this thread.
 */
package com.bririrex.app.sdk.utils.decoder;

import com.bririrex.app.sdk.utils.Logger;

/**
 * 视频处理读取数据线程
 *
 */
public class DecoderThread extends Thread{

    public volatile boolean stopped = false;
    private Decoder decoder;

    public DecoderThread(String name,Decoder decoder) {
        super(name);
        this.decoder = decoder;
    }

    @Override
    public void run() {
        Logger.info("DecoderThread", "DecoderThread start");
        while (!this.stopped) {
        	decoder.decode();
            // sleep
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                // An interrupt only prints the trace; the loop keeps running until stopped is set.
                e.printStackTrace();
            }
        }
        decoder.decodeEnd(0);
        Logger.info("DecoderThread", "DecoderThread exist");
    }

    public void stopDecoding() {
        Logger.info("DecoderThread", "set isStop true.");
        stopped = true;
    }
}
