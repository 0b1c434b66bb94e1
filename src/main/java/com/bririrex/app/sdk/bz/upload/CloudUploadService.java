/*
 * Routes file uploads to one of three storage clients built in onStart: fileUploader for
 * uploadFile, qqUploader for uploadViaQQ, and mainUploader for uploadViaMain and uploadLocalFile.
 * Each upload path may compress an image first, then keys the file with a name from
 * buildRemoteName, placed under a dated path from buildPath for uploadViaMain. Results reach the
 * caller's UploadCallback through a listener object made for each upload. The clients stay null
 * until onStart runs, so onStart must come before any upload.
 */
package com.bririrex.app.sdk.bz.upload;

import android.content.Context;
import android.graphics.Bitmap;

import com.beltetix.storage.BucketType;
import com.beltetix.storage.S3UploadManager;
import com.beltetix.storage.UploadDispatcher;
import com.beltetix.storage.TencentUploadManager;
import com.beltetix.storage.aliyun.AliyunUploadManager;
import com.beltetix.upload.s3.S3UploadRequest;
import com.bririrex.app.sdk.ProductType;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.UploadInfo;
import com.bririrex.app.sdk.bz.usermgr.ServerApiConfig;
import com.bririrex.app.sdk.bz.usermgr.callback.UploadCallback;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.config.Constants;
import com.bririrex.app.sdk.manager.BaseManager;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.ImageUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.sdk.utils.TimeUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class CloudUploadService extends BaseManager {
    /**
     * Built by initClients with the credentials chosen there; used by uploadViaMain and
     * uploadLocalFile.
     */
    AliyunUploadManager mainUploader;
    UploadDispatcher qqUploader;
    private TencentUploadManager beltetixUploader;
    private S3UploadManager fileUploader;
    /**
     * Read only in onStart, so changing it later does not affect a client that has already been
     * built.
     */
    public static boolean useTestAppId = false;

    public CloudUploadService(Context context) {
        super(context);
    }

    @Override
    public void onStart() {
        // TokenManager's type names are set up first; its token and parameter builders are used by
        // every upload path below.
        TokenManager.initTypeNames();
        this.qqUploader = new UploadDispatcher(this.context);
        this.beltetixUploader = new TencentUploadManager(this.context.getApplicationContext(),
                useTestAppId ? "YOUR_TEST_APP_ID" : Constants.UPLOAD_APP_ID);
        this.fileUploader = new S3UploadManager(this.context, Constants.FILE_UPLOAD_KEY, Constants.FILE_UPLOAD_SECRET);
        initClients(this.context);
    }

    /**
     * Chooses the client names and credentials in three cases. A custom server with the Youmera
     * product type uses the YOUMERA values, and a custom server with any other product keeps the
     * defaults read at the top. The standard server uses the STANDARD values, with UPLOAD_CLIENT
     * as the client name for downloads too.
     */
    private void initClients(Context context) {
        String uploadClient = Constants.UPLOAD_CLIENT;
        String downloadClient = Constants.DOWNLOAD_CLIENT;
        String uploadAppid = Constants.UPLOAD_APPID;
        String uploadSecret = Constants.UPLOAD_SECRET;
        String uploadBna = Constants.UPLOAD_BNA;
        String downloadAppid = Constants.DOWNLOAD_APPID;
        String downloadSecret = Constants.DOWNLOAD_SECRET;
        String downloadBna = Constants.DOWNLOAD_BNA;
        if (ServerApiConfig.isCustomServer()) {
            if (SdkConfig.productType == ProductType.Youmera) {
                uploadClient = Constants.UPLOAD_CLIENT;
                downloadClient = Constants.DOWNLOAD_CLIENT;
                uploadAppid = Constants.YOUMERA_UPLOAD_APPID;
                uploadSecret = Constants.YOUMERA_UPLOAD_SECRET;
                uploadBna = Constants.YOUMERA_UPLOAD_BNA;
                downloadAppid = Constants.YOUMERA_DOWNLOAD_APPID;
                downloadSecret = Constants.YOUMERA_DOWNLOAD_SECRET;
                downloadBna = Constants.YOUMERA_DOWNLOAD_BNA;
            }
        } else {
            uploadClient = Constants.UPLOAD_CLIENT;
            downloadClient = Constants.UPLOAD_CLIENT;
            uploadAppid = Constants.STANDARD_UPLOAD_APPID;
            uploadSecret = Constants.STANDARD_UPLOAD_SECRET;
            uploadBna = Constants.STANDARD_UPLOAD_BNA;
            downloadAppid = Constants.STANDARD_DOWNLOAD_APPID;
            downloadSecret = Constants.STANDARD_DOWNLOAD_SECRET;
            downloadBna = Constants.STANDARD_DOWNLOAD_BNA;
        }
        this.mainUploader = new AliyunUploadManager(context, uploadClient, downloadClient, new TokenFetcher(this));
        // Upload and download settings are applied to the new client right after it is built,
        // before any upload can use it.
        this.mainUploader.setUploadConfig(uploadAppid, uploadSecret, uploadBna);
        this.mainUploader.setDownloadConfig(downloadAppid, downloadSecret, downloadBna);
    }

    @Override
    public void init() {
    }

    @Override
    public void onStop() {
    }

    /**
     * Image files go up as four requests, one per VideoQuality from ORIGINAL to LOW, through
     * uploadList; other files go up as a single request keyed by remoteName. An IOException from
     * building a version goes to the caller.
     */
    public void uploadFile(UploadInfo info, UploadCallback callback) throws IOException {
        S3UploadListener listener = new S3UploadListener(this, callback, info);
        String compressPath = null;
        if (info.isAllowCompress && info.isImageFile()) {
            // Compression runs only when it is allowed and the file is an image, with 1920 and
            // compressMaxLenght as its limits; a null result falls back to the original file.
            compressPath = ImageUtils.compressImage(info.localPath, 1920, info.compressMaxLenght);
        }
        if (compressPath == null) {
            compressPath = info.localPath;
        }
        // The name is built once, so all four versions share one random prefix and differ only by
        // their quality suffix.
        String remoteName = buildRemoteName(info, false);
        ArrayList<S3UploadRequest> ds;
        if (info.isImageFile()) {
            if (info.resType == 6) {
            }
            ds = new ArrayList<>();
            ds.add(buildVersion(compressPath, info, remoteName, VideoQuality.ORIGINAL));
            ds.add(buildVersion(compressPath, info, remoteName, VideoQuality.HIGH));
            ds.add(buildVersion(compressPath, info, remoteName, VideoQuality.MIDDLE));
            ds.add(buildVersion(compressPath, info, remoteName, VideoQuality.LOW));
            this.fileUploader.uploadList(ds, listener);
            return;
        }
        this.fileUploader.uploadFile(TokenManager.buildUploadParam(info, remoteName), new File(compressPath), listener);
    }

    public void uploadViaQQ(UploadInfo info, UploadCallback callback) {
        QiniuUploadListener listener = new QiniuUploadListener(this, callback, info);
        // On the main thread this only constructs an ImageUploadTask with the same info and
        // listener and returns; the compression and upload below run only when called off the main
        // thread.
        if (TaskExecutor.isMainThread()) {
            new ImageUploadTask(this, info, listener);
            return;
        }
        String compressPath = null;
        if (info.isAllowCompress && info.isImageFile()) {
            compressPath = ImageUtils.compressImage(info.localPath, 1920, info.compressMaxLenght);
        }
        if (compressPath == null) {
            compressPath = info.localPath;
        }
        Logger.info(this.name, compressPath + " exists : " + new File(compressPath).exists());
        // reserveMills is true here, so the key starts with the user flag or a timestamp, followed
        // by the type path.
        this.qqUploader
                .upload(TokenManager.getToken(info, false), new File(compressPath), info.des, buildRemoteName(info, true), listener);
    }

    public void uploadViaMain(UploadInfo info, UploadCallback callback) {
        AliyunUploadListener listener = new AliyunUploadListener(this, callback, info);
        String bucket;
        // Types 1, 4 and 6 map to the image bucket and 2 to the video bucket; 3, 5, 7, 8 and every
        // other value map to the file bucket.
        switch (info.resType) {
            case 1:
                bucket = BucketType.IMAGE_BUCKET;
                break;
            case 2:
                bucket = BucketType.VIDEO_BUCKET;
                break;
            case 3:
                bucket = BucketType.FILE_BUCKET;
                break;
            case 4:
                bucket = BucketType.IMAGE_BUCKET;
                break;
            case 5:
                bucket = BucketType.FILE_BUCKET;
                break;
            case 6:
                bucket = BucketType.IMAGE_BUCKET;
                break;
            case 7:
                bucket = BucketType.FILE_BUCKET;
                break;
            case 8:
                bucket = BucketType.FILE_BUCKET;
                break;
            default:
                bucket = BucketType.FILE_BUCKET;
                break;
        }
        // Same main-thread rule as uploadViaQQ: only an AliyunFileUploadTask is constructed, and
        // the call returns before any upload work.
        if (TaskExecutor.isMainThread()) {
            new AliyunFileUploadTask(this, info, bucket, listener);
            return;
        }
        String compressPath = null;
        if (info.isAllowCompress && info.isImageFile()) {
            compressPath = ImageUtils.compressImage(info.localPath, 1920, info.compressMaxLenght);
        }
        if (compressPath == null) {
            compressPath = info.localPath;
        }
        Logger.info(this.name, compressPath + " exists : " + new File(compressPath).exists());
        // The key is the type path, then today's UTC date as yyyy/MM/dd, then a remote name built
        // without the user or time prefix.
        this.mainUploader
                .uploadFile(bucket, buildPath(UploadInfo.getTypePath(info.resType), buildRemoteName(info, false)), new File(compressPath),
                        listener);
    }

    /**
     * Uploads an existing file without compression, as resType 8 when isFull720 and as 5
     * otherwise, and both map to the file bucket. Only the 720 case puts the type path in front of
     * name; otherwise the file is keyed by name exactly as given.
     */
    public void uploadLocalFile(File file, String name, UploadCallback callback, boolean isFull720) {
        UploadInfo uploadInfo = new UploadInfo();
        if (isFull720) {
            uploadInfo.resType = 8;
            uploadInfo.des = UploadInfo.getTypePath(uploadInfo.resType);
            name = uploadInfo.des + name;
        } else {
            uploadInfo.resType = 5;
            uploadInfo.des = UploadInfo.getTypePath(uploadInfo.resType);
        }
        uploadInfo.localPath = file.getAbsolutePath();
        uploadInfo.createTime = System.currentTimeMillis();
        uploadInfo.duration = 0;
        // With compression turned off here, compressPath below always ends up as localPath.
        uploadInfo.isAllowCompress = false;
        AliyunUploadCallback listener = new AliyunUploadCallback(this, callback, uploadInfo);
        String bucket;
        switch (uploadInfo.resType) {
            case 1:
                bucket = BucketType.IMAGE_BUCKET;
                break;
            case 2:
                bucket = BucketType.VIDEO_BUCKET;
                break;
            case 3:
                bucket = BucketType.FILE_BUCKET;
                break;
            case 4:
                bucket = BucketType.IMAGE_BUCKET;
                break;
            case 5:
                bucket = BucketType.FILE_BUCKET;
                break;
            case 6:
                bucket = BucketType.IMAGE_BUCKET;
                break;
            case 7:
                bucket = BucketType.FILE_BUCKET;
                break;
            case 8:
                bucket = BucketType.FILE_BUCKET;
                break;
            default:
                bucket = BucketType.FILE_BUCKET;
                break;
        }
        // On the main thread only a QiniuFileUploadTask is constructed, and the call returns
        // before the upload.
        if (TaskExecutor.isMainThread()) {
            new QiniuFileUploadTask(this, uploadInfo, bucket, name, listener);
            return;
        }
        String compressPath = null;
        if (uploadInfo.isAllowCompress && uploadInfo.isImageFile()) {
            compressPath = ImageUtils.compressImage(uploadInfo.localPath, 1920, uploadInfo.compressMaxLenght);
        }
        if (compressPath == null) {
            compressPath = uploadInfo.localPath;
        }
        Logger.info(this.name, compressPath + " exists : " + new File(compressPath).exists());
        this.mainUploader.uploadFile(bucket, name, new File(compressPath), listener);
    }

    /**
     * Formats the current date in UTC as yyyy/MM/dd, giving dirPath/yyyy/MM/dd/fileKey. A new
     * formatter is made on each call because SimpleDateFormat is not thread-safe.
     */
    public static String buildPath(String dirPath, String fileKey) {
        StringBuilder sb = new StringBuilder();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        sb.append(dirPath).append("/");
        sb.append(formatter.format(new Date())).append("/");
        sb.append(fileKey);
        return sb.toString();
    }

    /**
     * Builds seven random characters, the SDK tag with dots turned into underscores, resType,
     * createTime as yyyyMMddHHmmss and duration divided by 1000, joined by underscores, then the
     * local file's extension. Example: tag a.b, resType 2, duration 4500 and an mp4 path give a
     * random prefix, a_b, resType_2, the timestamp, 4, then .mp4. The integer division drops the
     * 500.
     */
    public static String buildRemoteName(UploadInfo info, boolean reserveMills) {
        String appName = SdkManager.getInstance().tag.replace(".", "_");
        String name = StringUtils.randomString(7) + "_" + appName + "_resType_" + info.resType + "_" + TimeUtils
                .format(info.createTime, "yyyyMMddHHmmss", true) + "_" + (info.duration / 1000) + "." + FileUtils
                .getExtension(info.localPath);
        if (!reserveMills) {
            return name;
        }
        // With reserveMills, the name is placed after the current user's flag, or after the
        // current time in milliseconds when getCurrentUser returns null, and then after the type
        // path.
        StringBuilder sb = new StringBuilder();
        User user = SdkManager.getInstance().userManager.getCurrentUser();
        if (user == null) {
            sb.append(System.currentTimeMillis()).append("/");
        } else {
            sb.append(user.getFlag()).append("/");
        }
        sb.append(UploadInfo.getTypePath(info.resType)).append("/").append(name);
        return sb.toString();
    }

    /**
     * ORIGINAL sends the file itself under remoteName. Other qualities are scaled to width by
     * height, encoded at 75 in memory as PNG or WEBP when the extension names one (JPEG
     * otherwise), and keyed with the suffix before the extension, e.g.
     * "n.jpg" with "_s" gives "n_s.jpg". The content type comes from that key.
     */
    private S3UploadRequest buildVersion(String localPath, UploadInfo uploadInfo, String remoteName,
            VideoQuality quality) throws IOException {
        S3UploadRequest request;
        if (quality == VideoQuality.ORIGINAL) {
            request = S3UploadRequest.fromFile(TokenManager.buildUploadParam(uploadInfo, remoteName), new File(localPath));
        } else {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // The scaled image is encoded fully in memory, so the whole encoded version is held as
            // a byte array before it is uploaded.
            ImageUtils.decodeBitmap(localPath, quality.width, quality.height)
                    .compress(formatFor(remoteName), 75, outputStream);
            ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
            StringBuilder keyBuilder = new StringBuilder();
            keyBuilder.append(FileUtils.getNameWithoutExtension(remoteName)).append(quality.suffix)
                    .append("." + FileUtils.getExtension(remoteName));
            String key = keyBuilder.toString();
            request = S3UploadRequest.fromStream(TokenManager.buildUploadParam(uploadInfo, key), inputStream,
                    TaskExecutor.getContentType(key));
        }
        return request;
    }

    private static Bitmap.CompressFormat formatFor(String name) {
        // The match ignores case, so PNG and png both select PNG.
        String ext = FileUtils.getExtension(name);
        if ("png".equalsIgnoreCase(ext)) {
            return Bitmap.CompressFormat.PNG;
        }
        if ("webp".equalsIgnoreCase(ext)) {
            return Bitmap.CompressFormat.WEBP;
        }
        return Bitmap.CompressFormat.JPEG;
    }
}
