/*
 * Saves an image that Volley has loaded into the device folder under a "down_" name, then
 * registers it as a local photo. It first copies the cached file from disk. It re-encodes the
 * in-memory bitmap only when that copy fails.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

import android.graphics.Bitmap;

import com.beltetix.filecache.ImageCacheManager;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.album.model.EventRecord;
import com.bririrex.app.sdk.bz.album.model.PhotoItem;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.ImageUtils;
import com.bririrex.app.ui.helper.ToastUtils;

import java.io.File;
import java.text.MessageFormat;

/**
 * descrip: 下载图片监听器
 *
 */
class ImageDownloadListener implements ImageLoader.ImageListener {
	String url;

	public ImageDownloadListener(String url) {
		this.url = url;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
	}

	@Override
	public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
		String fileName = "down_" + FileUtils.getFileName(url);
		String filePath = StoragePaths.getDeviceDir((DeviceInfo) null, 0) + fileName;
		File file = new File(filePath);
		// An existing file with that name is left alone; only a toast reports it.
		if (file.exists()) {
			ToastUtils.show(MessageFormat.format(SdkManager.getInstance().context.getString(R.string.exist_device_file), fileName));
		}
		else {
			//先尝试拷贝
			if (!FileUtils.copyFile(ImageCacheManager.getInstance().getDiskPaht(container.getRequestUrl()), filePath)) {
				//拷贝失败保存bitmap
				Bitmap bitmap = container.getBitmap();
				if(bitmap != null) {
					Bitmap.Config config = bitmap.getConfig();
					if(config == null) {
						// A bitmap can report a null config, so RGB_565 is used for the copy in
						// that case.
						config = Bitmap.Config.RGB_565;
					}
					// The copy is saved and then recycled; the container's own bitmap is not
					// recycled here.
					bitmap = bitmap.copy(config, false);
					ImageUtils.saveBitmap(bitmap, filePath);
					bitmap.recycle();
				}
			}
			// The file is checked again because both the copy and the save can fail; when no file
			// exists, nothing is recorded.
			if (new File(filePath).exists()) {
				PhotoItem item = new PhotoItem(file);
				item.fileType = 0;
				// The File object reads its length from disk now, so it reflects the newly written
				// file.
				item.fileSize = file.length();
				item.createTime = EventRecord.create();

				SdkManager.getInstance().configManager.photoDao.insert(item);
				SdkManager.getInstance().configManager.scanFiles(new String[]{item.filePath});
				SdkManager.getInstance().configManager.notifyMessage(196611, null);
				ToastUtils.show(MessageFormat.format(SdkManager.getInstance().context.getString(R.string.saved_to_path), filePath));
			}
		}
	}
}
