/*
 * Runs the social features through the SDK against the cloud server. It covers story upload and
 * publishing, likes and comments with the author's messages, collections, deletion, and events
 * with a member limit. It also covers a cover upload after the session ends, feedback with a reply
 * and its push, and share tasks. Three accounts are added once per class. Each test boots the SDK,
 * waits until it is ready and the camera manager's mainUploader exists, and switches users within
 * a test by logging in again. Upload and feedback results come through Recorder callbacks, and
 * waitUntil runs the main looper until they arrive.
 */
package com.bririrex.app.sdk.bz.paiyouq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.beltetix.storage.aliyun.AliyunUploadManager;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.bririrex.app.StandInCloud;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.feedback.model.Feedback;
import com.bririrex.app.sdk.bz.feedback.model.FeedbackMsg;
import com.bririrex.app.sdk.bz.feedback.service.FeedbackService;
import com.bririrex.app.sdk.bz.paiyouq.model.EventInfo;
import com.bririrex.app.sdk.bz.paiyouq.model.ResComment;
import com.bririrex.app.sdk.bz.paiyouq.model.ResEnshrine;
import com.bririrex.app.sdk.bz.paiyouq.model.ResFav;
import com.bririrex.app.sdk.bz.paiyouq.model.ResObj;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.paiyouq.model.ResfragMsg;
import com.bririrex.app.sdk.bz.paiyouq.model.UploadInfo;
import com.bririrex.app.sdk.bz.paiyouq.tracks.PaiyouqManager;
import com.bririrex.app.sdk.bz.push.model.VPushMsg;
import com.bririrex.app.sdk.bz.usermgr.ValueHolder;
import com.bririrex.app.sdk.bz.usermgr.callback.UploadCallback;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.ui.handlerview.SharePanelHandler;
import com.bririrex.app.ui.social.SharePlatform;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import stub.cloud.CloudServer;
import stub.cloud.SocialRoutes;

