/*
 * Uploads one file to Qiniu storage after checking the token, the file and the remote relative
 * path. A failed check is reported through callback.onError with code 256, and nothing is
 * uploaded. When the checks pass, it fills a StorageUploadInfo and tells the callback the upload
 * started. It then hands the file to an UploadManager built for one fixed host over http, with
 * QiniuUploadListener receiving the result.
 */
package com.beltetix.upload.qiniu;

import android.content.Context;
import android.text.TextUtils;

import com.beltetix.storage.QiniuToken;
import com.beltetix.storage.UploadCallback;
import com.beltetix.storage.StorageUploadInfo;
import com.bririrex.app.sdk.config.Constants;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.HashMap;

public class QiniuUploader {
	private Context context;
	public QiniuUploader(Context context){
		this.context = context;
	}
	
	public void upload(QiniuToken token,  File file,String  minte,String remoteRelPath,UploadCallback callback ){
		if(token==null || !token.isValid()){
			if(callback!=null){
				callback.onError(256, 
						new IllegalArgumentException("tonken is null or is invalid. VTokenQiniu:"+token));
			}
			return ;
		}
		if(file==null || !file.exists()){
			if(callback!=null){
				callback.onError(256, 
						new IllegalArgumentException("file not exists:"+file));
			}
			return ;
		}
		if(TextUtils.isEmpty(remoteRelPath) ){
			if(callback!=null){
				callback.onError(256, 
						new IllegalArgumentException("relativePath is empty."));
			}
			return ;
		}
		
		StorageUploadInfo info=new StorageUploadInfo();
		info.size=file.length();
		info.localPath=file.getAbsolutePath();
		// The remote path reported to callers is downPrePath plus the relative path, while the
		// upload key is the relative path alone.
		info.remotePath = token.downPrePath + remoteRelPath;
		if(callback!=null){  
			callback.onStart(info);
		}
		
		QiniuUploadListener listener = new QiniuUploadListener( this, info,callback);
		HashMap<String, String> params = new HashMap<String, String>(); 
		params.put("x:a", descriptionOrDefault(minte)); // 增加自定义a
		// The upload goes over http to the host the setting "qiniuUpHost" names.
		String upHost = Constants.get("qiniuUpHost", "").replaceFirst("^http://", "");
		// The zone holds only the configured host, so an empty setting leaves an empty host.
		Configuration config = new Configuration.Builder().zone(new FixedZone(new String[]{upHost})).useHttps(false).build();
		new UploadManager(config).put(file, remoteRelPath, token.token, listener, new UploadOptions(params, null, false, null, null)); 
	}
	
	private String descriptionOrDefault(String description ){
		if(TextUtils.isEmpty(description)){
			// An empty description becomes "desc_empty_" plus the current time in milliseconds, so
			// the x:a value is never empty.
			return "desc_empty_" +System.currentTimeMillis();
		}
		return description;
	}
	
	 
	 
}
