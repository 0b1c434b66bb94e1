/*
 * Parses cloud message text and routes call signalling, capture and cover results, and device
 * status reports. The outer JSON carries a "Message" string that is itself JSON. Actions found
 * directly in it are handled first. Then, if it has "msg" and "from", the nested "msg" JSON sent
 * by a device is handled. Results are delivered by msgid to service.handleMsgResponse, and
 * notifications go out through notifyMessage with numeric codes. Any exception aborts the rest of
 * the message and is logged together with the raw text.
 */
package com.bririrex.app.sdk.bz.vod.topvdn;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.vod.model.CallRequestMsg;
import com.bririrex.app.sdk.bz.vod.model.VodDevice;
import com.bririrex.app.sdk.bz.vod.service.VodService;
import com.bririrex.app.sdk.utils.Logger;

import org.json.JSONObject;

/**
 * 处理收到的云端消息，进行 车机状态更新和命令响应处理
 */
public class TopvdnMsgHandler{

    private VodService service;

    public TopvdnMsgHandler(VodService service) {
        this.service = service;
    }


    public void handleMessage(String msgBodyStr) {
        try {
            Logger.verbose("TopvdnMsgHandler","msg:"+msgBodyStr);
            JSONObject jsonObject = new JSONObject(msgBodyStr);
            // "Message" is parsed as JSON in its own right, so a missing or non-JSON value throws,
            // and the message is only logged.
            JSONObject message = new JSONObject(jsonObject.optString("Message"));
            if(message.has("action")){
                String action  = message.optString("action");
                // Incoming "call" is forwarded to listeners as 1114121. "accept" and "rejuct"
                // first complete the pending request for that msgid, passing the action string as
                // the result, and then notify 1114122. The choice between these uses the action of
                // the deserialized object.
                if("call".equals(action)
                        ||"accept".equals(action)
                        ||"rejuct".equals(action)){
                    CallRequestMsg callRequestMsg =  CallRequestMsg.omapper.readValue(message.toString(), CallRequestMsg.class);
                    if("call".equals(callRequestMsg.action)){
                        service.notifyMessage(1114121,callRequestMsg);
                    }else{
                        //收到对端的响应
                        service.handleMsgResponse(callRequestMsg.msgid,callRequestMsg.action,false,false);
                        service.notifyMessage(1114122,callRequestMsg);
                    }
                }
                // failed is true for any result other than "ok", including a missing result. The
                // response is always a JSON object string: on success it carries url and covurl
                // when present and non-null, and on failure it is an empty object.
                if("captureRst".equals(action)){
                    String msgid = message.optString("msgid");
                    boolean failed = false;
                    if("ok".equals(message.optString("result"))){
                        failed = false;
                    }else{
                        failed = true;
                    }
                    JSONObject urlJsonObj = new JSONObject();
                    if("ok".equals(message.optString("result"))){
                        if(!message.isNull("url")){
                            urlJsonObj.put("url", message.optString("url"));
                        }
                        if(!message.isNull("covurl")){
                            urlJsonObj.put("covurl",message.optString("covurl"));
                        }
                    }

                    service.handleMsgResponse(msgid,urlJsonObj.toString(),failed,false);
                }

                //抓拍封面上传结果
                if("coverRst".equals(action)){
                    String msgid = message.optString("msgid");
                    boolean failed = false;
                    if("ok".equals(message.optString("result"))){
                        failed = false;
                    }else{
                        failed = true;
                    }
                    String urlJsonObj = message.optString("covurl");

                    service.handleMsgResponse(msgid,urlJsonObj,failed,false);
                }


            }
            // Device-originated message: "from" is the device cid and "msg" is a nested JSON
            // string. This branch runs independently of the action branch above, so a message with
            // both shapes goes through both.
            if (message.has("msg") && message.has("from")) {
                String device = message.optString("from");
                JSONObject topvdnMsg = new JSONObject(message.optString("msg"));
                Logger.verbose("TopvdnMsgHandler","topvdnMsg = "+topvdnMsg);
                // A status report is handled before any action in the same nested message.
                if (topvdnMsg.has("status")) {
                    handleDeviceStatus(topvdnMsg.optJSONObject("status"), device);
                }

                if (topvdnMsg.has("action")) {
                    Logger.verbose("TopvdnMsgHandler","topvdnMsg.has(TopvdnMsg.ACTION) true");
                    String action  = topvdnMsg.optString("action");
                    if("call".equals(action)
                            ||"accept".equals(action)
                            ||"rejuct".equals(action)){
                        CallRequestMsg callRequestMsg =  CallRequestMsg.omapper.readValue(topvdnMsg.toString(), CallRequestMsg.class);
                        if("call".equals(callRequestMsg.action)){
                            service.notifyMessage(1114121,callRequestMsg);
                        }else{
                            //收到对端的响应
                            service.handleMsgResponse(callRequestMsg.msgid,callRequestMsg.action,false,false);
                            service.notifyMessage(1114122,callRequestMsg);
                        }
                    }

                    Logger.verbose("TopvdnMsgHandler","action:"+action);
                    // downRst is answered the same way as captureRst. When the result is exactly
                    // "fail", simStatus is also added when present. Other results that are not
                    // "ok" give an empty object with failed set to true.
                    if("captureRst".equals(action)
                            || "downRst".equals(action)){
                        String msgid = topvdnMsg.optString("msgid");
                        boolean failed = false;
                        if("ok".equals(topvdnMsg.optString("result"))){
                            failed = false;
                        }else{
                            failed = true;
                        }
                        JSONObject urlJsonObj = new JSONObject();
                        if("ok".equals(topvdnMsg.optString("result"))){
                            if(!topvdnMsg.isNull("url")){
                                urlJsonObj.put("url", topvdnMsg.optString("url"));
                            }
                            if(!topvdnMsg.isNull("covurl")){
                                urlJsonObj.put("covurl",topvdnMsg.optString("covurl"));
                            }
                        }
                        if("fail".equals(topvdnMsg.optString("result"))){
                            if(!topvdnMsg.isNull("simStatus")){
                                urlJsonObj.put("simStatus", topvdnMsg.optString("simStatus"));
                            }
                        }
                        service.handleMsgResponse(msgid,urlJsonObj.toString(),failed,false);
                    }

                    Logger.debug("TopvdnMsgHandler","TopvdnMsg.ACTION_START_PARKINGMODE_RST.equals(action):"+("startParkModeRst".equals(action))
                            +" TopvdnMsg.ACTION_START_STANDBY_RST.equals(action):"+("startStandByRst".equals(action)));
                    // The result string is copied as-is into {"result": ...}. failed is true
                    // unless the result is "ok".
                    if("startParkModeRst".equals(action)
                           || "startStandByRst".equals(action)){
                        //只负责消息的转发，业务处理交给sdk使用者
                        String msgid = topvdnMsg.optString("msgid");
                        JSONObject urlJsonObj = new JSONObject();
                        boolean failed = false;
                        if(!"ok".equals(topvdnMsg.optString("result"))){
                            failed = true;
                        }else{
                            failed = false;
                        }
                        if (!topvdnMsg.isNull("result")) {
                            urlJsonObj.put("result", topvdnMsg.optString("result"));
                        }

                        service.handleMsgResponse(msgid,urlJsonObj.toString(),failed,false);
                    }


                } else {
                    Logger.verbose("TopvdnMsgHandler","topvdnMsg.has(TopvdnMsg.ACTION) false");
                }
            }

        } catch (Exception e) {
            Logger.error("TopvdnMsgHandler", msgBodyStr + ":" + e.getMessage());
        }
    }

