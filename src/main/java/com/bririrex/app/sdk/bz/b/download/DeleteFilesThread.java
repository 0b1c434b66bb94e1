/*
 * Deletes media files from a device on a background thread with the delete command. For
 * connectType 0 the whole list goes in one command; on success the files leave the manager's
 * queues and allTasks, listeners are notified, and with removeFromDb their photo or video rows are
 * deleted by name. For connect types other than 0 and 1 nothing is sent.
 */
package com.bririrex.app.sdk.bz.b.download;

import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.command.CommandSender;
import com.bririrex.app.sdk.command.CommandType;
import com.bririrex.app.sdk.utils.VRunnable;

import java.util.Collections;
import java.util.List;

class DeleteFilesThread extends VRunnable {

	final DeviceDownloadManager manager;
	final List files;
	final boolean removeFromDb;

	DeleteFilesThread(DeviceDownloadManager manager, String name, List files, boolean removeFromDb) {
		super(name);
		this.manager = manager;
		this.files = files;
		this.removeFromDb = removeFromDb;
	}

	@Override
	public void work() {
		if (manager.device.connectType == 0) {
			// errorCode 0 is the success case; any other code leaves tracking and database rows
			// untouched and only sends the failure notification.
			if (CommandSender.send(manager.device, CommandType.RES_EVENT_DEL, files).errorCode == 0) {
				manager.removeFromQueues(files, true);
				manager.deviceMgr.notifyMessage(198401, files);
				if (removeFromDb) {
					for (MediaItem deleteFile : (List<MediaItem>)files) {
						if(deleteFile.isVideo()) {
							manager.deviceMgr.videoDao.delete(deleteFile.name);
						}else {
							manager.deviceMgr.photoDao.delete(deleteFile.name);
						}
					}
				}
			} else {
				manager.deviceMgr.notifyMessage(198402, files);
			}
		} else if (manager.device.connectType == 1) {
			// Sends one delete per file. Each success drops that file from tracking, and no
			// database rows are removed.
			for (MediaItem deleteFile : (List<MediaItem>)files) {
				if (CommandSender.send(manager.device, CommandType.RES_EVENT_DEL, deleteFile).errorCode == 0) {
					manager.removeFromQueues(Collections.singletonList(deleteFile), true);
				}
			}
		}
	}
}
