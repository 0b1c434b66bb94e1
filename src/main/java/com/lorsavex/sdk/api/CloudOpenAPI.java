/*
 * Wraps the native cloud platform calls behind one shared instance and turns the platform's JSON
 * messages into listener callbacks. startCloudService starts the WorkThreadScanner worker and runs
 * the native login on it, and stopCloudService stops the worker before stopping the native
 * service. Every callback setter registers the same internal dispatcher with PlatformAPI, which
 * parses each message and routes it by its Name field to whichever listener fields are set at that
 * moment. Record segment lists are fetched over HTTP, and the last parsed list is cached with the
 * camera id and time range that produced it, so startDownloadRecord can skip a second fetch for
 * the same query.
 */
package com.lorsavex.sdk.api;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lorsavex.sdk.util.CLog;
import com.lorsavex.sdk.util.HttpUtil;

public class CloudOpenAPI implements ICloudOpenAPI {

    /**
     * Maps a platform result code to a fixed message; any code without a case, such as 0, 5 or 6,
     * returns an empty string.
     */
    public static String getErrorMsg(int errorCode) {
        String errorMsg = "";
        switch (errorCode) {
            case 1:
                errorMsg = "失败";
                break;
            case 2:
                errorMsg = "摄像头不在线";
                break;
            case 3:
                errorMsg = "token校验失败";
                break;
            case 4:
                errorMsg = "用户名已经注册";
                break;
            case 7:
                errorMsg = "摄像头没有注册";
                break;
            case 8:
                errorMsg = "密码错误";
                break;
            case 9:
                errorMsg = "摄像头已经和其他手机绑定";
                break;
            case 10:
                errorMsg = "手机没有绑定摄像头";
                break;
            case 255:
                errorMsg = "平台未连接上网络";
                break;
            case 254:
                errorMsg = "绑定超时";
                break;
        }
        return errorMsg;
    }

    /**
     * Sole instance, created by the first getInstance call and returned unchanged after that.
     */
    private static CloudOpenAPI mRecordAPI;

    /**
     * Cache of the last parsed segment list; the three fields below record the camera id and time
     * range it was fetched for, and startDownloadRecord reuses it only when all three match.
     */
    RecordSection mRecordSection;
    private String mRecordSectionCid;
    private long mRecordSectionStart;
    private long mRecordSectionEnd;

    /**
     * Receives only the Message text of PopMessage messages, while the cloud listener below
     * receives every parsed message.
     */
    ICloudOpenAPI.AcceptMessageListener mTopAcceptMessageListener;
    ICloudOpenAPI.AcceptCloudMessageListener mAcceptCloudMessageListener;


    IMobileLivePlayer.OnConnectionAcceptedListener mOnConnectionAcceptedCallbackListener;
    IMobileLivePlayer.OnConnectionClosedListener mOnConnectionClosedCallbackListener;

    /*parses native platform messages and dispatches them to the registered listeners*/
    AcceptMessageListener mAcceptMessageListener = new AcceptMessageListener() {
        @Override
        public void accept(String message) {
            CLog.v("MessageNativeCallback  message:" + message);
            Gson gson = new Gson();
            CloudMessage res;
            try {
                // Every parsed message goes to the cloud listener before the name-based dispatch;
                // input that is not valid JSON is only logged, and no listener is called.
                res = gson.fromJson(message, CloudMessage.class);
                if (mAcceptCloudMessageListener != null) {
                    mAcceptCloudMessageListener.accept(res);
                }
                // At most one of these branches runs, so a ConnectionClosed message reaches the
                // cloud listener and onConnectionClosed and nothing else.
                if (res.Name.equals("ConnectionAcceptted")) {
                    if (mOnConnectionAcceptedCallbackListener != null) {
                        mOnConnectionAcceptedCallbackListener.onConnectionAccepted();
                    }
                } else if (res.Name.equals("ConnectionClosed")) {
                    if (mOnConnectionClosedCallbackListener != null) {
                        mOnConnectionClosedCallbackListener.onConnectionClosed();
                    }
                } else if (res.Name.equals("PopMessage") && mTopAcceptMessageListener != null) {
                    mTopAcceptMessageListener.accept(res.Message);
                }
            } catch (JsonSyntaxException e) {
                CLog.v(e.getMessage());
            }

        }
    };


