package com.bririrex.app.sdk;

/**
 * 全局消息ID：BaseManager.register/notifyMessage 使用的事件编号。
 * Every value must be distinct; SplashActivity.checkGlobalMsgIds checks it at start.
 */
public class GlobalMsgId {
    /** 手机网络已连接 */
    public static final int PHONE_INTERNET_CONNECTED = 131841;
    /** 设备视频区域状态 */
    public static final int DEVICE_VIDEO_REGION_GET_STATUS = 262151;
    /** 添加设备时取得全部信息 */
    public static final int DEVICE_ADD_GET_ALL_INFO = 263172;
    /** 设备WiFi网络信息变化 */
    public static final int DEVICE_WIFI_NETWORK_INFO_CHANGE = 265218;
    /** 服务器要求绑定手机 */
    public static final int SVR_USER_FORCE_BIND_PHONE = 655620;
    /** GPS信号变化 */
    public static final int GPS_STATE_CHANGE = 720897;
    /** 新的摄像头报警推送 */
    public static final int PUSH_MSG_NEW_CAMERA_ALARM = 917507;
    /** 分享状态变化 */
    public static final int APP_SHARE_STATE_CHANGE = 1114117;
    /** 远程设备信息变化 */
    public static final int VOD_DEV_INFO_CHANGE = 1114120;
    /** 远程通话请求 */
    public static final int VOD_CALL_REQUEST = 1114121;
}
