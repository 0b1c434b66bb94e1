package com.bririrex.app.sdk.command;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.transport.model.DeviceRequest;
import com.bririrex.app.sdk.transport.response.BaseResponse;

import org.json.JSONObject;

/**
 * A group of commands: builds the bodies of the requests it knows, reads their replies and
 * takes the pushed messages it knows. Each method ignores the commands and messages of other
 * groups.
 */
public interface DeviceOpHandler {
    String getOpName(CommandType op);

    /** The request body, "" for a command this handler does not build. */
    String buildRequest(CommandType op, DeviceRequest request);

    void handleResponse(CommandType op, BaseResponse response);

    /** msgType is a DeviceMsgType. */
    void handleMessage(DeviceInfo dev, Object msgType, JSONObject msg);
}
