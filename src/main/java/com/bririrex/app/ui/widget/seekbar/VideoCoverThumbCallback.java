/*
 * UpdateCallback for the cover bar's thumbnail extraction, which forwards results to
 * seekBar.showThumbnail. A single Bitmap is shown as is, and a list is shown one bitmap at a time
 * with a 100 ms sleep before each. Null params are ignored, the other events do nothing, and
 * isCancelled always reports false.
 */
package com.bririrex.app.ui.widget.seekbar;

import android.graphics.Bitmap;

import com.bririrex.app.sdk.bz.videooperate.UpdateCallback;
import com.bririrex.app.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;

class VideoCoverThumbCallback implements UpdateCallback {

	VideoCoverThumbCallback(VideoCoverThumbLoadTask task) {
		this.task = task;
	}

	final VideoCoverThumbLoadTask task;
	@Override
	public void onProgress(String taskId) {
		
	}

	@Override
	public void onError(String taskId) {
	}

	@Override
	public void onComplete(String taskId) {		
	}

	@Override
	public void onStatusChanged(String taskId, int status, Object params) {
		if(params!=null){
			if(params instanceof Bitmap){
				task.seekBar.showThumbnail((Bitmap)params);
			}
			if(params instanceof List){
				Logger.debug("VideoCoverSelSeekBar", "get bitmap list");
				for(Bitmap bitmap:(ArrayList<Bitmap>)params){
					Logger.debug("VideoCoverSelSeekBar", "add one thumb");
					try {
						Thread.sleep(100);
					} catch (Exception e) {
					}
					task.seekBar.showThumbnail(bitmap);
				}
			}
			
		}
	}

	@Override
	public boolean isCancelled(){
		return false;
	}
}