/**
 * The social jobs through the app's SDK (PaiyouqManager, CloudUploadService, FeedbackService,
 * PushService) against the cloud stand-in: stories with an uploaded image, likes, comments,
 * collections, deletion, events, feedback with a reply.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {
    private static CloudServer cloud;
    /**
     * Cloud ids of the author and the reader, used for per-user lists and to end the author's
     * session.
     */
    private static long userA;
    private static long userB;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = StandInCloud.start();
        userA = addUser("story.author@example.com", "secret-a");
        userB = addUser("story.reader@example.com", "secret-b");
        // A third account, used only as the member the full event refuses.
        addUser("late.reader@example.com", "secret-c");
    }

    @Before
    public void startSdk() {
        SdkManager sdk = StandInCloud.bootSdk();
        // waitUntil fails the test if the SDK is still not ready after 20 seconds.
        waitUntil(sdk::isReady, 20000);
        // The upload clients are made when the modules start, which initAllModules does not await.
        waitUntil(() -> uploaderStarted(sdk.cameraManager), 20000);
    }

    @Test
    public void publishedStoryWithImageIsInUserAndHotLists() throws Exception {
        login("story.author@example.com", "secret-a");
        File image = writePng("drive.png", new Color(200, 40, 40));

        UploadInfo info = new UploadInfo();
        // resType 1, with the remote path prefix getTypePath(1) gives for that type.
        info.resType = 1;
        info.localPath = image.getAbsolutePath();
        info.des = UploadInfo.getTypePath(1);
        info.createTime = System.currentTimeMillis();
        Recorder upload = new Recorder();
        // The result reaches the Recorder through the main looper, which waitUntil keeps running.
        paiyouq().upload(info, upload);
        waitUntil(upload::done, 20000);
        assertNull(upload.error);
        UploadInfo uploaded = (UploadInfo) upload.result;
        // The uploaded file must come back byte for byte from remotePath over HTTP.
        assertArrayEquals(Files.readAllBytes(image.toPath()), download(uploaded.remotePath));
        // The image is one solid colour (200, 40, 40), which is c8 28 28 in hex, so the average
        // reported must be exactly 0xc82828.
        assertEquals("0xc82828", uploaded.imageAve);

        Resfrag story = new Resfrag();
        story.title = "Morning drive";
        story.des = "Fog on the bridge";
        story.coverPath = uploaded.remotePath;
        story.averageColor = uploaded.imageAve;
        ResObj photo = new ResObj();
        photo.type = 1;
        photo.name = image.getName();
        photo.remotePath = uploaded.remotePath;
        story.resobjs.add(photo);
        // addResfrag returns the new story's id as a string in value.
        ValueHolder<String> added = paiyouq().addResfrag(story);
        assertEquals(0, added.code);
        long id = Long.parseLong(added.value);

        // Looks for the story in the author's list and in the hot list, page 1 with 10 per page;
        // find fails the test if the id is absent.
        Resfrag mine = find(paiyouq().resfragApi.queryUserList(-1, 1, 10, userA), id);
        assertEquals("Morning drive", mine.title);
        assertEquals(uploaded.remotePath, mine.resobjs.get(0).remotePath);
        assertEquals("story.author@example.com", mine.user.loginName);
        assertNotNull(find(paiyouq().resfragApi.queryHotList(-1, 1, 10), id));
    }

    @Test
    public void imageUploadWhoseColourCannotBeReadEndsInAnError() throws Exception {
        login("story.author@example.com", "secret-a");
        File image = writePng("dusk.png", new Color(40, 40, 200));
        UploadInfo info = new UploadInfo();
        info.resType = 1;
        info.localPath = image.getAbsolutePath();
        info.des = UploadInfo.getTypePath(1);
        info.createTime = System.currentTimeMillis();
        // The file host, which answers an uploaded image's average colour, is out of reach.
        Field field = SdkManager.getInstance().cameraManager.getClass().getDeclaredField("mainUploader");
        field.setAccessible(true);
        AliyunUploadManager uploader = (AliyunUploadManager) field.get(SdkManager.getInstance().cameraManager);
        Field fileHost = AliyunUploadManager.class.getDeclaredField("FILE_CDN_URL");
        fileHost.setAccessible(true);
        String host = (String) fileHost.get(null);
        // A closed loopback port, so the host that answers the average colour cannot be reached.
        uploader.setCdnUrls("http://127.0.0.1:1", null, null);
        try {
            Recorder upload = new Recorder();
            paiyouq().upload(info, upload);
            waitUntil(upload::done, 20000);
            // The upload must end in onError rather than in success.
            assertNotNull(upload.error);
        } finally {
            uploader.setCdnUrls(host, null, null);
        }
    }

    @Test
    public void secondUserLikesAndCommentsAndTheAuthorIsTold() throws Exception {
        login("story.author@example.com", "secret-a");
        long id = publish("Rain at the toll gate");

        login("story.reader@example.com", "secret-b");
        ResFav fav = new ResFav();
        fav.fragId = id;
        // The reader likes and comments; the story then counts one of each, and favByMe is true
        // for the reader.
        assertEquals(0, paiyouq().fav(fav, true, id));
        ResComment comment = new ResComment();
        comment.fragId = id;
        comment.comment = "Drive safe!";
        assertEquals(0, paiyouq().addComment(comment));

        Resfrag story = paiyouq().queryResfrag(id).value;
        assertEquals(1, story.favCount);
        assertEquals(1, story.commentCount);
        assertTrue(story.favByMe);
        List<ResComment> comments = paiyouq().queryComments(id, 1, 10);
        assertEquals(1, comments.size());
        assertEquals("Drive safe!", comments.get(0).comment);
        assertEquals("story.reader@example.com", comments.get(0).user.loginName);

        login("story.author@example.com", "secret-a");
        // At least 2 unread, one for the like and one for the comment; the author account is
        // shared by other tests, which may add more.
        assertTrue(paiyouq().getUnreadMsgCount() >= 2);
        // The first message in the author's list must be about this story and name the reader.
        List<ResfragMsg> msgs = paiyouq().queryResfragMsgs(userA, 1, 10, -1);
        assertEquals(id, msgs.get(0).fragId);
        assertEquals("story.reader@example.com", msgs.get(0).occurUser.loginName);
    }

    @Test
    public void collectedStoryIsInTheCollection() throws Exception {
        login("story.author@example.com", "secret-a");
        long id = publish("Sunset over the ring road");

        login("story.reader@example.com", "secret-b");
        ResEnshrine record = new ResEnshrine();
        record.fragId = id;
        // enshrine with true adds the story to the reader's collection; with null and false it
        // removes it, which must lower getCollectCount by exactly one.
        assertEquals(0, paiyouq().enshrine(record, true, id));

        assertNotNull(find(paiyouq().enshrineApi.queryList(1, 10, userB), id));
        assertTrue(paiyouq().queryResfrag(id).value.enshrineByMe);
        long count = paiyouq().resfragApi.getCollectCount(userB);

        assertEquals(0, paiyouq().enshrine(null, false, id));
        assertEquals(count - 1, paiyouq().resfragApi.getCollectCount(userB));
    }

    @Test
    public void deletedStoryAnswers196609() throws Exception {
        login("story.author@example.com", "secret-a");
        long id = publish("Wrong clip");

        // The author's delete returns 0; afterwards a query answers code 196609 with no value, and
        // isExist is false.
        assertEquals(0, paiyouq().resfragApi.delete(id));

        ValueHolder<Resfrag> fetched = paiyouq().queryResfrag(id);
        assertEquals(196609, fetched.code);
        assertNull(fetched.value);
        assertFalse(paiyouq().resfragApi.isExist(id));
    }

    @Test
    public void commentOnDeletedStoryAnswers196609() throws Exception {
        login("story.author@example.com", "secret-a");
        long id = publish("Gone soon");
        assertEquals(0, paiyouq().resfragApi.delete(id));

        login("story.reader@example.com", "secret-b");
        ResComment comment = new ResComment();
        comment.fragId = id;
        comment.comment = "Where did it go?";
        // Both a comment and an unlike on the deleted story answer 196609; fav takes null as its
        // record when removing.
        assertEquals(196609, paiyouq().addComment(comment));
        assertEquals(196609, paiyouq().fav(null, false, id));
    }

    @Test
    public void onlyTheAuthorDeletesAStory() throws Exception {
        login("story.author@example.com", "secret-a");
        long id = publish("Mine to delete");

        login("story.reader@example.com", "secret-b");
        // A delete by someone other than the author gives 65544, and the story stays readable with
        // code 0.
        assertEquals(65544, paiyouq().resfragApi.delete(id));
        assertEquals(0, paiyouq().queryResfrag(id).code);
    }

    @Test
    public void userJoinsAndQuitsAnEvent() throws Exception {
        login("story.author@example.com", "secret-a");
        EventInfo created = createEvent("Night drive club", 10);

        login("story.reader@example.com", "secret-b");
        EventInfo event = paiyouq().eventApi.getEvent(created.id).value;
        // apply reads 0 for the reader before joining and 1 after, and hasJoinUser goes from 0 to
        // 1 and back to 0 with the quit.
        assertEquals(0, event.apply);
        // applyEvent and quitEvent each take a string beside the event; only the returned code and
        // the event's state are checked.
        assertEquals(0, paiyouq().applyEvent(event, "138-0000-0000"));
        EventInfo joined = paiyouq().eventApi.getEvent(created.id).value;
        assertEquals(1, joined.apply);
        assertEquals(1, joined.hasJoinUser);
        assertNotNull(findEvent(paiyouq().eventApi.queryMyEvents(userB, 1, 10), created.id));

        assertEquals(0, paiyouq().quitEvent(event, "Cannot come"));
        EventInfo left = paiyouq().eventApi.getEvent(created.id).value;
        assertEquals(0, left.apply);
        assertEquals(0, left.hasJoinUser);
    }

    @Test
    public void fullEventRefusesAnotherMember() throws Exception {
        login("story.author@example.com", "secret-a");
        // With a limit of 1, the reader takes the only place, so the late reader gets
        // SocialRoutes.EVENT_CLOSED and hasJoinUser stays 1.
        EventInfo created = createEvent("Two seats left", 1);

        login("story.reader@example.com", "secret-b");
        assertEquals(0, paiyouq().applyEvent(paiyouq().eventApi.getEvent(created.id).value, "1"));

        login("late.reader@example.com", "secret-c");
        EventInfo event = paiyouq().eventApi.getEvent(created.id).value;
        assertEquals(SocialRoutes.EVENT_CLOSED, paiyouq().applyEvent(event, "2"));
        assertEquals(1, paiyouq().eventApi.getEvent(created.id).value.hasJoinUser);
    }

    @Test
    public void aCoverTheProfileCannotTakeAfterTheSessionEndsIsReportedAsAnError() throws Exception {
        login("story.author@example.com", "secret-a");
        User me = SdkManager.getInstance().userManager.getCurrentUser();
        File image = writePng("cover.png", new Color(40, 200, 40));
        Recorder first = new Recorder();
        // The first cover upload, with the session still alive, must succeed.
        paiyouq().uploadCover(image.getAbsolutePath(), me, first);
        waitUntil(first::done, 20000);
        assertNull(first.error);
        // The session ends; the storage credentials already fetched still let the file through.
        cloud.sessions.values().removeIf(id -> id == userA);
        Recorder second = new Recorder();
        paiyouq().uploadCover(image.getAbsolutePath(), me, second);
        waitUntil(second::done, 20000);
        // The second upload of the same file must end in onError.
        assertNotNull(second.error);
    }

    @Test
    public void submittedFeedbackGetsAReply() throws Exception {
        login("story.author@example.com", "secret-a");
        FeedbackService feedbacks = SdkManager.getInstance().feedbackManager;

        Recorder submit = new Recorder();
        // submitFeedback reports through the same UploadCallback; 30 seconds are allowed.
        feedbacks.submitFeedback("The map froze after the tunnel", submit);
        waitUntil(submit::done, 30000);
        assertNull(submit.error);

        // The first feedback on page 1 must be this one, and its text only has to start with what
        // was sent.
        Feedback feedback = feedbacks.getFeedbacks(1, 10).get(0);
        assertTrue(feedback.feedbackDes.startsWith("The map froze after the tunnel"));
        // The reply is made on the cloud side. The app picks it up through syncMsgs, and it must
        // show as one new message for this feedback, as that feedback's first message, and as the
        // first push message, of type 1.
        SocialRoutes.replyFeedback(cloud, feedback.id, "Fixed in the next firmware");

        List<FeedbackMsg> news = feedbacks.syncMsgs();
        assertEquals("Fixed in the next firmware", news.get(0).msg);
        assertEquals(1, feedbacks.countNewMsgs(feedback.id));
        assertEquals("Fixed in the next firmware", feedbacks.fetchMsgs(feedback.id, 1, 10).get(0).msg);
        VPushMsg pushed = SdkManager.getInstance().pushManager.getAllMsgs().get(0);
        assertEquals(1, pushed.msgType);
        assertEquals("Fixed in the next firmware", pushed.msgContent);
        // The push message id is the feedback message id plus 10000, so subtracting it maps back;
        // e.g. push id 10007 would give message 7.
        assertEquals(feedback.id, feedbacks.getFeedbackIdOfMsg(pushed.msgId - 10000L));
    }

    @Test
    public void aStoredFeedbackSavedAgainKeepsItsAuthor() throws Exception {
        login("story.author@example.com", "secret-a");
        FeedbackService feedbacks = SdkManager.getInstance().feedbackManager;
        // Returns a code directly instead of reporting through a callback.
        assertEquals(0, feedbacks.submitFeedbackNow("The screen flickers at night"));
        Feedback stored = feedbacks.feedbackDao.queryAll().get(0);
        // Saving the stored row again must keep its user, so queryById still gives the author's
        // login name.
        feedbacks.feedbackDao.update(stored);
        assertEquals("story.author@example.com", feedbacks.feedbackDao.queryById(stored.id).user.loginName);
    }

    @Test
    public void aShareToWeChatCompletesTheShareTaskAndOneToQqWhichThePhoneLacksDoesNot() throws Exception {
        // A new account for this test alone, so it has no points yet and its total must reach
        // exactly 10.
        long sharer = addUser("story.sharer@example.com", "secret-d");
        login("story.sharer@example.com", "secret-d");
        // A share to a platform the phone has must finish the share task on the cloud, seen as the
        // user's totalPoints reaching 10.
        SharePanelHandler.shareToPlatform(SharePlatform.WeChat_Friend, "Coast road", "A drive", "http://example.com/res/1",
                null, null, "");
        waitUntil(() -> cloud.table("user").get(sharer).path("point").path("totalPoints").asInt() == 10, 20000);

        // Counts the task-finish requests in the cloud log so far; the second share must add none.
        int finished = Collections.frequency(cloud.log, "POST /api/v1/grade/task/finish");
        SharePanelHandler.shareToPlatform(SharePlatform.QQ, "Coast road", "A drive", "http://example.com/res/1",
                null, null, "");
        // A fixed wait, because when nothing is expected to happen there is no event to wait for.
        Thread.sleep(500);
        assertEquals(finished, Collections.frequency(cloud.log, "POST /api/v1/grade/task/finish"));
        assertEquals(10, cloud.table("user").get(sharer).path("point").path("totalPoints").asInt());
    }

    // ---- helpers ----

    /** An account of the cloud stand-in that can log in at once. */
    private static long addUser(String loginName, String password) {
        // Builds a user row the cloud can log in at once: active, authType -1, empty designation
        // and roles, and grade level 1 with no experience. Returns the id the insert assigned.
        ObjectNode user = CloudServer.JSON.createObjectNode();
        user.put("loginName", loginName);
        user.put("nickName", loginName);
        user.put("plainPassword", password);
        user.put("authType", -1);
        user.put("active", true);
        user.putArray("designation");
        user.putArray("roles");
        user.set("grade", CloudServer.JSON.createObjectNode().put("level", 1).put("experience", 0));
        return cloud.insert("user", user).get("id").asLong();
    }

    /**
     * Reads the private mainUploader field by reflection; a missing field fails the test instead
     * of returning false.
     */
    private static boolean uploaderStarted(Object uploads) {
        try {
            Field field = uploads.getClass().getDeclaredField("mainUploader");
            field.setAccessible(true);
            return field.get(uploads) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Read from the current SdkManager singleton on every call, so it follows the SDK booted for
     * this test.
     */
    private static PaiyouqManager paiyouq() {
        return SdkManager.getInstance().userManager.paiyouqManager;
    }

    /**
     * Fails the test unless the login code is 0; a later call switches the session to another
     * user.
     */
    private static void login(String name, String password) {
        User user = new User();
        user.loginName = name;
        user.plainPassword = password;
        assertEquals(0, SdkManager.getInstance().userManager.login(user));
    }

    /**
     * Publishes a story whose title and description are both the given title, and returns its id.
     */
    private static long publish(String title) {
        Resfrag story = new Resfrag();
        story.title = title;
        story.des = title;
        ValueHolder<String> added = paiyouq().addResfrag(story);
        assertEquals(0, added.code);
        return Long.parseLong(added.value);
    }

    /**
     * Adds an event of type 1 ending a day from now (86400000 ms). addEvent returns only a code,
     * so the event is then found by title among the author's events.
     */
    private static EventInfo createEvent(String title, int limit) throws Exception {
        EventInfo event = new EventInfo();
        event.resfrag = new Resfrag();
        event.resfrag.title = title;
        event.resfrag.des = title;
        event.userLimitNum = limit;
        event.endTime = System.currentTimeMillis() + 86400000L;
        event.type = 1;
        assertEquals(0, paiyouq().addEvent(event));
        for (EventInfo e : paiyouq().eventApi.queryMyEvents(userA, 1, 10)) {
            if (title.equals(e.resfrag.title)) {
                return e;
            }
        }
        throw new AssertionError("event not listed: " + title);
    }

    /**
     * When the id is missing it throws with the whole list in the message; findEvent returns null
     * instead.
     */
    private static Resfrag find(List<Resfrag> stories, long id) {
        for (Resfrag r : stories) {
            if (r.id == id) {
                return r;
            }
        }
        throw new AssertionError("story " + id + " not in " + stories);
    }

    private static EventInfo findEvent(List<EventInfo> events, long id) {
        for (EventInfo e : events) {
            if (e.id == id) {
                return e;
            }
        }
        return null;
    }

    /**
     * Fills 32 by 24 pixels with one colour and writes them as PNG into the app's cache dir, so
     * the image's average colour is exactly that colour.
     */
    private static File writePng(String name, Color color) throws Exception {
        BufferedImage image = new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(image, "png", file);
        return file;
    }

    private static byte[] download(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Fails unless the response is 200, then reads the body in 8 KB chunks until read returns
        // 0 or less.
        assertEquals(200, conn.getResponseCode());
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** Runs the main looper (where the upload callbacks land) until the condition holds. */
    private static void waitUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs everything queued on the main looper before checking again.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Keeps how an upload or a feedback submission ended. */
    static class Recorder implements UploadCallback {
        /**
         * The fields are volatile, so writes made in a callback are seen by the polling thread.
         */
        volatile Object result;
        volatile Exception error;
        volatile boolean finished;

        @Override
        public void onStart(Object info) {
        }

        @Override
        public void onProgress(Object info) {
        }

        @Override
        public void onSuccess(Object info) {
            result = info;
            // result is written before the volatile finished flag, so once done() is true the
            // result is visible.
            finished = true;
        }

        @Override
        public void onError(Object info, Exception e) {
            // A null exception is replaced, so error is never null after onError, and
            // assertNotNull on it means the job failed.
            error = e != null ? e : new Exception("upload failed: " + info);
            finished = true;
        }

        boolean done() {
            return finished;
        }
    }
}
