/*
 * Handles a pick in the folder list. It closes the popup, marks the cursor as started, loads that
 * bucket's images, records the bucketId as currentPosition and shows the folder name.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.AdapterView;

 class SharingImageClickListener implements AdapterView.OnItemClickListener {
	final SharingImageSelectActivity activity;

	SharingImageClickListener(SharingImageSelectActivity a) {
		activity = a;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.folderPopup.dismiss();
		activity.cursorStarted = true;
		activity.loadImagesForFolder(activity.folderAdapter.getBucket(position));
		activity.currentPosition = activity.folderAdapter.getBucket(position).bucketId;
		activity.showFolderName(activity.folderAdapter.getBucket(position));
	}
}
