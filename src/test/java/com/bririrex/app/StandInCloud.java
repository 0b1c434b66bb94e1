package com.bririrex.app;

import android.os.Handler;
import android.os.Looper;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.update.UpdateManager;
import com.bririrex.app.sdk.utils.VThreadPool;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import stub.cloud.CloudServer;

/**
 * The cloud stand-in for tests: one server on a free loopback port for the whole test run, and
 * the app's settings pointed at it. start() must run before the app's classes read their settings
 * (in @BeforeClass).
 */
public final class StandInCloud {
    private static final String KEY = "test.cloud.server";
    public static CloudServer server;

    private StandInCloud() {
    }

    public static synchronized CloudServer start() throws IOException {
        if (server == null) {
            // One server for the whole JVM, whichever test support class started it.
            Object running = System.getProperties().get(KEY);
            if (running instanceof CloudServer) {
                server = (CloudServer) running;
                return server;
            }
            server = new CloudServer();
            String base = "http://127.0.0.1:" + server.start(0);
            for (String key : new String[]{"serverHttpPre", "serverHttpsPre", "altServerHttpPre", "altServerHttpsPre",
                    "UPLOAD_CLIENT", "DOWNLOAD_CLIENT"}) {
                System.setProperty(key, base);
            }
            System.setProperty("serverApiPre", base + "/api");
            System.setProperty("serverApiHttpsPre", base + "/api");
            // the uploaded files' host is named in a domain, as the start command names it (src/test/resources/hosts)
            String files = base.replace("127.0.0.1", CloudServer.FILE_HOST);
            System.setProperty("otherTokenDomain", files + "/cdn/");
            System.setProperty("videoTokenDomain", files + "/cdn/");
            System.setProperty("qiniuUpHost", base + "/qiniu");
            for (String key : new String[]{"UPLOAD_BNA", "DOWNLOAD_BNA", "YOUMERA_UPLOAD_BNA", "YOUMERA_DOWNLOAD_BNA",
                    "STANDARD_UPLOAD_BNA", "STANDARD_DOWNLOAD_BNA"}) {
                System.setProperty(key, files + "/cdn");
            }
            System.setProperty("topvdnApiPre", base + "/ext/topvdn");
            System.setProperty("alipayApiPre", base + "/ext/alipay");
            System.setProperty("userGuideUrl", base + "/assets/userguide.pdf");
            System.setProperty("translateUrl", base + "/ext/translate");
            System.setProperty("wxApiPre", base + "/ext/weixin");
            System.setProperty("weiboApiPre", base + "/ext/weibo");
            System.setProperty("twitterApiPre", base + "/ext/twitter");
            System.setProperty("instagramApiPre", base + "/ext/instagram");
            System.getProperties().put(KEY, server);
        }
        return server;
    }

    /**
     * Starts the SDK's modules for this test's application and marks the app alive, as the splash
     * screen does.
     */
    public static SdkManager bootSdk() {
        // A content provider that the last test's background work asked for between two tests was
        // made without an application; the providers are made again for this one.
        ShadowContentResolver.reset();
        newPool();
        quietPool();
        SdkManager.getInstance().reset();
        SdkManager sdk = SdkManager.getInstance();
        sdk.context = RuntimeEnvironment.getApplication();
        sdk.handler = new Handler(Looper.getMainLooper());
        sdk.initAllModules();
        // an SDK test's plain application has no such mark
        if (VApplication.getInstance() != null) {
            VApplication.getInstance().appAlive = true;
        }
        return sdk;
    }

    /**
     * A boot is a new start of the app, and a new process has a new pool: the SDK's pool counts
     * the tasks it refused over its process's life (the third refusal is thrown), so the refusals
     * of the tests before would carry over into this one. The old pool finishes the tasks it
     * runs and lets its threads go.
     */
    private static void newPool() {
        ThreadPoolExecutor old = VThreadPool.getInstance().getPool();
        try {
            Field instance = VThreadPool.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        old.shutdown();
    }

    /**
     * A new start of the app runs none of an earlier one's work: the version check that the tests
     * before left running ends on the SDK that started it. Its result, handed to the main thread
     * during a start, would reach the SDK that the start is making before its modules are made.
     */
    public static void endVersionCheck() throws InterruptedException {
        UpdateManager updates = SdkManager.getInstance().cloudManager;
        long end = System.currentTimeMillis() + 20000;
        while (updates != null && updates.isChecking && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /**
     * Waits until the SDK's pool has room for a burst of tasks. It refuses tasks once it holds its
     * 45 threads and its one-task queue is taken; its threads above the core go after 1 s idle.
     * A boot's init steps, and a screen opened right after a boot, start such bursts.
     */
    public static void quietPool() {
        ThreadPoolExecutor pool = VThreadPool.getInstance().getPool();
        long end = System.currentTimeMillis() + 10000;
        while (pool.getPoolSize() > 23 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
