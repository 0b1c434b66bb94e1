/*
 * Builds and runs a sequential upload of everything a resfrag or event needs, then hands saving to
 * SaveResfragTask. shareResfrag copies the resfrag, builds uploadList and requiredUploads, shows a
 * delayed progress dialog and starts LoginCheckTask, which uploads the first item. Each finished
 * upload calls back through UploadCallback into onUploadResult, which advances uploadIndex and
 * calls uploadNext until the list is done. The task classes in this package read and write these
 * package-private fields directly, so the fields are the shared state of one share run.
 */
package com.bririrex.app.ui.handlerview;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.CityCode;
import com.bririrex.app.sdk.bz.paiyouq.model.EventInfo;
import com.bririrex.app.sdk.bz.paiyouq.model.ResObj;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.paiyouq.model.UploadInfo;
import com.bririrex.app.sdk.bz.paiyouq.tracks.PaiyouqManager;
import com.bririrex.app.sdk.storage.SnapshotFiles;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.helper.DisplayUtil;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.social.SharePlatform;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 分享上传
 *
 */
public class ShareUploadHandler extends HandlerViewBase {
	PaiyouqManager resourceManager ;
	SharePlatform listener;
    AbsActionbarActivity activity;
    Resfrag resfrag;
    boolean isEdit,isEvent;
    EventInfo eventInfo;
    String source;
    private boolean allowCompress,uploadAll;
    LoadingDialog progressDialog = null;
    /**
     * Target size for the cover thumbnail, set in shareResfrag from the screen's shorter side and
     * that width times 9/16.
     */
    int imageWidth = 0, imageHeight = 0;
    /**
     * Failure count per upload item; entries are removed on success, so after the last item its
     * size is the number of items given up on.
     */
    HashMap<UploadInfo, Integer> failCounts = new HashMap<>();

    List<UploadInfo> uploadList = new ArrayList<UploadInfo>();
    /**
     * 顺序执行的记录
     */
    int uploadIndex = 0;
    /**
     * 记录所有的上传记录
     */
    LinkedHashMap<String, UploadInfo> uploadedMap = new LinkedHashMap<String, UploadInfo>();
    /**
     * 记录必须上传的文件
     */
    HashSet<UploadInfo> requiredUploads = new HashSet<>();
    /** 上一次点击分享的时间 */
    private long lastClickTime = System.currentTimeMillis();    
    /**
     * Format string with one argument, filled with an empty string or a progress suffix such as
     * "(2/4) 25%".
     */
    private String progressFormat;
    /** 封面 */
    UploadInfo coverInfo;

    public ShareUploadHandler(Context context, View rootView) {
        super(context, rootView);
        resourceManager = SdkManager.getInstance().userManager.paiyouqManager;
        progressFormat = getString(R.string.share_upload_prompt);
    }
    public synchronized void setListener(SharePlatform listener) {
		this.listener = listener;
	}
    
    public void setSource(String source) {
        this.source = source;
    }
    
    public synchronized SharePlatform getListener() {
        return listener;
    }
   
    /**
     * With allowCompress, the event's resfrag is uploaded with compression and uploadAll both on.
     * Otherwise no upload happens and EventDeleteTask runs with isEdit as its deleteLocal flag.
     */
    public synchronized void shareEvent(AbsActionbarActivity activity,EventInfo event,boolean allowCompress, boolean isEdit) {
        this.eventInfo = event;
        this.isEdit = isEdit;
        isEvent = eventInfo != null;

        if(isEvent){
            if(isEdit){
                progressFormat = getString(R.string.event_update_progress);
            }else{
                progressFormat = getString(R.string.event_submit_progress);
            }
        }
        if(allowCompress){
            shareResfrag(activity, event.resfrag,true,true);
        }else{
            TaskExecutor.execute(new EventDeleteTask(this, event, isEdit, activity));
        }
    }

