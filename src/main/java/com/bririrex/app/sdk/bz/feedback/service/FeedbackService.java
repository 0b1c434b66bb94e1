/*
 * Keeps the current user's feedback threads in step between the feedback server, local database
 * tables and an in-memory list. Remote calls return 0 on success, and only then are records
 * written through the DAOs. Fetched threads and messages are upserted by id, and threads are
 * merged into the feedbacks list under synchronized methods. Submission runs either blocking or
 * through LogUploadTask, which packs logs, uploads the zip and then submits. Replies addressed to
 * the current user are also stored as push messages and announced through PushService, and init
 * must run before any other call.
 */
package com.bririrex.app.sdk.bz.feedback.service;

import android.content.Context;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.manager.BaseManager;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.bz.feedback.dao.FeedbackDao;
import com.bririrex.app.sdk.bz.feedback.dao.FeedbackMsgDao;
import com.bririrex.app.sdk.bz.feedback.dao.FeedbackRemote;
import com.bririrex.app.sdk.bz.feedback.model.Feedback;
import com.bririrex.app.sdk.bz.feedback.model.FeedbackMsg;
import com.bririrex.app.sdk.bz.push.dao.PushMsgDao;
import com.bririrex.app.sdk.bz.push.model.VPushMsg;
import com.bririrex.app.sdk.bz.push.service.PushService;
import com.bririrex.app.sdk.bz.usermgr.callback.UploadCallback;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.bz.usermgr.model.device.TerminalDevice;
import com.bririrex.app.sdk.bz.usermgr.service.AccountService;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.CommonUtil;
import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TimeUtils;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class FeedbackService extends BaseManager {

    FeedbackRemote     remote;
    public FeedbackDao feedbackDao;
    public FeedbackMsgDao feedbackMsgDao;
    AccountService userManager;
    private PushMsgDao pushDao;
    /**
     * In-memory threads of the current user, created in init and cleared on login and logout; here
     * it is changed only inside synchronized methods, but getFeedbackList hands out this same
     * list.
     */
    private List<Feedback> feedbacks;

    public FeedbackService(Context context) {
        super(context);
    }

    @Override
    public void init() {
        // Every collaborator and the list are created here, so calling any other method before
        // init fails on a null field.
        remote = new FeedbackRemote();
        feedbackDao = new FeedbackDao(context);
        feedbackMsgDao = new FeedbackMsgDao(context);
        userManager = SdkManager.getInstance().userManager;
        pushDao = new PushMsgDao(context);
        feedbacks = new ArrayList<Feedback>();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {
    }

    public synchronized void clearFeedbacks() {
        feedbacks.clear();
    }

    /**
     * After a login: the threads of the previous user are dropped and the new replies fetched.
     */
    public void onUserLogin() {
        // Clearing first means syncMsgs finds no loaded thread to refresh; it still stores the new
        // messages and raises push entries.
        clearFeedbacks();
        syncMsgs();
    }

    public void onUserLogout() {
        clearFeedbacks();
    }

    /**
     * Whether the last request to the feedback server got an answer.
     */
    public boolean hasConnection() {
        return remote.isConnected();
    }

    /**
     * 上传日志信息
     * @param content
     * @param uploadCallback
     */
    public void submitFeedback(String content, UploadCallback uploadCallback) {
        // Returns right away. Packing, upload and submit run later through LogUploadTask, which
        // reports onSuccess or onError to the callback.
        final Feedback feedback = new Feedback();
        feedback.feedbackDes = content;
        feedback.feedbackDate = new Date();
        feedback.user = userManager.getCurrentUser();

        try {
            // onStart is called on the caller's thread before the task exists; if building the
            // task throws, the error is only logged and the callback gets no onError.
            uploadCallback.onStart(null);
            new LogUploadTask(this, feedback, content, uploadCallback);
        } catch (Exception e) {
            Logger.error("FeedBackService", e);
        }
    }

    /**阻塞方式提交反馈信息
     * @param content
     * @return
     */
    public int submitFeedbackNow(String content) {
        // Returns the server code; any exception, including one from the DAO after the server
        // accepted, turns the result into -1.
        int ret = 0;
        try {
            Feedback feedback = new Feedback();
            feedback.feedbackDes = content;
            feedback.feedbackDate = new Date();
            feedback.terminalClient = userManager.getTerminalClient();
            feedback.user = userManager.getCurrentUser();
            ArrayList<TerminalDevice> devices = userManager.getDeviceList();
            // Only the first device is attached; a null or empty list leaves terminalDev unset.
            if (devices != null && !devices.isEmpty())
                feedback.terminalDev = devices.get(0);
            ret = remote.submitFeedback(feedback);
            // The thread is stored and merged only once the server has accepted it.
            if (ret == 0) {
                feedbackDao.insert(feedback);
                mergeFeedback(feedback);
            }
        } catch (Exception e) {
            Logger.error("FeedBackService", e);
            ret = -1;
        }
        return ret;
    }

    /**获取手机软硬件、日志报告
     * @param des
     */
    public File packLogs(String des) {
        // 打phone包
        appendToLogFile("baseCamera.txt", String.valueOf(SdkManager.getInstance().settingsManager.getCurrentDevice()));
        // Three info files are rewritten in the pack folder, the log folder is copied into its
        // android/ subfolder, and the top level of the pack folder is zipped; getCurrentUser must
        // not return null here.
        appendToLogFile("baseUser.txt", userManager.getCurrentUser().toString() + "\n\n FeedBack Content：" + des);
        appendToLogFile("basePhone.txt", SdkManager.getInstance().taskManager.buildDeviceInfo());

        List<File> fileList = new ArrayList<File>();
        // 先把vyou logs file文件夹下日志文件拷出来
        File logsFileDirFile = new File(Logger.logPath);
        File androidLog = new File(StoragePaths.LOG_PACK_DIR + "android/");
        // The android folder is emptied first so copies from an earlier pack do not linger.
        FileUtils.deleteFiles(androidLog.getAbsolutePath(), (String[]) null);
        androidLog.mkdirs();
        // listFiles gives null for a missing or unreadable folder, in which case nothing is
        // copied.
        if (logsFileDirFile.listFiles() != null) {
            for (File f : logsFileDirFile.listFiles()) {
                FileUtils.copyFile(f.getAbsolutePath(), StoragePaths.LOG_PACK_DIR + "android/" + f.getName());
            }
        }

        // 再打log包
        File zFile = new File(StoragePaths.LOG_PACK_DIR);
        // The name has one-second resolution, so two packs in the same second share a name.
        String logName = TimeUtils.format(System.currentTimeMillis(), "yyyyMMddHHmmss", false) + "_log.zip";
        File logzFile = new File(StoragePaths.LOG_PACK_DIR, logName);
        // 转换名称后的log文件副本，打包后删除
        List<File> secFiles = new ArrayList<File>();
        if (zFile.listFiles() != null) {
            for (File f : zFile.listFiles()) {
                // Zips from earlier packs are removed so they are not packed again; the new zip
                // does not exist yet, so it is not hit.
                if (f.getName().endsWith(".zip"))
                    f.delete();
                else {
                    // When convertLogName gives a non-empty name, a copy under that name is zipped
                    // in place of the file and removed afterwards; otherwise the file goes in as
                    // is.
                    String encName = SdkManager.getInstance().settingsManager.convertLogName(f.getName());
                    if (!StringUtils.isEmpty(encName)) {
                        File secFile = new File(StoragePaths.LOG_PACK_DIR, encName);
                        FileUtils.copyFile(f.getAbsolutePath(), secFile.getAbsolutePath());
                        secFiles.add(secFile);
                        fileList.add(secFile);
                    } else {
                        fileList.add(f);
                    }
                }
            }
        }
        CommonUtil.zipFiles(fileList, logzFile, "");
        // Only the renamed copies are removed; the source files stay in the pack folder.
        for (File secFile : secFiles) {
            secFile.delete();
        }
        return logzFile;
    }
    
    private void appendToLogFile(String name, String content) {
        File file = new File(StoragePaths.LOG_PACK_DIR, name);
        // Although the writer opens in append mode, the old file is deleted first, so each call
        // leaves only the new content; a write error is logged and may leave the file empty or
        // missing.
        if (file.exists()) {
            file.delete();
        }
        FileUtils.createDir(file.getParent());
        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(file, true);
            fileWriter.append(content);
        } catch(Exception e) {
            Logger.error("FeedBackService", e);
        } finally {
            IoUtils.closeQuietly(fileWriter);
        }
    }

    /**发送反馈信息
     * @param feedbackMsg
     * @return
     */
    public int sendFeedbackMsg(FeedbackMsg feedbackMsg) {
        int ret = remote.sendFeedbackMsg(feedbackMsg);
        // The message is stored locally only when the server returns 0.
        if (ret == 0)
            feedbackMsgDao.insert(feedbackMsg);
        return ret;
    }

    /**删除反馈信息记录，即上报删除对应的反馈提问，本地对应记录处于
     * 已读状态
     * @param feedbackMsg
     * @return
     */
    public int deleteFeedbackMsg(FeedbackMsg feedbackMsg) {
        int res = remote.deleteFeedbackMsg(feedbackMsg);
        if (res == 0) {
            // The local row is updated from the passed object rather than removed.
            feedbackMsgDao.update(feedbackMsg);
            // 反馈消息在推送消息表中的id为消息id加10000
            VPushMsg pushMsg = pushDao.queryById(feedbackMsg.id + 10000L);
            if(pushMsg != null) {
                // Marking the matching push entry viewed and not new keeps it from counting as
                // unread.
                pushMsg.msgIsNew = false;
                pushMsg.isViewed = true;
                pushDao.update(pushMsg);
            }
        }
        return res;
    }
    
    /**获取反馈
     * @param feedbackTheme
     * @return
     */
    public Feedback getFeedback(long feedbackTheme) {
        // Returns null when the server gives no thread; otherwise the owner is set to the current
        // user and the row is inserted or updated by id.
        Feedback f = remote.queryFeedback(feedbackTheme);
        if (f != null) {
            f.user = userManager.getCurrentUser();
            if (feedbackDao.queryById(f.id) == null)
                feedbackDao.insert(f);
            else
                feedbackDao.update(f);
        }
        return f;
    }

    /**获取反馈，分页
     * @param pageSize
     * @param item
     */
    public List<Feedback> getFeedbacks(int pageSize, int item) {
        // Each thread is upserted and then merged; a thread not yet in memory triggers a further
        // remote fetch of its messages. The result is sorted by Feedback's own ordering.
        List<Feedback> fs = remote.queryFeedbacks(-1L, pageSize, item);
        for (Feedback f : fs) {
            f.user = userManager.getCurrentUser();
            if (feedbackDao.queryById(f.id) == null)
                feedbackDao.insert(f);
            else
                feedbackDao.update(f);
            mergeFeedback(f);
        }
        Collections.sort(fs);
        return fs;
    }

    /**获取反馈信息记录，默认分页
     * @param feedbackTheme
     * @return
     */
    public List<FeedbackMsg> getMsgs(long feedbackTheme) {
        // Passes 1 as pageSize and 10 as item, in that order.
        return fetchMsgs(feedbackTheme, 1, 10);
    }

    /**获取反馈信息记录
     * @param feedbackTheme
     * @param pageSize
     * @param item
     * @return
     */
    public List<FeedbackMsg> fetchMsgs(long feedbackTheme, int pageSize, int item) {
        List<FeedbackMsg> fs = remote.queryFeedbackMsgs(-1L, feedbackTheme, pageSize, item);
        for (FeedbackMsg f : fs) {
            // 客户端SQLite没有存储记录
            if(feedbackMsgDao.query(f.feedbackId, f.id) == null) {
                feedbackMsgDao.insert(f);
            }else {
                feedbackMsgDao.update(f);
            }
        }
        Collections.sort(fs);
        return fs;
    }

    /**获取最新的反馈信息记录
     * @return
     */
    public synchronized List<FeedbackMsg> syncMsgs() {
        List<FeedbackMsg> ms = remote.queryNewMsgs();
        // A null server answer becomes an empty list so callers such as hasNewMsg can iterate it.
        if (ms == null)
            ms = new ArrayList<FeedbackMsg>();
        else {
            for (FeedbackMsg m : ms) {
                // Each message fetches and upserts its thread remotely, so a thread with three new
                // messages is fetched three times.
                Feedback f = getFeedback(m.feedbackId);
                for (Feedback f1 : feedbacks) {
                    // Only a thread already in memory is refreshed and given the message;
                    // otherwise the message is just stored.
                    if (f != null && f.id == f1.id) {
                        f1.update(f);
                        f1.addMsg2MsgList(m);
                        Collections.sort(f1.msgList);
                        break;
                    }
                }
                if(feedbackMsgDao.query(m.feedbackId, m.id) == null) {
                    feedbackMsgDao.insert(m);
                }else {
                    feedbackMsgDao.update(m);
                }
                // Only replies addressed to the current user become push entries.
                if(m.replyToUser != null && userManager.getCurrentUser() != null
                        && m.replyToUser.id == userManager.getCurrentUser().id) {
                    //添加的是客服回复的消息
                  Feedback feedbackTheme = feedbackDao.queryById(m.feedbackId);
                  // The thread row was upserted by getFeedback just above, so it is missing here
                  // only when the server returned no thread.
                  if(feedbackTheme == null) {
                      Logger.warn("FeedBackService", "can not find feedback theme!");
                      continue;
                  }
                    /**存入PushMsg消息表PushMsgDao中*/
                    VPushMsg vPushMsg = new VPushMsg();
                    vPushMsg.setMsgType(1);
                    vPushMsg.setTargetUser(m.replyToUser);
                    vPushMsg.setMsgTheme(feedbackTheme.feedbackDes);
                    // Offsetting the id, e.g. message 42 becomes 10042, is the same key
                    // deleteFeedbackMsg uses to find the push entry.
                    vPushMsg.setMsgId(m.id + 10000L);
                    vPushMsg.setMsgCreatTime(m.commitDate);
                    vPushMsg.setMsgContent(m.msg);
                    if(pushDao.queryById(vPushMsg.msgId) == null) {
                        pushDao.insert(vPushMsg);
                    }else {
                        pushDao.update(vPushMsg);
                    }
                  //发送消息更新通知
                    PushService.getInstance().notifyMessage(917505, vPushMsg);
                }
            }
        }
        return ms;
    }

    /**是否存在新的反馈记录信息
     * @return
     */
    public boolean hasNewMsg() {
        // Each call runs a full sync, with network calls, database writes and possibly
        // notifications.
        List<FeedbackMsg> ms = syncMsgs();
        for (FeedbackMsg m : ms) {
            if (m.isNew) {
                return true;
            }
        }
        return false;
    }

    /**合并反馈记录
     * @param f
     */
    synchronized void mergeFeedback(Feedback f) {
        // A null thread is ignored. If id 5 is already loaded, the passed object takes the cached
        // messages but the list keeps the old object; an unknown id gets its first page of
        // messages from the server and is appended.
        if (f != null) {
            boolean found = false;
            for (Feedback f1 : feedbacks) {
                if (f.id == f1.id) {
                    found = true;
                    f.add2MsgList(f1.msgList);
                }
            }
            if (!found) {
                f.add2MsgList(getMsgs(f.id));
                feedbacks.add(f);
            }
        }
    }

    /**查找反馈记录
     * @param feedbackTheme
     * @return
     */
    public Feedback findFeedback(long feedbackTheme) {
        // Linear scan of loaded threads only, not synchronized; returns null for a thread not yet
        // merged.
        for (Feedback f : feedbacks) {
            if (f.id == feedbackTheme)
                return f;
        }
        return null;
    }

    /**获取反馈信息记录集合
     * @return
     */
    public List<Feedback> getFeedbackList() {
        return feedbacks;
    }

    /**获取指定反馈的未读消息数
     * @param feedbackTheme
     * @return
     */
    public long countNewMsgs(long feedbackTheme) {
        User user = userManager.getCurrentUser();
        // Without a current user the count is 0.
        if (user == null)
            return 0;

        int count = 0;
        // Counts from the local table, so it reflects only what earlier fetches stored; e.g. three
        // new messages, one written by the user, give 2.
        List<FeedbackMsg> msgs = feedbackMsgDao.queryByFeedbackId(feedbackTheme);
        for (FeedbackMsg msg : msgs) {
            if (msg.user != null&&user.loginName.equals(msg.user.loginName))
                continue;
            if (msg.isNew)
                count++;
        }
        return count;
    }

    public long getFeedbackIdOfMsg(long msgId) {
        FeedbackMsg msg = feedbackMsgDao.queryById(msgId);
        // An unknown message id is returned as is in place of a thread id.
        return msg != null ? msg.feedbackId : msgId;
    }
}
