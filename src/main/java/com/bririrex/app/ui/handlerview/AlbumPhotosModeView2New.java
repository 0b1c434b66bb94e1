/*
 * Album list bound to folder key -10 of AlbumListDisplay that reloads through loadData(false)
 * whenever the config manager reports event 196611. Both constructors call setupFolder, which runs
 * init and registers this view; onDestroy runs the parent cleanup and then unregisters it. onEvent
 * returns false for every event.
 */
package com.bririrex.app.ui.handlerview;

import android.content.Context;
import android.util.AttributeSet;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.event.EventListener;

/**
 * 相册视图 功能：显示照片
 * 
 */
public class AlbumPhotosModeView2New extends AlbumListDisplay implements EventListener{

    public AlbumPhotosModeView2New(Context context) {
        super(context);
        setupFolder();
    }

    public AlbumPhotosModeView2New(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupFolder();
    }

    public void setupFolder() {
        super.init(-10);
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