    public synchronized void shareResfrag(AbsActionbarActivity activity,Resfrag resfrag,boolean allowCompress,boolean uploadAll) {
        // Calls less than 1000 ms after the last accepted one are ignored; lastClickTime starts at
        // construction, so a call within the first second is ignored too.
        long timeGap = System.currentTimeMillis() - lastClickTime;
        if (timeGap >= 1000) {
            lastClickTime = System.currentTimeMillis();
        }else{
            return;
        }
        this.activity = activity;
        this.allowCompress = allowCompress;
        this.uploadAll = uploadAll;
        // Works on a copy with freshly cloned resource objects, because upload results write
        // remote paths into this.resfrag and SaveResfragTask removes entries from its list.
        this.resfrag = resfrag.clone();
        this.resfrag.resobjs = new ArrayList<>();
        if(resfrag.resobjs != null){
        	for(ResObj resobj:resfrag.resobjs){
        		this.resfrag.resobjs.add(resobj.clone());
        	}
        }
        
        // uploadedMap is not cleared, so a file already uploaded by this handler is reused in a
        // later share.
        uploadIndex = 0;
        uploadList.clear();
        failCounts.clear();
        requiredUploads.clear();
        coverInfo = null;
        // A cover that is already a URL needs no upload; a local cover is queued first and is
        // always required.
        if (!StringUtils.isEmpty(this.resfrag.coverPath) && !StringUtils.isUrl(this.resfrag.coverPath)) {
        	coverInfo = new UploadInfo();
        	coverInfo.resType = 1;
        	coverInfo.localPath = this.resfrag.coverPath;
        	coverInfo.createTime = System.currentTimeMillis();
        	coverInfo.duration = 0L;
            coverInfo.isAllowCompress = isAllowCompress(allowCompress, coverInfo.localPath, this.resfrag.typeId, coverInfo.resType);
            coverInfo.compressMaxLenght = getCompressMaxLength(this.resfrag);
        	uploadList.add(coverInfo);
        	requiredUploads.add(coverInfo);
        }

        // A track needs both an existing thumbnail file and an existing GPS data file. If either
        // is missing, the share stops with a retry toast before any upload starts.
        if (this.resfrag.track != null) {
            this.resfrag.track.userId =SdkManager.getInstance().userManager.getCurrentUser().serverUserId;

            // 添加缩略图
            boolean succeed = false;
            if (!StringUtils.isEmpty(this.resfrag.track.thumbUrl)) {
                // 缩略图文件是否存在
                File thumbFile = new File(this.resfrag.track.thumbUrl);
                if (thumbFile.exists()) {
                    succeed = true;
                    UploadInfo info = new UploadInfo();
                    info.resType = 4;
                    info.localPath = this.resfrag.track.thumbUrl;
                    info.createTime = this.resfrag.track.createTime;
                    info.duration = this.resfrag.track.totalTime*1000L;
                    info.isAllowCompress = isAllowCompress(allowCompress, info.localPath, this.resfrag.typeId, info.resType);
                    info.compressMaxLenght = getCompressMaxLength(this.resfrag);
                    // When the thumbnail is also the cover, the cover entry takes over the
                    // thumbnail's type and times instead of queuing the same file twice.
                    if (coverInfo != null && coverInfo.localPath.equals(info.localPath)) {
                    	coverInfo.resType = info.resType;
                    	coverInfo.createTime = info.createTime;
                    	coverInfo.duration = info.duration;
                    }else{
	                    uploadList.add(info);
	                    requiredUploads.add(info);
                    }
                }
            }

            // 添加gps信息
            if (succeed && !StringUtils.isEmpty(this.resfrag.track.gpsDataPath)) {
                // gps文件是否存在
                File thumbFile = new File(this.resfrag.track.gpsDataPath);
                if (thumbFile.exists()) {
                    succeed = true;
                    UploadInfo info = new UploadInfo();
                    info.resType = 3;
                    info.localPath = this.resfrag.track.gpsDataPath;
                    info.createTime = this.resfrag.track.createTime;
                    info.duration = this.resfrag.track.totalTime*1000L;
                    info.isAllowCompress = isAllowCompress(allowCompress, info.localPath, this.resfrag.typeId, info.resType);
                    info.compressMaxLenght = getCompressMaxLength(this.resfrag);
                    uploadList.add(info);
                    requiredUploads.add(info);
                }else{
                	succeed = false;
                }
            }else{
                succeed = false;
            }

            if (!succeed) {
                ToastUtils.showLong(R.string.gps_data_generating_retry_later);
                return;
            }
        }
        for (ResObj obj : this.resfrag.resobjs) {
        	UploadInfo info = new UploadInfo();
        	info.resType = obj.type;
        	info.localPath = obj.localPath;
            info.des = obj.des;
        	info.createTime = obj.createTime;
        	info.duration = obj.duration;
            info.isAllowCompress = isAllowCompress(allowCompress, info.localPath, this.resfrag.typeId, info.resType);
            info.compressMaxLenght = getCompressMaxLength(this.resfrag);
            // As with the thumbnail, an object sharing the cover path is merged into the cover
            // entry rather than queued again.
            if (coverInfo != null && coverInfo.localPath.equals(info.localPath)) {
            	coverInfo.resType = info.resType;
            	coverInfo.des = info.des;
            	coverInfo.createTime = info.createTime;
            	coverInfo.duration = info.duration;
	        }else{
	        	// Type 2 objects are always required. Their thumbnail is queued just before them
	        	// as a required type-1 upload, but only when a cover entry exists and its path
	        	// differs from the thumbnail path.
	        	if(info.resType == 2){
	        		requiredUploads.add(info);
	        		if(coverInfo != null && !coverInfo.localPath.equals(obj.thumbPath)){
		        		UploadInfo thumbInfo = new UploadInfo();
		        		thumbInfo.resType = 1;
			        	thumbInfo.localPath = obj.thumbPath;
			        	thumbInfo.createTime = obj.createTime;
			        	thumbInfo.duration = obj.duration;
			        	thumbInfo.isAllowCompress = isAllowCompress(allowCompress, thumbInfo.localPath, this.resfrag.typeId, thumbInfo.resType);
			        	thumbInfo.compressMaxLenght = getCompressMaxLength(this.resfrag);
			        	requiredUploads.add(thumbInfo);
			        	uploadList.add(thumbInfo);
	        		}
	        	}
	        	uploadList.add(info);
	        }
        }
        // Without uploadAll, every queued item becomes required, so any item that fails three
        // times aborts the share. With it, only the cover, track files, type 2 objects and their
        // thumbnails can abort it.
        if (!uploadAll) {
        	for (UploadInfo up : uploadList) {
        		requiredUploads.add(up);
        	}
        }
        
        progressDialog = LoadingDialog.create(context, String.format(progressFormat, ""));
        progressDialog.showDelayed(300);
        DisplayMetrics dm = DisplayUtil.getDisplayMetrics(activity);
        // Width and height are swapped as needed so the values do not depend on orientation; 1920
        // by 1080 in landscape gives imageWidth 1080 and imageHeight 607.
        int sw = Math.min(dm.widthPixels, dm.heightPixels);
        int sh = Math.max(dm.widthPixels, dm.heightPixels);
        dm.heightPixels = sh;
        dm.widthPixels = sw;
		imageWidth = dm.widthPixels;
		imageHeight = dm.widthPixels*9/16;
		
		//先检查登录，登录成功则上传
		TaskExecutor.execute(new LoginCheckTask(this));
    }
    
