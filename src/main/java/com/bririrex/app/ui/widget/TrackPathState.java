package com.bririrex.app.ui.widget;

import android.graphics.Path;

import com.bririrex.app.sdk.bz.i.location.TrackSegment;

/**
 * Progress of drawing one track segment, shared by TrackDrawTask and the view: the path being
 * built, a status where 2 means complete, and a flag set when drawing fails.
 */
class TrackPathState {
    TrackSegment track;     //当前要绘制的轨迹段
    boolean finished;       //绘制出错时置为true
    int status;             //绘制状态，2表示绘制完整
    Path path;              //轨迹段绘制路线


    //初始化绘制线程状态
    TrackPathState() {
        //初始化参数
        finished = false;
        status = 0;
        // 创建新路径
        path = new Path();
    }

    boolean isComplete() {
        return status == 2;
    }

}
