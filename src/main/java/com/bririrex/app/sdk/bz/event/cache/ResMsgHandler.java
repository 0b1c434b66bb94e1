/*
 * Connects the device command layer to event storage. It builds the request body for event
 * deletion and sends successful event queries and incoming event or delete messages to a
 * ResMsgHandlerHelper. The helper shares the MediaManager this handler takes from the SdkManager
 * instance, so the parsed files end up in that store's download manager and caches.
 */
package com.bririrex.app.sdk.bz.event.cache;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.b.download.MediaManager;
import com.bririrex.app.sdk.command.CommandType;
import com.bririrex.app.sdk.command.DeviceOpHandler;
import com.bririrex.app.sdk.command.message.DeviceMsgType;
import com.bririrex.app.sdk.transport.response.BaseResponse;
import com.bririrex.app.sdk.transport.model.DeviceRequest;
import com.bririrex.app.sdk.utils.Logger;

import org.json.JSONObject;

public class ResMsgHandler implements DeviceOpHandler
{
    private MediaManager store;
    private ResMsgHandlerHelper helper;
    
    public ResMsgHandler()
    {
        // The MediaManager comes from the SdkManager singleton's configManager, so an SdkManager
        // instance must exist before this handler is built.
        this.store = SdkManager.getInstance().configManager;
        helper = new ResMsgHandlerHelper(this, store);
    }

    @Override
    public String getOpName(CommandType type)
    {
        return type.opName;
    }
    
    /**
     * Only RES_EVENT_DEL gets a body; every other command type is sent with an empty string.
     */
    @Override
    public String buildRequest(CommandType type, DeviceRequest action)
    {
        String payload = "";
        switch (type)
        {
            case RES_EVENT_DEL:
                payload = helper.toJsonFile(action);
                break;
            default:
                break;
        }

        return payload;
    }
    
    @Override
    public void handleResponse(CommandType type, BaseResponse msg)
    {
        // A nonzero errorCode is only logged; the query handlers run only on success, so a failed
        // query leaves stored events untouched.
        if (msg.errorCode != 0)
        {
            Logger.debug("ResMsgHandler", "errorCode:" + msg.errorCode);
        }
        else
        {
            switch (type)
            {
                case RES_EVENT_QUERY:
                case RES_EVENT_QUERY_REAR:
                    helper.handleQueryResponse(msg);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * message handling
     */
    @Override
    public void handleMessage(DeviceInfo deviceInfo, Object type, JSONObject json)
    {
        // The type is cast to DeviceMsgType, so any other kind of object throws ClassCastException
        // here. Message types other than the two handled ones are ignored.
        switch ((DeviceMsgType) type)
        {
            case MSG_EventOccured:
                helper.handleEventMessage(deviceInfo, json);
                break;
            case MSG_DeleteEvent:
                helper.handleDeleteMessage(deviceInfo, json);
                break;
            default:
                break;
        }
    }
}
