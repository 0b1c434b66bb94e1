package com.bririrex.app.sdk.bz.media.share;

import com.bririrex.app.sdk.bz.paiyouq.model.ResObj;

import java.util.ArrayList;

/**
 * 分享编辑中的媒体：为正在编辑的故事选中的图片和视频，发布页和图片浏览共用同一个列表
 */
public class MediaManager {
    private static MediaManager instance;

    /** The media chosen for the story being edited, in order. */
    public ArrayList<ResObj> selectedResObjs = new ArrayList<ResObj>();

    public static synchronized MediaManager getInstance() {
        if (instance == null) {
            instance = new MediaManager();
        }
        return instance;
    }
}
