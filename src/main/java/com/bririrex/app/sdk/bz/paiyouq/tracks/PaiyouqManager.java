/*
 * Runs the story-service side of the SDK: init() creates the API clients that the thin wrapper
 * methods delegate to, and registers a once-per-second timer whose ticks start an UploadTask
 * thread when the file manager allows uploads and no pass is running. That thread calls
 * uploadDrivingData, which walks the upload directory, classifies each zip with classifyZipFile,
 * builds a dated remote path, uploads the file and blocks until its FileUploadCallback finishes.
 * On success it records the remote path on the matching track and deletes the local file. The
 * uploading flag is shared with UploadTask and guarded by this object's monitor, which keeps
 * passes from overlapping. Event methods send a request and, when it returns 0, mirror the change
 * on the passed EventInfo.
 */
package com.bririrex.app.sdk.bz.paiyouq.tracks;

import android.content.Context;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.map.coord.MapUtils;
import com.bririrex.app.sdk.bz.paiyouq.api.CommentApi;
import com.bririrex.app.sdk.bz.paiyouq.api.CommonMsgApi;
import com.bririrex.app.sdk.bz.paiyouq.api.EnshrineApi;
import com.bririrex.app.sdk.bz.paiyouq.api.EventApi;
import com.bririrex.app.sdk.bz.paiyouq.api.FavApi;
import com.bririrex.app.sdk.bz.paiyouq.api.LikeApi;
import com.bririrex.app.sdk.bz.paiyouq.api.MediaApi;
import com.bririrex.app.sdk.bz.paiyouq.api.PaiyouqApi;
import com.bririrex.app.sdk.bz.paiyouq.api.ResfragApi;
import com.bririrex.app.sdk.bz.paiyouq.api.ResfragMsgApi;
import com.bririrex.app.sdk.bz.paiyouq.api.ShareApi;
import com.bririrex.app.sdk.bz.paiyouq.model.CommonMsg;
import com.bririrex.app.sdk.bz.paiyouq.model.EventInfo;
import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;
import com.bririrex.app.sdk.bz.paiyouq.model.ResComment;
import com.bririrex.app.sdk.bz.paiyouq.model.ResEnshrine;
import com.bririrex.app.sdk.bz.paiyouq.model.ResFav;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.paiyouq.model.ResfragMsg;
import com.bririrex.app.sdk.bz.paiyouq.model.UploadInfo;
import com.bririrex.app.sdk.bz.push.model.VPushMsg;
import com.bririrex.app.sdk.bz.push.service.PushService;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.bz.usermgr.ServerApiConfig;
import com.bririrex.app.sdk.bz.usermgr.ValueHolder;
import com.bririrex.app.sdk.bz.usermgr.callback.UploadCallback;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.bz.usermgr.service.AccountService;
import com.bririrex.app.sdk.manager.BaseManager;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.common.exception.SdkException;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.ThreadUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The public API fields are null until init() runs, so any wrapper called before that throws
 * NullPointerException.
 */
public class PaiyouqManager  extends BaseManager implements EventListener {
    public ResfragApi resfragApi;
    public ResfragMsgApi resfragMsgApi;
    public CommentApi commentApi;
    public FavApi favApi;
    public LikeApi likeApi;
    public MediaApi mediaApi;
    public EnshrineApi enshrineApi;
    public ShareApi shareApi;
    public CommonMsgApi commonMsgApi;
    public EventApi eventApi;

    public PaiyouqManager(Context context, AccountService accountService) {
        super(context);
    }

