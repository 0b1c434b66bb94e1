package com.bririrex.app.sdk.transport.model;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;

/**
 * One message from the camera's message socket: its command and status, the device it came
 * from and, once resolved, the app's event code for it (0 for none).
 */
public class MailMessage {
    public int cmd;
    public int status;
    public String text;
    public DeviceInfo device;
    public int code;

    @Override
    public String toString() {
        return "MailMessage{cmd=" + cmd + ", status=" + status + ", code=" + code + "}";
    }
}
