package com.bririrex.app.ui.helper;

import com.beltetix.filecache.ImageCacheManager;

/**
 * 界面公共部分的初始化，在SDK模块初始化之后调用
 */
public class UiInitHelper {

    /**
     * Builds the image cache (memory and disk) that the screens' network images share.
     */
    public static void init() {
        ImageCacheManager.getInstance();
    }
}
