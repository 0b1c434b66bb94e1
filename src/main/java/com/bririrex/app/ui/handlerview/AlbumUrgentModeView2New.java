/*
 * Album list that reloads through loadData(false) whenever the config manager reports event
 * 196611. Both constructors call setupFolder, which runs the parent init and registers this view;
 * onDestroy runs the parent cleanup first and then unregisters it. onEvent returns false for every
 * event.
 */
package com.bririrex.app.ui.handlerview;

import android.content.Context;
import android.util.AttributeSet;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.event.EventListener;

/**
 * 相册视图 功能：显示紧急加锁事件
 * 
 */
public class AlbumUrgentModeView2New extends AlbumListDisplay implements EventListener {

    
    public AlbumUrgentModeView2New(Context context) {
        super(context);
        setupFolder();
    }

    public AlbumUrgentModeView2New(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupFolder();
    }

    public void setupFolder() {
        //AlbumListDisplay里面类似keyfolder的参数为-30
        super.init(-30);
        //注册
        SdkManager.getInstance().configManager.register(196611, this);
    }

    @Override
    public boolean onEvent(int event, Object data) {
        switch (event) {
            case 196611:
                super.loadData(false);
                break;
            default:

                break;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SdkManager.getInstance().configManager.unregister(this);
    }

}