    private CloudOpenAPI() {

    }


    /**
     * @return instance of CloudOpenAPI.
     */
    public static CloudOpenAPI getInstance() {
        if (mRecordAPI == null) {
            mRecordAPI = new CloudOpenAPI();
        }
        return mRecordAPI;
    }

    @Override
    public String getPlatformVersion() {
        return "SDK V1.4.1, CLOUD V" + PlatformAPI.GetPlatformVersion();
    }

    @Override
    public void startCloudService(final String appID, final String userName, final String password, final String reserved, final onlineLoginStatesChangeListener listener) {
        // The worker has to be running before the login task is queued on it; the native call and
        // the listener callbacks then run on that worker, not on the caller's thread.
        WorkThreadScanner.getInstance().start();
        CLog.v("startCloudService :appID" + appID + " -userName:" + userName + " " + reserved);
        WorkThreadScanner.getInstance().executeTask(new Runnable() {

            @Override
            public void run() {
                int result = PlatformAPI.StartCloudService(appID, userName, password, reserved);
                CLog.v("startCloudService result" + result);
                if (listener != null) {
                    // A native result of 0 means online, and the listener gets the user token plus
                    // a count formatted as a decimal string; any nonzero result reports offline.
                    if (result == 0) {
                        listener.onUserOnline(getUserToken(), "" + PlatformAPI.getInstance().GetUserTokenValueCount());
                    } else {
                        listener.onUserOffline();
                    }
                }
            }
        });

    }

    /**
     * it is used for get more information
     *
     * @param isDebug debug for sdk if true we will show more info
     */
    public void setDebuggable(boolean isDebug) {
        CLog.setDebuggable(isDebug);
    }

    @Deprecated
    @Override
    public void setMessageCallbackListener(AcceptMessageListener listener) {
        CLog.v("setMessageCallbackListener  message:");
        this.mTopAcceptMessageListener = listener;
        // Each setter re-registers the same dispatcher object, so calling any one of them is
        // enough to start delivery to all listener fields set so far.
        PlatformAPI.getInstance().setAcceptListener(mAcceptMessageListener);
    }


    @Override
    public void setCloudMessageCallbackListener(AcceptCloudMessageListener listener) {
        CLog.v("setCloudMessageCallbackListener  message:");
        this.mAcceptCloudMessageListener = listener;
        PlatformAPI.getInstance().setAcceptListener(mAcceptMessageListener);
    }

    /**
     * 设置长连接被接受回调
     */
    @Deprecated
    public void setOnConnectionAcceptedCallbackListener(final IMobileLivePlayer.OnConnectionAcceptedListener listener) {
        PlatformAPI.getInstance().setAcceptListener(mAcceptMessageListener);
        this.mOnConnectionAcceptedCallbackListener = listener;
    }

    /**
     * 设置长连接被关闭回调
     */
    @Deprecated
    public void setOnConnectionClosedCallbackListener(final IMobileLivePlayer.OnConnectionClosedListener listener) {
        PlatformAPI.getInstance().setAcceptListener(mAcceptMessageListener);
        this.mOnConnectionClosedCallbackListener = listener;
    }


    @Override
    public boolean connectAP(String apPrefix, String waitBindID, int waitBindLevel, String reserved) {
        // The native call returns 0 on success; any other value becomes false.
        if (0 == PlatformAPI.ConnectDeviceAP(apPrefix, waitBindID, waitBindLevel, reserved)) {
            return true;
        }
        return false;
    }

    @Override
    public void stopCloudService() {
        WorkThreadScanner.getInstance().stop();
        PlatformAPI.StopCloudService();
    }

