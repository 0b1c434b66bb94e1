/*
 * Uploads files to Alibaba Cloud OSS with two clients: one for the image bucket and one for every
 * other bucket name. It also works out the CDN URL each object will be reachable at. uploadFile
 * checks the file, fills a StorageUploadInfo with size, local path and remote URL, calls onStart,
 * then starts an asynchronous put. Its progress and completion callbacks post back through
 * mainHandler. The CDN base URLs are static, so the setters change them for every instance.
 */
package com.beltetix.storage.aliyun;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.utils.HttpUtil;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.beltetix.storage.BucketType;
import com.beltetix.storage.UploadCallback;
import com.beltetix.storage.auth.TokenProvider;
import com.beltetix.storage.StorageUploadInfo;

import java.io.File;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class AliyunUploadManager {

    /**
     * Static and mutable: shared by all instances and replaced through setCdnUrls; getCdnUrl picks
     * one per bucket type.
     */
    private static String FILE_CDN_URL = "http://cdn.file.cloud.example";
    private static String VIDEO_CDN_URL = "http://cdn.video.cloud.example";
    private static String DATA_CDN_URL = "http://cdn.data.cloud.example";

    private OSS primaryClient;
    private OSS secondaryClient;
    /**
     * Bound to the main looper; the package's callback classes post through it so user callbacks
     * run on the UI thread.
     */
    Handler mainHandler;
    private Context context;
    private TokenProvider credentials;
    private String primaryEndpoint;
    /**
     * When non-null, each upload attaches callback parameters built by CallbackParams(this).
     */
    String callbackParam;

    /**
     * A null or empty argument keeps the current value, so one URL can be changed alone, as
     * setUploadConfig and setDownloadConfig do.
     */
    public void setCdnUrls(String file, String video, String data){
        if(!TextUtils.isEmpty(file)){
            FILE_CDN_URL = file;
        }
        if(!TextUtils.isEmpty(video)){
            VIDEO_CDN_URL = video;
        }
        if (!TextUtils.isEmpty(data)){
            DATA_CDN_URL = data;
        }
        Log.v("ALiYunUploadMgr", "ALI_OSS_IMG_CDNURL = " + FILE_CDN_URL
                + ", ALI_OSS_VIDEO_CDNURL = " + VIDEO_CDN_URL
                + ", ALI_OSS_DATA_CDNURL = " + DATA_CDN_URL);
    }

    /**
     * Account of the primary client, which serves the image bucket, and the base URL its objects
     * are downloaded from. Requests are signed with the short-lived credentials the token
     * provider fetches, so the app id and secret are not used on the phone.
     */
    public void setUploadConfig(String appId, String secret, String downloadUrl){
        // Only the download URL is used, as the image CDN base; video and data bases are left as
        // they are.
        setCdnUrls(downloadUrl, null, null);
    }

    /**
     * Same for the secondary client, which serves the video and data buckets.
     */
    public void setDownloadConfig(String appId, String secret, String downloadUrl){
        // One URL becomes both the video and the data CDN base.
        setCdnUrls(null, downloadUrl, downloadUrl);
    }

    /**
     * context and credentials must be assigned before createClient runs, because it reads both
     * fields. The two clients each get their own SessionCredentialProvider over the same
     * TokenProvider.
     */
    public AliyunUploadManager(Context context, String priEndpoint, String secEndpoint, TokenProvider credentials){
        this.context = context;
        this.primaryEndpoint = priEndpoint;
        this.credentials = credentials;

        primaryClient = createClient(priEndpoint);
        secondaryClient = createClient(secEndpoint);

        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * With one request at a time and no retries, a failed put is reported to the completion
     * callback rather than repeated.
     */
    public OSS createClient(String endpoint){
        SessionCredentialProvider sessionCredentialProvider = new SessionCredentialProvider(credentials);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
        conf.setSocketTimeout(15 * 1000); // socket超时，15秒
        conf.setMaxConcurrentRequest(1); // 最大并发请求数
        conf.setMaxErrorRetry(0); // 失败后最大重试次数
        OSS client = new OSSClient(context, endpoint, sessionCredentialProvider, conf);
        return client;
    }

    /**
     * An empty key is replaced by "desc_empty_" plus current milliseconds, and that key is used
     * both as the object name and in the remote URL.
     */
    public void uploadFile(String bucket, String key, File file, final UploadCallback callback) {
        String fileDescTmp = buildFileDesc(key);

        // A missing file ends the call with code 256 before onStart, and no upload starts.
        if(file == null || !file.exists()){
            String path = file != null ? file.getAbsolutePath() : null;
            Log.w("ALiYunUploadMgr", "FileNotExist");
            Log.w("ALiYunUploadMgr", String.valueOf(path));
            if (callback != null) {
                callback.onError(256, new IllegalArgumentException("file not exists:" + path));
            }
            return;
        }

        // info is passed to the progress and completion callbacks; progress events overwrite its
        // size and transferred counts.
        final StorageUploadInfo info = new StorageUploadInfo();
        info.size = file.length();
        info.localPath = file.getAbsolutePath();
        fillRemotePath(bucket, fileDescTmp, info);

        Log.v("ALiYunUploadMgr", "info = " + info);
        if (callback != null) {
            callback.onStart(info);
        }
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucket, fileDescTmp, file.getAbsolutePath());
        Log.v("ALiYunUploadMgr", "put = bucket : " + bucket + ", fileDescTmp : " + fileDescTmp + ", localFile : " + file.getAbsolutePath());
        // 设置上传回调参数
        if(callbackParam != null){
            put.setCallbackParam(new CallbackParams(this));
        }

        //带进度回调的任务
        OSSProgressCallback<PutObjectRequest> adaptedProgressCallback = new AliyunProgressCallback(this, info, callback);
        put.setProgressCallback(adaptedProgressCallback);

        // Bucket names are compared case-insensitively; any name other than the image bucket,
        // including null, is sent through the secondary client.
        OSS client = primaryClient;
        if(!BucketType.IMAGE_BUCKET.equalsIgnoreCase(bucket)){
            client = secondaryClient;
        }

        // 异步上传
        client.asyncPutObject(put,
                new UploadCompletedCallback(this, info, bucket,
                        fileDescTmp, callback));

    }

    /**
     * Stores base + "/" + URL-encoded key in info.remotePath. For a bucket of no known type the
     * base is empty, leaving just "/key".
     */
    private void fillRemotePath(String bucket, String fileDescTmp, StorageUploadInfo info) {
        String url = getCdnUrl(bucket);
        if(url == null || url.length() <= 0){
            url = "";
        }

        if(fileDescTmp != null){
            Log.v("ALiYunUploadMgr", "getInfoRemotePath fileDesc = " + fileDescTmp + ", HttpUtil.urlEncode(fileDesc, utf-8) = " + HttpUtil.urlEncode(fileDescTmp, "utf-8"));
            url = url + "/" + HttpUtil.urlEncode(fileDescTmp, "utf-8");
        }

        info.remotePath = url;
        Log.v("ALiYunUploadMgr", "info.remotePath = " + info.remotePath);
    }

    final String getImageAveUrl(String bucket, String fileDescTmp, StorageUploadInfo info){
        String url = getCdnUrl(bucket);
        if(url == null || url.length() <= 0){
            url = "";
        }

        if(fileDescTmp != null){
            url = url + "/" + HttpUtil.urlEncode(fileDescTmp, "utf-8") + "@imageAve";
        }

        Log.v("ALiYunUploadMgr", "getImgAvea url = " + url);
        return url;

    }

    /**
     * An empty or null URL returns with no callback at all. Otherwise the GET runs on OkHttp's own
     * thread and AliyunResponseCallback posts the outcome to the main thread.
     */
    public void asyncGetImageAve(String imgAveUrl, final UploadCallback callback, final StorageUploadInfo info){
        Log.v("ALiYunUploadMgr", "[" + Thread.currentThread().getName() + "]" + "asyncGetImageAve");
        if(imgAveUrl == null || imgAveUrl.equals("")){
            Log.w("ALiYunUploadMgr", "imgAveUrl empty");
            return;
        }

        OkHttpClient client = new OkHttpClient();

        client.newCall(new Request.Builder()
                .url(imgAveUrl)
                .build()).enqueue(new AliyunResponseCallback(this, info, callback));
    }

    private String buildFileDesc(String fileDesc) {
        if (TextUtils.isEmpty(fileDesc)) {
            fileDesc = "desc_empty_" + System.currentTimeMillis();
        }
        return fileDesc;
    }

    /**
     * Returns null when the bucket matches none of the three types; callers turn that into an
     * empty base.
     */
    private static String getCdnUrl(String bucket){
        String url = null;
        if(BucketType.IMAGE_BUCKET.equalsIgnoreCase(bucket)){
            url = FILE_CDN_URL;
        }else
        if(BucketType.VIDEO_BUCKET.equalsIgnoreCase(bucket)){
            url = VIDEO_CDN_URL;
        }else if(BucketType.FILE_BUCKET.equalsIgnoreCase(bucket)){
            url = DATA_CDN_URL;
        }
        return url;
    }
}