    /**
     * 更新上传的进度
     */
    void updateProgress(UploadInfo info) {
    	// Recreates or reshows the dialog, so progress can be shown even if the dialog was never
    	// created or was dismissed.
    	if (progressDialog == null) {
    		Logger.debug("ShareUploadHandler", "updateProgress progressDlg == null, new progress");
    		progressDialog = LoadingDialog.create(context, String.format(progressFormat, ""));
    	}
    	if (!progressDialog.isShowing()) {
    		Logger.debug("ShareUploadHandler", "updateProgress !progressDlg.isShowing(), progressDlg.show(300)");
    		progressDialog.showDelayed(300);
    	}
    	
    	// The percent uses long arithmetic and is skipped when total is 0 to avoid division by
    	// zero; index 1 of 4 with 512 of 2048 shows "(2/4) 25%".
    	if(0 != info.total) {
    		progressDialog.setMessage(String.format(progressFormat, "(" + (uploadIndex + 1) + "/" + uploadList.size() + ") " + (info.current * 100L / info.total) + "%"));
    	}else {
    		progressDialog.setMessage(String.format(progressFormat, "(" + (uploadIndex + 1) + "/" + uploadList.size() + ") 0%"));
    	}
    }

    /**
     * 上传列表中下一个元素
     */
    private void uploadNext() {
    	// Same cache check as LoginCheckTask: a path in uploadedMap is not uploaded again, and its
    	// stored result is passed to onSuccess at once.
    	if (uploadIndex < uploadList.size()) {
	    	UploadInfo info = uploadList.get(uploadIndex);
			UploadInfo nu = uploadedMap.get(info.localPath);
			if (nu != null) {
				updateProgress(nu);
	        	uploadCallback.onSuccess(nu);
			}else {
				updateProgress(info);
				resourceManager.upload(info, uploadCallback);
			}
    	}
    }
    /**
     * 上传结果
     * @param succeed
     */
    void onUploadResult(boolean succeed) {
    	// true aborts the whole share with the network error toast, and false moves to the next
    	// item. After the last item the save runs unless every item ended in failCounts, as with
    	// three optional items that each failed three times.
    	if (succeed) {
            progressDialog.dismiss();
            ToastUtils.show(R.string.network_not_available);
    	}else {
    		// UploadCallback.onError decrements uploadIndex before a retry, so this increment
    		// lands on the same item again.
    		uploadIndex++;
        	if (uploadIndex < uploadList.size()) {
        		uploadNext();
        	}else if (failCounts.size() == uploadList.size()) {
        	    progressDialog.dismiss();
                ToastUtils.show(R.string.network_not_available);
        	}else {
        		TaskExecutor.execute(new SaveResfragTask(this));
        	}
    	}
    }