    /**
     * @return true for online otherwise false.
     */
    @Override
    public boolean isOnline() {

        // Only a native status of exactly 1 counts as online; 0 and every other value give false.
        if (PlatformAPI.GetOnlineStatus() == 1) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public boolean updateDeviceStatus() {
        if (0 == PlatformAPI.UpdateStatus()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getDeviceStatus(String deviceID) {
        return PlatformAPI.getInstance().GetDeviceStatus(deviceID);
    }

    @Override
    public String getUserToken() {
        CLog.v("getUserToken");
        return PlatformAPI.getInstance().GetUserAccessToken();
    }

    @Override
    public String getDeviceAccessToken(String deviceID) {
        CLog.v("getDeviceAccessToken -deviceID:" + deviceID);
        return PlatformAPI.getInstance().GetDeviceAccessToken(deviceID);
    }

    /**
     * Returns null until a segment list has been fetched and parsed.
     */
    RecordSection getRecordSection() {
        return this.mRecordSection;
    }


    @Override
    public void getRecordSegmentList(final String cid, final long startTime, final long endTime, final IRecordSegmentListCallBackListener listener) {
        final String url;
        // The time filter is added only when both bounds are nonzero; for example, start 1000 with
        // end 0 asks for the camera's full list, but the cache still records 1000 and 0 as its
        // range.
        if (startTime != 0 && endTime != 0) {
            url = String.format("%s/API/cameras/%s/videos?start=%s&end=%s&user_token=%s&access_token=%s", "http://console.vendor.example", cid, startTime, endTime, getUserToken(), getDeviceAccessToken(cid));
        } else {
            url = String.format("%s/API/cameras/%s/videos?user_token=%s&access_token=%s", "http://console.vendor.example", cid, getUserToken(), getDeviceAccessToken(cid));
        }
        CLog.v("getRecordSegmentList cid:" + cid + " start:" + startTime + " end:" + endTime);


        // Both tokens are read on the calling thread while the URL is built; only the HTTP request
        // itself runs asynchronously.
        HttpUtil.doGetAsyn(url, new HttpUtil.CallBack() {

            @Override
            public void onRequestComplete(String segment) {
                // The whole body is guarded by the listener check, so with a null listener the
                // response is dropped and the cache is not updated.
                if (listener != null) {
                    // An empty or missing body and a body that fails to parse both report null and
                    // leave the previous cache untouched.
                    if (segment == null || segment.length() == 0) {
                        listener.onResult(null);
                    } else {
                        Gson gson = new Gson();
                        RecordSection section;
                        try {
                            section = gson.fromJson(segment, RecordSection.class);
                        } catch (JsonSyntaxException e) {
                            CLog.v(e.getMessage());
                            listener.onResult(null);
                            return;
                        }
                        // The cache and its key are written together, and only after a successful
                        // parse, so the section always matches the stored camera id and range.
                        mRecordSection = section;
                        mRecordSectionCid = cid;
                        mRecordSectionStart = startTime;
                        mRecordSectionEnd = endTime;
                        listener.onResult(mRecordSection);
                    }
                }
            }
        });
    }


    @Override
    public String getRecordSnapshotByTimestamp(String cid, String cloudAdressURL, long timestamp) {
        // No separator is inserted before "API", so cloudAdressURL must already end with one.
        return String.format("%sAPI/cameras/%s/images?timestamp=%s", cloudAdressURL, cid, timestamp);
    }


    @Override
    public void startDownloadRecord(final String cid, final long startTime, final long endTime, final String localPath) {
        // A null cid or any difference in either bound counts as a cache miss.
        RecordSection platformRecordSection = (cid != null && cid.equals(mRecordSectionCid)
                && startTime == mRecordSectionStart && endTime == mRecordSectionEnd) ? getRecordSection() : null;
        if (platformRecordSection == null) {
            CLog.v("platformRecordSection:null");
            // On a miss the download starts from the fetch callback, and this fetch also refreshes
            // the cache; if the fetch fails it is only logged and no download starts.
            CloudOpenAPI.getInstance().getRecordSegmentList(cid, startTime, endTime, new IRecordSegmentListCallBackListener() {
                @Override
                public void onResult(RecordSection platformRecordSection) {
                    if (platformRecordSection == null) {
                        CLog.v("Web Server 500");
                        return;
                    }
                    PlatformAPI.getInstance().StartDownloadRecord(platformRecordSection.toGson(), cid, startTime, endTime, localPath);
                }
            });
        } else {
            PlatformAPI.getInstance().StartDownloadRecord(platformRecordSection.toGson(), cid, startTime, endTime, localPath);
        }
    }

    @Override
    public void stopDownloadRecord() {
        PlatformAPI.getInstance().StopDownloadRecord();
    }

}
