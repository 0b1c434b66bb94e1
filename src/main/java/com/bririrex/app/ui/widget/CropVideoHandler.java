/*
 * Handles player messages for a video crop view on the UI side. It relayouts the surface, shows or
 * hides a loading progress bar from a buffered percentage, resumes download progress updates and
 * starts the next url. Code 259 can schedule 515 on the view's player handler 1.5 s later; 515
 * hides the bar and re-enables the download layout. Every message is logged with both args before
 * dispatch.
 */
package com.bririrex.app.ui.widget;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.Logger;

class CropVideoHandler extends WeakHandler<CropVideoView> {
    final CropVideoView cropView;

    CropVideoHandler(CropVideoView cropView, CropVideoView resource) {
        super(resource);
        this.cropView = cropView;
    }
    
    @Override
    public void handleMessage(Message msg) {
       Logger.log("CropVideoView", "handleMessage msg=" + String.valueOf(msg.arg1) +
             " "+String.valueOf(msg.arg2) + " "+msg.toString());
       switch (msg.what) {
            // 274 only relayouts the surface.
            case 274:
                cropView.updateSurfaceLayout();
                break;
            case 259: // buffering progress
                // The first buffering report after autoPlay is set relayouts the surface once,
                // then clears the flag so later reports skip this step.
                if(cropView.autoPlay) {
                    cropView.autoPlay = false;
                    cropView.updateSurfaceLayout();
                }
                // A report without a Bundle carries no percentage, so only the autoPlay step above
                // applies.
                if(msg.obj==null) {
                    break;
                }
                Bundle bundle = (Bundle)msg.obj;
                int cache_value = bundle.getInt("cache_value");
                
                // At 100 or more, a visible bar is scheduled to hide 1.5 s later via 515, and
                // loading is set if a download is running. Below 100, the bar is shown only when
                // it is hidden and a download is running.
                if(cache_value >= 100) {
                    if(cropView.progressBar.getVisibility()==View.VISIBLE) {
                        if(cropView.downHandler.isDownloading()) {
                            cropView.loading = true;
                        }
                        cropView.playerHandler.sendEmptyMessageDelayed(515, 1500);
                    }
                }else {
                    if(cropView.progressBar.getVisibility()!=View.VISIBLE
                            && cropView.downHandler!=null && cropView.downHandler.isDownloading()) {
                        cropView.progressBar.setVisibility(View.VISIBLE);
                        // The download layout is disabled only while loading is false; message 515
                        // enables it again.
                        if(!cropView.loading) {
                            cropView.downHandler.downLayout.setEnabled(false);
                        }
                    }
                }
                break;
            case 260:
                // Resumes progress updates only for a paused download.
                if(cropView.downHandler!=null && cropView.downHandler.isPaused) {
                    cropView.downHandler.restartProgressUpdate();
                }
                break;
            case 515: // hide the loading indicator
                if(cropView.progressBar.getVisibility()==View.VISIBLE) {
                    cropView.progressBar.setVisibility(View.GONE);
                    cropView.downHandler.downLayout.setEnabled(true);
                }
                break;
            case 265: // open the next url
                // The url is read from the Bundle under the key "url"; a missing Bundle or url
                // means the message is ignored.
                if(msg.obj!=null && ((Bundle)msg.obj).getString("url")!=null) {
                   cropView.playNext(((Bundle)msg.obj).getString("url"));
                }
                break;
            default:
                break;
       }
    }
}