    /**
     * A single callback serves every upload started by this handler.
     */
    UploadCallback uploadCallback = new UploadCallback(this);

	/**
	 * Only image types that are not GIFs are compressed. Outside typeId 2, photos of the album
	 * or recognised as snapshots are sent uncompressed.
	 */
	private static boolean isAllowCompress(boolean allowCompress, String filePath, int typeId, int resType) {
        boolean result = allowCompress && UploadInfo.isImageFile(resType) && !FileUtils.isGif(filePath);
        if (result) {
        	if (typeId != 2) {
        		result = SdkManager.getInstance().configManager.photoDao.find(filePath, false) == null && !SnapshotFiles.isSnapshot(filePath);
        	}
        }
        return result;
	}
	
	/**
	 * 获取图片压缩最大长度
	 **/
	private static long getCompressMaxLength(Resfrag resfrag) {
		long result = 1048576;//默认1M
		// Only a traffic event whose area code maps to city code 315 lowers the limit to 512000;
		// anything else keeps 1048576.
		if (resfrag != null && resfrag.trafficEvt != null) {
			int cityCode = CityCode.getCityCodeFromSeverData(resfrag.trafficEvt.areaCode, true);
			switch (cityCode) {
			case 315:
				result = 512000L;
				break;
			}
		}
		return result;
	}
}