    /**
     * Updates the cached VodDevice for a cid from a status report; an unknown cid is only logged.
     * Fields missing from the report become 0, or NaN for lat, lon and latd. Setting initialized
     * marks the current DeviceStatusTask round as answered.
     */
    private void handleDeviceStatus(JSONObject status, String device) {
        VodDevice cloudDevice = service.findDeviceByCid(device);
        if (cloudDevice == null) {
            Logger.verbose("TopvdnMsgHandler", "get voddevice faild status:"+status);
        } else {
            service.initialized = true;

            cloudDevice.shareInfo.currentUsed = status.optLong("livetraf");
            cloudDevice.shareInfo.shareTimeDuration = status.optLong("livetime");

            cloudDevice.speed = status.optInt("speed");
            cloudDevice.gpsState = status.optInt("gps");
            cloudDevice.latitude = status.optDouble("lat");
            cloudDevice.longitude = status.optDouble("lon");
            cloudDevice.latDirection = (float) status.optDouble("latd");

            // Sent before the DeviceInfo update below, so currentSpareDataFlow still holds the
            // value from the previous report.
            service.notifyMessage(1114120, cloudDevice);

            //设备通知sdk信息
            DeviceInfo deviceInfo  =  SdkManager.getInstance().settingsManager.getDevByCid(cloudDevice.deviceCId);
            if(deviceInfo == null){
                Logger.verbose("TopvdnMsgHandler", "get device faild :"+cloudDevice.deviceCId);
            }else{
                deviceInfo.cloudInfo.dirUsed =  status.optLong("useddir");
                deviceInfo.cloudInfo.freeUsed = status.optLong("usedfree");
                deviceInfo.cloudInfo.micEnabled = (status.optInt("mic") == 1);
                //更新剩余流量
                cloudDevice.shareInfo.currentSpareDataFlow = deviceInfo.cloudInfo.dirTotal + deviceInfo.cloudInfo.freeTotal - deviceInfo.cloudInfo.dirUsed - deviceInfo.cloudInfo.freeUsed;
                // The updated DeviceInfo is announced twice: to settings listeners as 1114115 and
                // to service listeners as 17825808.
                SdkManager.getInstance().settingsManager.notifyMessage(1114115,deviceInfo);
                service.notifyMessage(17825808,deviceInfo);
            }
        }
    }
}
