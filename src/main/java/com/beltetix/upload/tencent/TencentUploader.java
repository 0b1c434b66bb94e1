/*
 * Builds a Tencent UploadManager for the given app id with file type File and a null last
 * argument, keeping it with the context.
 */
package com.beltetix.upload.tencent;

import android.content.Context;

import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;

public class TencentUploader {

	private Context context;
	private UploadManager uploadManager;
	private String appId;
	public TencentUploader(Context context, String appId ){
		this.context = context;
		this.appId=appId;
		uploadManager=new UploadManager(context,appId, Const.FileType.File,null);
		 
	}
	
}