    @Override
    public void init() {
        resfragApi = new ResfragApi();
        resfragMsgApi = new ResfragMsgApi();
        commentApi = new CommentApi();
        favApi = new FavApi();
        mediaApi = new MediaApi();
        likeApi = new LikeApi();
        enshrineApi = new EnshrineApi();
        shareApi = new ShareApi();
        eventApi = new EventApi();
        commonMsgApi = new CommonMsgApi();

        // Every 1000 ms this timer calls onEvent with the same id 131841.
        SdkManager.getInstance().taskManager.registerTimer(131841, 1000, this);
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {

    }

    /**
     * The unlocked read of uploading only filters out ticks while a pass is running; UploadTask
     * rechecks and sets the flag under this object's lock, so two ticks that both get past this
     * check still start just one pass.
     */
    @Override
    public boolean onEvent(int eventId, Object obj) {
        switch (eventId) {
            // 定时检查并上传驾驶数据
            case 131841:
                if(!uploading && SdkManager.getInstance().fileManager.canUpload()){
                    new UploadTask(this, "upload_camera_gps_sensor_2svr").start();
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Set and cleared by UploadTask inside a block synchronized on this manager; syncCommonMsgs is
     * synchronized on the same monitor.
     */
    boolean uploading = false;

    /**
     * Walks exactly one level of subdirectories under UPLOAD_DIR, so plain files directly in
     * UPLOAD_DIR and deeper nesting are not uploaded. Files are sent one at a time, each waiting
     * for its result before the next starts.
     */
    final void uploadDrivingData() {
        File path = new File(StoragePaths.UPLOAD_DIR);
        File[] fileList = path.listFiles();
        // listFiles returns null when the path is missing or unreadable, and this check turns that
        // into a silent return.
        if (!path.isDirectory() || fileList == null || fileList.length == 0) {
            return;
        }
        for (File dir : fileList) {
            File[] files = dir.listFiles();
            if (!dir.isDirectory() || files == null || files.length == 0) {
                continue;
            }
            for (File file : files) {
                if (!file.isFile())
                    continue;
                String remoteDir = null;
                // A monitor that is not ready ends the whole pass, not just this file; the
                // remaining files wait for a later tick.
                if (!SdkManager.getInstance().taskManager.monitor.isReady())
                    return;
                int index = classifyZipFile(file);
                switch (index) {
                    case 0:
                        remoteDir = UploadInfo.getTypePath(5);
                        break;
                    case 1:
                        remoteDir = UploadInfo.getTypePath(7);
                        break;
                    // Any other class (-1, or 2 after a rename) skips only this file; a renamed file
                    // is classified again under its new name on the next tick.
                    default:
                        continue;
                }
                // Only results 0 and 1 reach this point, so the name is known to be 14 digits, an
                // underscore, 1 to 8 digits, '@', an id and '.zip'. That guarantees substring(0,
                // 14) and split index 1 below do not throw.
                final String localPathNoZip = file.getName().split("@")[0];
                MapUtils.checkTime(localPathNoZip.substring(0, 14), true);
                StringBuilder builder = new StringBuilder("");
                builder.append(remoteDir).append("/");
                builder.append(file.getName().split("@")[1].replace(".zip", "")).append("/");
                builder.append(localPathNoZip.substring(0, 4)).append("/");
                builder.append(localPathNoZip.substring(4, 6)).append("/");
                builder.append(localPathNoZip.substring(6, 8)).append("/");
                final String remotePath = builder.toString() + localPathNoZip + ".zip";
                // A fresh callback for each file, so isDone reflects only this upload.
                FileUploadCallback callback = new FileUploadCallback(this);
                Logger.debug("StorageService", "驾驶数据上传路径：" + remotePath);
                SdkManager.getInstance().cameraManager.uploadLocalFile(file, remotePath, callback, false);
                //等待上传结果
                while(!callback.isDone()) {
                    // Polls every 100 ms with no time limit, so the pass stays on this file until
                    // the upload layer calls onError or onSuccess.
                    ThreadUtils.sleep(100L);
                }
                // Only success touches the track store and deletes the zip; after onError the file
                // stays where it is and is tried again on a later tick.
                if(callback.uploadInfo != null) {
                    // Tracks are looked up by the zip's absolute path, so a zip with no track row
                    // is still deleted, just without any store update.
                    MotionTrack track = TrackManager.getDefault().localStore.queryByPath(file.getAbsolutePath());
                    if(track != null) {
                        TrackManager.getDefault().localStore.updateRemotePath(track.id, callback.uploadInfo.remotePath);
                    }
                    file.delete();
                    // The GPS file goes to the same folder as the zip under its own file name.
                    // This upload is not awaited; TrackUploadCallback records its remote path when
                    // it succeeds.
                    if(track != null && track.isGpsTrack()) {
                        File gpsFile = new File(track.gpsDataPath);
                        if(gpsFile.exists()) {
                            final String remotePath2 = builder.toString() + gpsFile.getName();
                            TrackUploadCallback callback2 = new TrackUploadCallback(this, track);
                            Logger.debug("StorageService", "驾驶数据上传路径2：" + remotePath2);
                            SdkManager.getInstance().cameraManager.uploadLocalFile(gpsFile, remotePath2, callback2, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * zip文件分类
     *
     * @param file
     * @return =-1表示认为不应该上传的，=0和=1表示可上传的两种类型，
     * =2表示文件名不符合格式，已尝试重命名
     */
    public static int classifyZipFile(File file) {
        // -1 is the result for every rejected name.
        int isFileType = -1;
        if (!file.getName().endsWith(".zip"))
            return isFileType;

        // Names with no '@' or with more than one '@' split into a count other than 2 and are
        // rejected below.
        String filenames[] = file.getName().replace(".zip", "")
                .split("@");
        if (filenames == null || filenames.length != 2) {
            return isFileType;
        }
        // The first part must be exactly 14 digits, an underscore and 1 to 8 digits, e.g.
        // 12345678901234_7; anything else, such as a 13-digit prefix, gives -1.
        Pattern pattern = Pattern.compile("([0-9]{14})_([0-9]{1,8})");
        Matcher matcher = pattern.matcher(filenames[0]);
        if (!matcher.matches()) {
            return isFileType;
        }
        // The id part must be 8 digits followed by hyphen-separated groups of 4, 4, 4 and 12
        // alphanumerics. A match is then split by DeviceInfo.isKnownDevice into 0 for a known
        // device or 1 otherwise.
        pattern = Pattern.compile("([0-9]{8})-([0-9, a-z, A-Z]{2})([0-9, a-z, A-Z]{2})-([0-9, a-z, A-Z]{4})-([0-9, a-z, A-Z]{2})([0-9, a-z, A-Z]{2})-([0-9, a-z, A-Z]{4})([0-9, a-z, A-Z]{8})");
        matcher = pattern.matcher(filenames[1]);
        if (matcher.matches()) {
            boolean isTypeDriving = DeviceInfo.isKnownDevice(filenames[1]);
            isFileType = isTypeDriving ? 0 : 1;
        } else {
            // A non-matching id is replaced with the uuid the settings manager holds for the
            // parent folder's name, keeping the first part. 2 is returned whether or not a uuid
            // was found or the rename worked, so the caller skips the file either way.
            String parentPath = FileUtils.getFileName(file.getParent());
            String randomString = SdkManager.getInstance().settingsManager.getUuid(parentPath);
            if (randomString != null) {
                file.renameTo(new File(file.getParent(), filenames[0] + "@" + randomString + ".zip"));
            }
            isFileType = 2;
        }
        return isFileType;
    }

    /**
     * 上传文件到服务器
     */
    public void uploadCover(String localPath, User user, UploadCallback callback) {
        try {
            UploadInfo uploadInfo = new UploadInfo();
            uploadInfo.resType = 6;
            uploadInfo.localPath = localPath;
            uploadInfo.des = uploadInfo.getTypePath(uploadInfo.resType);
            uploadInfo.createTime = System.currentTimeMillis();
            uploadInfo.duration = 0;
            uploadInfo.isAllowCompress = false;
            // 调用上传接口到云
            if (ServerApiConfig.isCustomServer())
                SdkManager.getInstance().cameraManager.uploadViaQQ(uploadInfo, new CoverUploadListener(
                        user, callback));
            else
                SdkManager.getInstance().cameraManager.uploadViaMain(uploadInfo, new CoverUploadListener(
                        user, callback));
        } catch (Exception e) {
            Logger.error("StorageService", e);
        }
    }
    
    /**
     * Builds the same request as uploadCover but passes it with a BackgroundUploadListener, and on
     * a custom server calls uploadFile instead of uploadViaQQ. Only IOException is caught, so
     * other exceptions reach the caller.
     */
    public void uploadBackground(String localPath, User user, UploadCallback callback) {
        try {
            UploadInfo uploadInfo = new UploadInfo();
            uploadInfo.resType = 6;
            uploadInfo.localPath = localPath;
            uploadInfo.des = uploadInfo.getTypePath(uploadInfo.resType);
            uploadInfo.createTime = System.currentTimeMillis();
            uploadInfo.duration = 0;
            uploadInfo.isAllowCompress = false;
            // 调用上传接口到云
            if (ServerApiConfig.isCustomServer())
                SdkManager.getInstance().cameraManager.uploadFile(uploadInfo, new BackgroundUploadListener(
                        user, callback));
            else
                SdkManager.getInstance().cameraManager.uploadViaMain(uploadInfo, new BackgroundUploadListener(
                        user, callback));
        } catch (IOException e) {
            Logger.error("StorageService", e);
        }
    }

    /**
     * Sends a caller-built UploadInfo unchanged, routed like uploadCover: uploadViaQQ on a custom
     * server, otherwise uploadViaMain.
     */
    public void upload(UploadInfo info, UploadCallback callback) {
        if (ServerApiConfig.isCustomServer())
            SdkManager.getInstance().cameraManager.uploadViaQQ(info, callback);
        else
            SdkManager.getInstance().cameraManager.uploadViaMain(info, callback);
    }

    /**
     * After a login: fetches the user's new common messages into the push store.
     */
    public void onUserLogin() {
        syncCommonMsgs();
    }

    /**
     * Whether the last request to the story server got an answer.
     */
    public boolean isServerConnected() {
        return PaiyouqApi.isConnected();
    }

    public ValueHolder<String> addResfrag(Resfrag fragment) {
        return resfragApi.add(fragment);
    }
    public List<EventInfo> queryEvents(long shopId, int pageNo, int pageSize){
        return eventApi.queryList(shopId, pageNo, pageSize);
    }

    /**
     * 评论
     *
     * @param fragment
     * @return
     */
    public int addComment(ResComment fragment) {
        return commentApi.add(fragment);
    }

    public List<Resfrag> queryResfrags(int pageNo, int pageSize, long lastDate) throws SdkException {
        return resfragApi.queryList(pageNo, pageSize, lastDate);
    }

    public List<Resfrag> tryQueryResfrags(int pageNo, int pageSize, long lastDate) {
        return resfragApi.tryQueryList(pageNo, pageSize, lastDate);
    }

    public List<ResfragMsg> queryResfragMsgs(long pkUserId, int pageNo, int pageSize, long lastDate)
            throws SdkException {
        return resfragMsgApi.queryList(pkUserId, pageNo, pageSize, lastDate);
    }

    public Boolean hasUnreadMsg() {
        return resfragMsgApi.hasUnread();
    }

    public long getUnreadMsgCount() {
        return resfragMsgApi.getUnreadCount();
    }

    public ValueHolder<Resfrag> queryResfrag(long id) {
        return resfragApi.query(id);
    }

    public List<ResComment> queryComments(long resfragId, int pageNo, int pageSize) {
        return commentApi.queryList(resfragId, pageNo, pageSize);
    }

    public List<ResComment> queryUserComments(long resfragId, long userId, int pageNo, int pageSize) {
        return commentApi.queryUserList(resfragId, userId, pageNo, pageSize);
    }

    /**
     * Adding uses only record and removing uses only ResfragId; the other argument is ignored.
     */
    public int fav(ResFav record, boolean isAdd, long ResfragId) {
        return isAdd ? favApi.add(record) : favApi.delete(ResfragId);
    }

    /**
     * A return of 0 from the API is the only case that raises a user-manager notification carrying
     * ResfragId, with a different notification id for add and for remove.
     */
    public int enshrine(ResEnshrine record, boolean isAdd, long ResfragId) {
        int ret;
        if(isAdd) {
            ret = enshrineApi.add(record);
            if(ret == 0)
                SdkManager.getInstance().userManager.notifyMessage(655618,
                        ResfragId);
        } else {
            ret = enshrineApi.delete(ResfragId);
            if(ret == 0)
                SdkManager.getInstance().userManager.notifyMessage(
                        655619, ResfragId);
        }
        return ret;
    }
    /**
     * Synchronized, so concurrent calls run one after another. A null result from queryNew becomes
     * an empty list, so callers never get null.
     */
    public synchronized List<CommonMsg> syncCommonMsgs() {
        List<CommonMsg> list = commonMsgApi.queryNew();
        if (list == null) {
            list = new ArrayList<>();
        } else {
            for (CommonMsg msg : list) {
                PushService pushService = SdkManager.getInstance().pushManager;
                VPushMsg info = new VPushMsg();
                // A message without a user or login name is addressed to the current user instead.
                if (msg.user != null && !StringUtils.isEmpty(msg.user.loginName))
                    info.setTargetUser(msg.user);
                else
                    info.setTargetUser(SdkManager.getInstance().userManager.getCurrentUser());
                info.setMsgCreatTime(msg.commitDate);
                info.setMsgContent(msg.msg);
                info.setMsgType(msg.type);
                info.setMsgTheme(msg.msg);
                info.extend = msg.extend;
                // Stored ids are offset by 10000, so common message 5 becomes push message 10005.
                // The lookup below uses that offset id, so a message synced again is updated
                // rather than inserted a second time.
                info.setMsgId(msg.id + 10000L);

                if (pushService.msgStore.queryById(info.msgId) == null) {// 保存到数据库
                    pushService.msgStore.insert(info);
                } else {
                    pushService.msgStore.update(info);
                }
                //消息广播
                PushService.getInstance().notifyMessage(917505, info);
                // After storing and broadcasting, each message is marked not new and written back
                // through the API.
                msg.isNew = false;
                commonMsgApi.update(msg);
            }
        }
        return list;
    }

    /**
     * Runs a full sync, storing and broadcasting every fetched message as a side effect; returns
     * true only when at least one message came back.
     */
    public boolean hasCommonMsg() {
        List<CommonMsg> list = syncCommonMsgs();
        return list != null && list.size() != 0;
    }

    public int addEvent(EventInfo event) {
        return eventApi.add(event);
    }

    /**
     * 申报
     * @param event
     * @param info
     * @return
     */
    public int applyEvent(EventInfo event, String info) {
        int ret = -1;
        if(event == null)
            return ret;
        // Requires a logged-in user, since getCurrentUser().id is read directly. On 0 the passed
        // object is marked applied and its join count rises by one, so the caller's copy matches
        // without a refetch.
        ret = eventApi.apply(SdkManager.getInstance().userManager.getCurrentUser().id, event.id, info);
        if(ret == 0) {
            event.apply = 1;
            event.hasJoinUser++;
        }
        return ret;
    }

    public int cancelEvent(EventInfo event) {
        int ret = -1;
        if(event == null)
            return ret;
        // Success sets the local resfrag status to 9, the same value deleteEvent sets;
        // event.resfrag must be non-null.
        ret = eventApi.cancel(SdkManager.getInstance().userManager.getCurrentUser().id, event.id);
        if(ret == 0) {
            event.resfrag.status = 9;
        }
        return ret;
    }

    public int submitEventReview(EventInfo event) {
        int ret = -1;
        if(event == null)
            return ret;
        // The new status has to be on the object before eventApi.update(event) is called. On any
        // non-zero result the old status is put back, so the local object does not keep a state
        // the server rejected.
        int oldStatus = event.resfrag.status;
        event.resfrag.status = 6;
        ret = eventApi.update(event);
        if(ret != 0)
            event.resfrag.status = oldStatus;
        return ret;
    }

    public int updateEvent(EventInfo event) {
        if(event == null)
            return -1;
        return eventApi.update(event);
    }

    /**
     * 审核删除
     * @param event
     * @return
     */
    public int requestEventDeletion(EventInfo event) {
        int ret = -1;
        if(event == null)
            return ret;
        // Same set, send and restore sequence as submitEventReview, with status 7.
        int oldStatus = event.resfrag.status;
        event.resfrag.status = 7;
        ret = eventApi.update(event);
        if(ret != 0)
            event.resfrag.status = oldStatus;
        return ret;
    }

    /**
     * 发起赛事退报名
     * @param event
     * @param info
     * @return
     */
    public int quitEvent(EventInfo event, String info) {
        int ret = -1;
        if(event == null)
            return ret;
        // On 0 the local copy becomes not applied and its join count drops by one.
        ret = eventApi.quit(SdkManager.getInstance().userManager.getCurrentUser().id, event.id, info);
        if(ret == 0) {
            event.apply = 0;
            event.hasJoinUser--;
        }
        return ret;
    }

    public int deleteEvent(EventInfo event, String info) {
        int ret = -1;
        if(event == null)
            return ret;
        // Sends the same quit request as quitEvent; only the local changes differ: isDelete is set
        // and status becomes 9, while apply and hasJoinUser are left as they were.
        ret = eventApi.quit(SdkManager.getInstance().userManager.getCurrentUser().id, event.id, info);
        if(ret == 0) {
            event.isDelete = true;
            event.resfrag.status = 9;
        }
        return ret;
    }

    public int removeEventUser(long userId, EventInfo event, String info) {
        int ret = -1;
        if(event == null)
            return ret;
        // Removes another user by id; on success the join count drops by one and this manager's
        // notifyMessage is sent with that user id.
        ret = eventApi.removeUser(userId, event.id, info);
        if(ret == 0) {
            event.hasJoinUser--;
            notifyMessage(987141,
                    userId);
        }
        return ret;
    }
}
