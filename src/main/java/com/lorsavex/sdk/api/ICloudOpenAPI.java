package com.lorsavex.sdk.api;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 提供给给应用的开放API,获取云平台状态，API调用之前需先登陆云平台，
 */
public interface ICloudOpenAPI {

    /**
     * 返回结果成功
     */
    final static public int RETURN_SUCCESS = 0;

    /***
     * try again
     */
    final static public int ERROR_FAILED = 1;

    /**
     * 用户名已经存在
     */
    final static public int ERROR_USERNAME_ALREADY_REG = 4;

    /**
     * 用户不存在
     */
    final static public int ERROR_USERNAME_NOT_REG = 5;
    /**
     * 设备ID已经存在
     */
    final static public int ERROR_CAMERA_ALREADY_REG = 6;

    /**
     * 设备ID不存在
     */
    final static public int ERROR_CAMERA_NOT_REG = 7;

    /**
     * 用户密码无效
     */
    final static public int ERROR_PASSWORD_INVALID = 8;

    /**
     * 设备已经绑定到了另一个用户上
     */
    final static public int ERROR_CAMERA_ALREADY_BOUNDED = 9;

    /**
     * 请求token无效
     */
    final static public int ERROR_INVALID_TOKEN = 3;

    /**
     * 设备不在线
     */
    final static public int ERROR_CAMERA_OFFLINE = 2;

    /**
     * 移动设备没有绑定摄像机
     */
    final static public int ERROR_MOBILE_NOT_BOUND_CAMERA = 10;

    /**
     * 平台未启动,请先调用startCloudService
     */
    static final public int ERROR_PLATFORM_NOT_LOGIN = 254;

    /**
     * 平台未连接网络
     */
    final static public int ERROR_PLATFORM_NOT_CONNECT_NETWORK = 255;

    /**
     * wifi加密方式（nopassd状态）
     */
    final static public int WIFI_TYPE_NOPASSWORD = 3;

    /**
     * wifi加密方式（802_1X）
     */
    final static public int WIFI_TYPE_802_1X = 2;

    /**
     * wifi加密方式（WEP）
     */
    final static public int WIFI_TYPE_WEP = 1;

    /**
     * wifi加密方式（WPA/WPA2）
     */
    final static public int WIFI_TYPE_WPA = 0;

    /**
     * wifi加密方式（WPA/WPA2）
     */
    final static public int WIFI_TYPE_WPA2 = 0;

    /**
     * wifi加密方式（不支持）
     */
    final static public int WIFI_TYPE_UNSUPPORTED = -1;


    /**
     * device offline.
     */
    static final int DEVICE_STATUS_OFFLINE = 0;
    /**
     * device prepared.
     */
    static final int DEVICE_STATUS_PREPARED = 1;
    /**
     * device unprepared.
     */
    static final int DEVICE_STATUS_UNPREPARED = 2;
    /**
     * device living.
     */
    static final int DEVICE_STATUS_LIVING = 3;


    /**
     * Fields declared in an interface are implicitly public static final, so these are visible
     * outside the package without modifiers. Compare against the constant rather than retyping the
     * string, since the value is spelled "ConnectionAcceptted".
     */
    static final String MSG_CONNECTION_ACCEPTED = "ConnectionAcceptted";

    static final String MSG_CONNECTION_CLOSED = "ConnectionClosed";

    static final String MSG_POPMSG = "PopMessage";

    static final String MSG_POPCONFIGRESULT = "PopConfigResult";

    static final String MSG_DEVICE_BIND_CONFIRM = "DeviceBindConfirm";


    /**
     * 启动平台
     * @param appKey
     * @param appID
     * @param token
     * @param accountID
     * @param listener
     */
    public void  startCloudService(String appKey, String appID, String token, String accountID, ICloudOpenAPI.onlineLoginStatesChangeListener listener);

    /**
     * 退出平台
     */
    public void stopCloudService();

    /***
     * 连接AP-与局域网配置WIFI功能类似
     *
     * @param wifiName
     * @param wifiPwd
     * @param authType
     * @param routerId
     */

    public boolean connectAP(String wifiName, String wifiPwd, int authType, String routerId);

    /**
     * 设置消息接收回调 每个消息都尽量在单独的线程处理
     *
     * @param listener
     */
    public void setCloudMessageCallbackListener(AcceptCloudMessageListener listener);

    /**
     * 设置消息接收回调 每个消息都尽量在单独的线程处理
     *
     * @param listener
     */
    @Deprecated
    public void setMessageCallbackListener(AcceptMessageListener listener);

    /**
     * 请求回放列表
     *
     * @param deviceId
     * @param startTimeStamp 秒
     * @param endTimeStamp   秒
     * @param callbackListener
     */
    public void getRecordSegmentList(final String deviceId, long startTimeStamp, long endTimeStamp, IRecordSegmentListCallBackListener callbackListener);

    /**
     * 功能：获取指定录像文件的某一个时间点的图片
     * @param deviceID：设备的ID
     * @param strRecTimestamp：时间戳
     */
    public String  getRecordSnapshotByTimestamp(String deviceID,String strRecTimestamp,long saveTempTimeStamp);

    /**
     * 保存录像片段
     * @param deviceId
     * @param startTimeStamp 开始时间戳 单位秒
     * @param  endTimeStamp
     * @param saveFullPath 文件全名
     *
     */
    public void startDownloadRecord(String deviceId,long startTimeStamp,long endTimeStamp,String saveFullPath);

    /**
     * 停止下载
     */
    public void  stopDownloadRecord();

    /**
     *  获取当前账号token
     *
     */
    String getUserToken();

    /**
     * 获取接口版本号
     *
     * @return
     */
    String getPlatformVersion();

    /**
     * 登录情况监听事件
     */
    interface onlineLoginStatesChangeListener{
        /**
         * This is varargs, so an implementation may receive zero tokens. Check the length before
         * reading token[0].
         */
        void onUserOnline(String... token);
        void onUserOffline();
    }

    /**
     * 获取当前设备状态
     *
     * @param deviceId 设备ID
     * @return
     */
    int getDeviceStatus(String deviceId);

    /**
     * Takes no device id, unlike getDeviceStatus, and reports only a boolean.
     */
    boolean updateDeviceStatus();


    /**
     * @param deviceId:设备id
     * @return String的token
     */

    String getDeviceAccessToken(String deviceId);
    /**
     * 是否在线
     *
     * @return
     */
    public boolean isOnline();

    /**
     * 返回实时消息
     */
    class CloudMessage implements Serializable {
        /**
         * 消息名称
         */
        public String Name;

        public String SrcID;
        /**
         * 消息参数
         */
        public String Message;

        /**
         * Gson serializes the public fields by name (Name, SrcID, Message), so renaming a field
         * changes the JSON keys. By Gson's default, null fields are left out of the output.
         */
        @Override
        public String toString() {
            // A new Gson instance is built on every call.
            return new Gson().toJson(this);
        }
    }

    /**
     * 消息回调
     */
    interface AcceptCloudMessageListener {
        /**
         * Receives the structured message and is registered with setCloudMessageCallbackListener.
         */
        void accept(CloudMessage message);
    }

    /**
     * 消息回调
     */
    interface AcceptMessageListener {
        /**
         * Plain-string form used by the deprecated setMessageCallbackListener.
         */
        void accept(String message);
    }

    /**
     * 回访列表回调
     */
    interface IRecordSegmentListCallBackListener {
       /**
        * Receives the record list for the range passed to getRecordSegmentList.
        */
       void onResult(RecordSection  recordSection);
    }

}
