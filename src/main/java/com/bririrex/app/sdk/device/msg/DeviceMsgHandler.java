/*
 * Routes device commands and device-pushed messages to one DeviceOpExecutor, switching on the
 * command or message type. For an outgoing command, buildRequest picks the executor method that
 * produces the request body. When the reply arrives, handleResponse drops it if it carries an
 * error and otherwise hands it to the matching parser. handleMessage dispatches messages the
 * device sends on its own, passing the device and the message JSON. Commands such as
 * DEV_QUERY_RUN_TIME and DEV_GetLogonInfo appear in both switches, so a request built here is
 * later parsed here too.
 */
package com.bririrex.app.sdk.device.msg;

import com.bririrex.app.sdk.command.CommandType;
import com.bririrex.app.sdk.command.DeviceOpHandler;
import com.bririrex.app.sdk.command.message.DeviceMsgType;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.wifi.model.CloudFile;
import com.bririrex.app.sdk.transport.response.BaseResponse;
import com.bririrex.app.sdk.transport.model.DeviceRequest;
import com.bririrex.app.sdk.utils.Logger;

import org.json.JSONObject;

public class DeviceMsgHandler implements DeviceOpHandler {
    /**
     * Every build, parse and message call goes through this one executor, which is created
     * together with the handler and shared by all three dispatch paths.
     */
    private DeviceOpExecutor executor = new DeviceOpExecutor();

    @Override
    public String getOpName(CommandType op) {
        // No lookup is done; the name is read straight from the op's opName field.
        return op.opName;
    }

    @Override
    public String buildRequest(CommandType op, DeviceRequest request) {
        // Starts empty, so an op with no case below returns "" rather than null.
        String reqContent = "";
        switch (op) {
            case DEV_LOGIN_AUTH:
                reqContent = executor.buildLoginAuth(request);
                break;
            // Both modify-auth ops send the request's param unchanged as the body, so param must
            // already be a String; anything else throws ClassCastException here.
            case DEV_LOGIN_MODIFY_AUTH_USER:
            case DEV_LOGIN_MODIFY_AUTH_PWD:
                reqContent = (String) request.param;
                break;
            case DEV_ROUTER_AUTH_SET:
                // For router auth the param must be a CloudFile, or the cast throws before the
                // executor is reached.
                reqContent = executor.buildRouterAuth((CloudFile) request.param);
                break;
            case DEV_SET_DATE:
                // The set-date body is built without reading the request at all.
                reqContent = executor.buildSetDate();
                break;
            case DEV_GENERAL_SAVE_PARAM:
                reqContent = executor.buildSaveParam(request);
                break;
            case DEV_GENERAL_QUERY_PARAM:
                reqContent = executor.buildQueryParam(request);
                break;
            case DEV_SPERAKER_TURN:
                reqContent = executor.buildSpeakerTurn(request);
                break;
            case DEV_SEND_MD5_CODE:
                reqContent = executor.buildMd5Code(request);
                break;
            case DEV_SEND_MD5_CODE_FOR_DEPART:
                reqContent = executor.buildMd5CodeForDepart(request);
                break;
            case DEV_SEND_PHONE_IMEI:
                reqContent = executor.buildPhoneImei(request);
                break;
            case DEV_SEND_LOGON_INFO:
                reqContent = executor.buildLogonInfo(request);
                break;
            // Run-time queries are built here and their replies are parsed by the
            // DEV_QUERY_RUN_TIME case in handleResponse.
            case DEV_QUERY_RUN_TIME:
                reqContent = executor.buildQueryRunTime(request);
                break;
            // Logon info is built here, and the reply's parsed result is written back into
            // response.data in handleResponse.
            case DEV_GetLogonInfo:
                reqContent = executor.buildGetLogonInfo(request);
                break;
            case DEV_SUPER_DOWNLOAD:
                reqContent = executor.buildSuperDownload(request);
                break;
            case DEV_S3_BUCKET_AUTH_SET:
                reqContent = executor.buildS3BucketAuth(request);
                break;
            case DEV_SET_UUID:
                reqContent = executor.buildSetUuid(request);
                break;
            case DEV_OPR_CALLREQUEST_ACTION:
                reqContent = executor.buildCallRequestAction(request);
                break;
            case DEV_SET_SIM_STATE:
                reqContent = executor.buildSetSimState(request);
                break;
            case DEV_PAUSE_SIMCARD_STATE:
                reqContent = executor.buildPauseSimCardState(request);
                break;
            case DEV_GET_SIM_STATE:
                reqContent = executor.buildGetSimState(request);
                break;
            // Any op not listed, for example DEV_GET_BASE_INFO, which this handler only parses,
            // gets the empty body.
            default:
                break;
        }
        return reqContent;
    }

