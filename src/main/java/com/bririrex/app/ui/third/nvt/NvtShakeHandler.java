/*
 * Keeps a TCP link to a camera for pushed messages. connect configures a new socket and starts the
 * nvt_mail thread, which does the actual connect and reading. Each received text is parsed, given
 * an event code and dispatched to the handler chosen by event type and device type. stop ends the
 * thread, and the callback gets onDisconnected whether the thread was stopped or failed.
 */
package com.bririrex.app.ui.third.nvt;

import java.net.Socket;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.dispatch.EventHandlerFactory;
import com.bririrex.app.sdk.event.code.EventCodeResolver;
import com.bririrex.app.sdk.event.code.EventInfo;
import com.bririrex.app.sdk.transport.model.MailMessage;
import com.bririrex.app.sdk.transport.protocol.nvt.parser.NvtResponseParser;
import com.bririrex.app.sdk.utils.Logger;

public class NvtShakeHandler {

    private Thread receiveThread;
    Socket socket;

    /**
     * Set by stop() and cleared by the receive thread when it starts; the read loop ends once it
     * is true.
     */
    boolean stopped = false;
    public boolean running = false;
    public boolean connected = false;
    public NvtMailCallback callback;
    DeviceInfo deviceInfo;
    private NvtResponseParser mailParser = new NvtResponseParser();

    /**
     * Returns true as soon as the thread starts, before any connection exists; it returns false
     * only when setting a socket option throws, and then no thread runs.
     */
    public boolean connect(DeviceInfo deviceInfo, NvtMailCallback callback) {
        this.deviceInfo = deviceInfo;
        this.callback = callback;
        socket = new Socket();
        try {
            // 设置socket参数
            socket.setSendBufferSize(16384);
            socket.setReceiveBufferSize(16384);
            socket.setSoTimeout(0);
            socket.setTcpNoDelay(false);
            socket.setKeepAlive(true);
        } catch (Exception e) {
            Logger.error("NvtShakeHandler", e);
            return false;
        }
        receiveThread = new Thread(new MailReceiveRunnable(this), "nvt_mail");
        receiveThread.start();
        return true;
    }

    void handleMail(byte[] data, int length) {
        // The bytes are decoded with the platform default charset.
        String mailStr = new String(data, 0, length);
        Logger.info("NvtShakeHandler", mailStr + "\n------------mail---------------");
        MailMessage result = (MailMessage) mailParser.parse(mailStr, 200);
        result.device = deviceInfo;
        result.code = EventCodeResolver.resolve(result);
        EventInfo eventInfo = EventInfo.fromCode(result.code);
        // Codes without an EventInfo are dropped.
        if (eventInfo != null) {
            EventHandlerFactory.getInstance().getHandler(eventInfo.handlerType, result.device.deviceType).handle(result.device, eventInfo, null);
        }
    }

    /**
     * 停掉连接接收线程
     */
    public void stop() {
        // The flag ends the loop, and the interrupt ends a thread waiting while paused. A blocking
        // socket read is woken by closing the socket.
        stopped = true;
        if (receiveThread != null)
            receiveThread.interrupt();
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception e) {
                Logger.error("NvtShakeHandler", e);
            }
        }
    }
}
