package com.lorsavex.sdk.api;

import java.nio.ByteBuffer;

/**
 * Mobile streaming: the caller connects and initialises the encoder before feeding frames. As
 * documented on initEncoder, captured video is encoded only after that call.
 */
public interface IMobileLivePlayer extends ICommonLivePlayer {

    /**
     * onError carries no code or message, so callers learn only that the call failed.
     */
    public static interface CallBackListener<T> {
        public void onSuccess(T t);

        public void onError();
    }

    /**
     * Used only by the deprecated listener setters in this interface.
     */
    public static interface OnConnectionClosedListener {
        void onConnectionClosed();
    }

    public static interface OnConnectionAcceptedListener {
        void onConnectionAccepted();
    }

    public static interface ConnectClientListener {
        /**
         * The id arrives as a long here, while ILivePlayer takes the camera id as a String.
         */
        void onConnectted(long cid);

        void onFail();
    }

    /**
     * Implicitly public static final. The value 4 also equals IPlayer.TPPE_MOBILE and 2 equals
     * TPPE_RECORD, so a mode and a type cannot be told apart by value.
     */
    int MODE_LIVE_AND_RECORD = 4;

    int MODE_LIVE = 2;

    /**
     * 获取设置设备的连接token
     *
     * @param Listener 异步返回connectToken
     */
    void getConnectionToken(CallBackListener<String> Listener);

    /**
     * 获取设置设备的连接token,同步返回Token
     *
     * @return
     */
    String getConnectionToken();

    /**
     * 使用连接token连接客户端
     *
     * @param connectToken
     * @param listener
     */
    void connectClient(String connectToken, ConnectClientListener listener);

    /**
     * 服务端连接cid
     *
     * @return
     */
    void connectServer(int connectMode, CallBackListener<Long> listener);

    /**
     * 服务端连接 同步返回结果
     *
     * @return
     */
    boolean connectServer(int connectMode);

    /**
     * 初始化针对采集数据的硬编码器, 必须先与initEncoder调用，采集到的视频数据才能编码并发送到服务端
     *
     * @param videoWidth  视频宽度
     * @param videoHeight 视频高度
     * @param videoFps    视频帧率
     */
    boolean initEncoder(int videoWidth, int videoHeight, int videoFps);

    /**
     * disConnectServer
     *
     * @return
     */
    void disconnect();

    /**
     * 连接服务端
     *
     * @param listener
     */
    @Deprecated
    void setOnConnectionAcceptedListener(OnConnectionAcceptedListener listener);

    /**
     * 连接服务端标志
     *
     * @param listener
     */
    @Deprecated
    void setOnDisconnectListener(OnConnectionClosedListener listener);


    /**
     * 采集预览数据并使用编码时，调用该接口
     */
    boolean processCameraPreview(int format, int width, int height, int y_stride,
                                 int uv_stride, ByteBuffer y_buffer,
                                 ByteBuffer uv_buffer);


    /**
     * 单独更新视频封面图。JEPG格式 用于云服务器，不推送到设备, 适用于移动端直播
     */
    boolean postCoverPicture(byte[] coverPicture, int length);


    /**
     * 将待编码的视频数据送给硬编机处理，移动端提供摄像头采集的视频数据使用 编码数据组成RTMP帧，发送给服务器
     *
     * @param in_data           ：待编码的原始数据
     * @param offset_Default_0: 待编码数据的偏移
     * @param input_data_length 待编码数据的长度
     * @param timer             ： 时间戳
     * @return 是否送数据成功(注意：不是送数据成功RtmpClient就发送了该数据，而是将该数据送进硬编机成功)
     */
    boolean sendVideoDataBuffer(ByteBuffer in_data, int offset_Default_0, int input_data_length,
                                long timer, int keyFrame);

    /**
     * 将待编码的音频数据送给硬编机处理， 如果待编码音频来源与麦克风，麦克风数据编码在SDK内部已经做了集成，用户不需要再处理“只针对走私有协议传输的音频数据”
     * 比如APP里使用stemp_io采集音频或者音频来源于其他
     *
     * @param in_data           ：待编码的原始数据
     * @param offset_Default_0: 待编码数据的偏移
     * @param timer             ： 时间戳
     * @return 是否送数据成功(注意：不是送数据成功RtmpClient就发送了该数据，而是将该数据送进硬编机成功)
     */
    boolean sendAudioDataBuffer(byte[] in_data, int offset_Default_0, long timer);

}
