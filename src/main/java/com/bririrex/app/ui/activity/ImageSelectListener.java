/*
 * Maps the SectionInfo tag of a tapped image to an index in the activity's media list and opens
 * the pager at that index.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.sdk.bz.paiyouq.model.ResObj;

/**
 * descrip: 在复用框中选中图片的监听器
 *
 */
class ImageSelectListener implements View.OnClickListener {
	final OnroadTravelDetailActivity activity;

	ImageSelectListener(OnroadTravelDetailActivity context) {
		activity = context;
	}

	@Override
	public void onClick(View v) {
		SectionInfo tag = (SectionInfo) v.getTag();
		int position = 0;
        for(int i = 0; i < activity.mediaObjects.size(); i++) {
            ResObj resObj = activity.mediaObjects.get(i);
			// With showFirst the match is on remotePath, otherwise on localPath. With showThird
			// the first match wins, otherwise the last match wins. No match leaves position at 0.
			if(tag.showFirst) {
				if(tag.text.equals(resObj.remotePath)) {
					position = i;
					if(tag.showThird) {
						break;
					}
                }
			}
			else if(tag.text.equals(resObj.localPath)) {
				position = i;
				if(tag.showThird) {
					break;
				}
            }
        }
		activity.openImagePager(tag.showSecond, position);
	}
}
