/*
 * Holds the views of one album grid cell and the file currently bound to it. GridFileAdapter
 * stores it as the cell's tag and rebinds it on reuse.
 */
package com.bririrex.app.ui.activity.car;

import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.sdk.bz.album.model.MediaItem;

/**
 * 文件项的界面对象的封装
 */
public class ThumbHolder {

    /**
     * 文件项视图
     */
    public ImageView   coverImage;
    public ImageView   selectIcon;//选中时显示
    public ImageView   lockIcon;//视频文件显示
    public TextView durationText;//视频文件显示
    public ImageView   checkMark;//选中时显示
    /** 该文件项目对应的文件信息对象 */
    public MediaItem file;

}
