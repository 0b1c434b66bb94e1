/*
 * Body of the receive thread that NvtShakeHandler starts: it connects the handler's socket to the
 * camera's message port, passes each chunk it reads to handleMail, and on exit closes the stream
 * and socket and reports the end through the callback.
 */
package com.bririrex.app.ui.third.nvt;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;

import com.bririrex.app.sdk.config.Constants;
import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.Logger;

class MailReceiveRunnable implements Runnable {

    final NvtShakeHandler owner;
    private InputStream inputStream;

    MailReceiveRunnable(NvtShakeHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The flags are set before the connect, so connected already reads true while the
        // 20-second connect is still pending.
        owner.stopped = false;
        owner.connected = true;
        byte readBuffer[] = new byte[2048];
        try {
            InetSocketAddress myAddr = new InetSocketAddress(
                    owner.deviceInfo.ipAddr, Constants.cameraMsgPort);
            owner.socket.connect(myAddr, 20 * 1000);
            Logger.info("NvtShakeHandler", "start nvt mail from:" + owner.deviceInfo.ipAddr);

            inputStream = owner.socket.getInputStream();
            int readLen;
            while (!owner.stopped) {
                // While running is true the loop waits on this object's monitor instead of
                // reading; stop() interrupts that wait, which ends the thread through the catch.
                if (owner.running) {
                    synchronized (this) {
                        this.wait();
                    }
                    continue;
                }
                // Each read, up to 2048 bytes, is handed to handleMail as one message with the
                // length that arrived.
                readLen = inputStream.read(readBuffer, 0, readBuffer.length);
                if (-1 == readLen) {
                    Logger.info("NvtShakeHandler", "pear socket closed exception.");
                    return;
                } else {
                    owner.handleMail(readBuffer, readLen);
                }
            }
            Logger.info("NvtShakeHandler", "nvt mail thread is stoped");
        } catch (Exception e1) {
            Logger.error("NvtShakeHandler", e1);
        } finally {
            owner.connected = false;
            IoUtils.closeQuietly(inputStream);
            if (owner.socket != null) {
                try {
                    owner.socket.close();
                    owner.socket = null;
                } catch (IOException e) {
                    Logger.error("NvtShakeHandler", e);
                }
            }
            // 0 means the thread ended after stop(); -1 covers a peer close, a connect failure or
            // a read error.
            if (owner.stopped) {
                owner.callback.onDisconnected(0);
            } else {
                owner.callback.onDisconnected(-1);
            }
        }
    }
}
