/*
 * Defines the contract shared by live players: the OnPlayingListener callbacks, talk start and
 * stop, and the integer codes a player posts to its UI handler to report progress.
 */
package com.lorsavex.sdk.api;

public interface ICommonLivePlayer extends IPlayer {

    /**
     * Zero is the success result, matching the zero checks LivePlayer applies to its connect
     * calls.
     */
    static final int RETURN_SUCCESS = 0;

    static final int MSG_PLAY_CONNECT_ERROR = 1;

    /**
     * LivePlayer posts PREPAREING first, then CONNECTTING on a zero connect result or
     * MSG_PLAY_CONNECT_ERROR otherwise; stop posts STOPING then STOPPED.
     */
    static final int MSG_PLAY_PREPAREING = 10000;
    static final int MSG_PLAY_CONNECTTING = 10001;
    static final int MSG_PLAY_PREPARED = 10002;
    static final int MSG_PLAY_OFFLINE = 10003;
    static final int MSG_PLAY_STOPING = 10004;
    static final int MSG_PLAY_ERROR = 10005;
    static final int MSG_PLAY_STOPPED = 10006;

    interface OnPlayingListener {

        /**
         * 播放失败回调
         *
         * @param errorCode 返回码
         * @param msg       异常信息
         */
        void onError(int errorCode, String msg);

        /**
         * 准备中
         */
        void onPreparing();

        /**
         * 连接中
         */
        void onConnecting();

        /**
         * 设备离线
         */
        void onDeviceOffline();

        /**
         * 已开始*
         * @param latency 服务器和客户端延时
         */
        void onLiving(long latency);

        /**
         * 停止中
         */
        void onStoping();
        /**
         * 已停止*
         */
        void onStopped();

    }

    /**
     * 设置播放监听
     *
     * @param onPlayingListener 播放事件监听
     */
    void setOnPlayingListener(OnPlayingListener onPlayingListener);


    /**
     * 开始对讲
     */
    void startTalk();

    /**
     * 停止对讲
     */
    void stopTalk();
}