    @Override
    public void handleResponse(CommandType op, BaseResponse response) {
        // Any non-zero errorCode stops here, so no parser runs on a failed response; the fault is
        // only logged.
        if (response.errorCode != 0) {
            Logger.debug("DeviceMsgHandler", "errorCode:" + response.errorCode);
            return;
        }
        // A return value from a parser is used only for DEV_GetLogonInfo; for every other case the
        // call's result is not kept here.
        switch (op) {
            case DEV_GET_BASE_INFO:
                executor.parseBaseInfo(response);
                break;
            case DEV_GET_POST_CAM_BASE_INFO:
                executor.parsePostCamBaseInfo(response);
                break;
            case DEV_GET_MODULE_STATE:
                executor.parseModuleState(response);
                break;
            case DEV_LOGIN_SESSION_REQ:
                executor.parseLoginSession(response);
                break;
            case API_GetStorageInfo:
                executor.parseStorageInfo(response);
                break;
            case DEV_GET_WIFI_NETWORK_INFO:
                executor.parseWifiNetworkInfo(response);
                break;
            case DEV_GET_CAM_WIFI_CAPACITY:
                executor.parseCamWifiCapacity(response);
                break;
            case DEV_QUERY_VOD_STATUS_INFO:
                executor.parseVodStatusInfo(response);
                break;
            case DEV_ROUTER_STATUS_QUERY:
                executor.parseRouterStatus(response);
                break;
            case DEV_QUERY_RUN_TIME:
                executor.parseRunTime(response);
                break;
            case DEV_GET_TEST_DATE:
                executor.parseTestDate(response);
                break;
            case DEV_S3_BUCKET_AUTH_GET:
                executor.parseS3BucketAuth(response);
                break;
            case DEV_QUERY_NET_DATA_INFO:
                executor.parseNetDataInfo(response);
                break;
            case DEV_GetLogonInfo:
                // Overwrites response.data with the parsed logon info, so any code reading data
                // after this call sees the parsed value instead of what the response held before.
                response.data = executor.parseLogonInfo(response);
                break;
            // SIM flow info is read with the same parser as DEV_QUERY_NET_DATA_INFO, so both
            // replies must share the layout that parser expects.
            case DEV_GET_SIM_FLOW_INFO:
                executor.parseNetDataInfo(response);
                break;
            case DEV_QUERY_TrackInfo:
                executor.parseTrackInfo(response);
                break;
            case RES_GET_EACH_FILE_SIZE:
                executor.parseEachFileSize(response);
                break;
            case RES_GET_EVENT_NUM_FOR_STATIS:
                executor.parseEventNumForStatis(response);
                break;
            case G_DEV_TYPE:
                executor.parseDevType(response);
                break;
            case DEV_GET_REAR_CAM_CONNECT_INFO:
                executor.parseRearCamConnectInfo(response);
                break;
            case DEV_PAUSE_SIMCARD_STATE:
                executor.parsePauseSimCardState(response);
                break;
            case DEV_GET_SIM_STATE:
                executor.parseSimState(response);
                break;
            // Ops with no parser here, such as DEV_SET_DATE, leave the response as it arrived.
            default:
                break;
        }
    }

    @Override
    public void handleMessage(DeviceInfo dev, Object msgTypeObj, JSONObject msgJson) {
        // msgTypeObj must be a DeviceMsgType: another type throws ClassCastException on this cast,
        // and null throws NullPointerException at the switch.
        DeviceMsgType msgType = (DeviceMsgType) msgTypeObj;
        switch (msgType) {
            case MSG_ButtonBattery:
                executor.onButtonBattery(dev, msgJson);
                break;
            case MSG_ButtonMatch:
                executor.onButtonMatch(dev, msgJson);
                break;
            case MSG_CallTopVdnMedia:
                executor.onCallTopVdnMedia(dev, msgJson);
                break;
            case MSG_CameraNeedUpdate:
                executor.onCameraNeedUpdate(dev, msgJson);
                break;
            case MSG_MMCWarning:
                executor.onMmcWarning(dev, msgJson);
                break;
            case MSG_PowerDown:
                executor.onPowerDown(dev, msgJson);
                break;
            case MSG_RecordSizeWarning:
                // The record-size warning is the only message whose handler receives just the JSON
                // and not the device.
                executor.onRecordSizeWarning(msgJson);
                break;
            case MSG_TopvdnStatus:
                executor.onTopvdnStatus(dev, msgJson);
                break;
            case MSG_SetRouterAuth:
                executor.onSetRouterAuth(dev, msgJson);
                break;
            case MSG_UpdateFailed:
                executor.onSetRouterAuth(dev, msgJson);
                break;
            case MSG_RecordStatusChanged:
                executor.onRecordStatusChanged(dev, msgJson);
                break;
            case MSG_TrackInfoChanged:
                executor.onTrackInfoChanged(dev, msgJson);
                break;
            case MSG_EDogStatusChanged:
                executor.onEDogStatusChanged(dev, msgJson);
                break;
            case MSG_OtherWifiStateChanged:
                executor.onOtherWifiStateChanged(dev, msgJson);
                break;
            case MSG_BindWifiBegin:
                executor.onBindWifiBegin(dev, msgJson);
                break;
            case MSG_BindWifiResult:
                executor.onSetRouterAuth(dev, msgJson);
                break;
            case MSG_RearCamStateChanged:
                executor.onRearCamStateChanged(dev, msgJson);
                break;
            case MSG_ModuleState:
                executor.onModuleState(dev, msgJson);
                break;
            // Message types that are not listed are ignored without logging.
            default:
                break;
        }
    }
}
