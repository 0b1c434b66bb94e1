package com.lorsavex.sdk.api;

/**
 * Adds time-range playback, seek, pause and resume on top of IPlayer.
 */
public interface IRecordPlayer extends IPlayer {
    /**
     * 播放回调
     */
    interface OnCompletedListener {
        /**
         * 播放结束
         */
        void onCompletion();
    }

    /**
     * 准备回调
     */
    interface OnPreparedListener {
        /**
         * The duration is an int and its unit is not stated.
         */
        void onPrepared(int duration);
    }

    /**
     * 播放位置回调
     */
    interface OnPlayPositionChangeListener {
        /**
         * The int argument is named as milliseconds, while play documents its times in seconds.
         * For example, 90 s would arrive as 90000.
         */
        void onPlayPositionChange(int timeStampMS);
    }

    /**
     * 播放错误回调
     */
    interface OnErrorListener {

        /**
         * Same code-and-text shape as IPlayer.PlayError.
         */
        void onError(int msgId, String extra);
    }

    /**
     * 缓冲事件回调
     */
    interface OnBufferStateslistener {
        /***
         * 开始缓冲
         */
        void onBufferStart();

        /**
         * 播放数据处于异常状态，部分数据发生卡顿
         *
         * @param percent 缓冲百分比
         */
        void onBufferStates(int percent);
        /**
         * 缓冲结束
         */
        void onBufferEnd();
    }

    /**
     * 播放指定时间段的录像
     *
     * @param deviceId  设备ID
     * @param startTime 开始时间 秒
     * @param endTime   结束时间 秒
     */
    void play(String deviceId, long startTime, long endTime);


    /**
     * 播放指定时间段的录像
     *
     * @param deviceId  设备ID
     * @param startTime 开始时间 秒
     * @param endTime   结束时间 秒
     */
    void play(String deviceId, long startTime, long endTime,long playPosition);
    /**
     * 设置播放完成回调接口
     *
     * @param onCompletedListener 播放完成回调接口
     */
    void setOnCompletedListener(OnCompletedListener onCompletedListener);

    /**
     * 设置播放准备完成回调接口
     *
     * @param onPreparedListener 播放准备完成回调接口
     */
    void setOnPreparedListener(OnPreparedListener onPreparedListener);

    /**
     * 设置播放位置改变回调
     *
     * @param onPlayPositionChangeListener 播放位置改变回调
     */
    void setOnPlayPositionChangeListener(OnPlayPositionChangeListener onPlayPositionChangeListener);

    /**
     * 设置播放错误回调
     *
     * @param onErrorListener 播放错误回调
     */
    void setOnErrorListener(OnErrorListener onErrorListener);

    /**
     * 设置缓冲事件监听
     *
     * @param onBufferStateslistener 缓冲事件回调
     */
    void setOnBufferStateslistener(OnBufferStateslistener onBufferStateslistener);


    /**
     * 停止播放
     */
    void stop();

    /**
     * 获取当前播放时间戳
     *
     * @return 当前播放时间戳
     */
    int getPosition();

    /**
     * 定位当前时间
     *
     * @param position 指定定位时间戳
     * @return 是否定位成功
     */
    boolean seek(long position);
    /**
     * 暂停播放
     */
    void pause();

    /**
     * 恢复播放
     */
    void resume();

}
