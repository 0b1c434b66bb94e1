package stub.phone;

import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * The phone's download manager (Android's download service): a download the app enqueues is
 * fetched from its address, on this machine (the phone has no other network), and stored where the
 * request says; then it is marked successful, with its file's name as its title when the app gave
 * none and its local file, or failed, and the app hears DOWNLOAD_COMPLETE. A download removed
 * before it ends is dropped with its file.
 */
@Implements(DownloadManager.class)
public class PhoneDownloads extends ShadowDownloadManager {

    @Implementation
    @Override
    protected long enqueue(final DownloadManager.Request request) {
        final long id = super.enqueue(request);
        final ShadowRequest queued = Shadow.extract(request);
        queued.setStatus(DownloadManager.STATUS_PENDING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                queued.setStatus(DownloadManager.STATUS_RUNNING);
                final File file = new File(queued.getDestination().getPath());
                long size = 0;
                try {
                    if (!PhoneWebView.onThisMachine(queued.getUri().toString())) {
                        throw new IOException(queued.getUri() + " is not reached");
                    }
                    file.getParentFile().mkdirs();
                    try (InputStream in = new URL(queued.getUri().toString()).openStream();
                         OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; size += n) {
                            out.write(buf, 0, n);
                        }
                    }
                } catch (Exception e) {
                    size = -1;
                }
                final long stored = size;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (getRequest(id) == null) {
                            file.delete();
                            return;
                        }
                        if (stored < 0) {
                            queued.setStatus(DownloadManager.STATUS_FAILED);
                        } else {
                            if (queued.getTitle() == null) {
                                request.setTitle(file.getName());
                            }
                            queued.setTotalSize(stored);
                            queued.setBytesSoFar(stored);
                            queued.setStatus(DownloadManager.STATUS_SUCCESSFUL);
                        }
                        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
                    }
                });
            }
        }, "phone-download").start();
        return id;
    }

    /** A download's title reads as none until it has one (Robolectric's cursor stops on it). */
    @Implementation
    @Override
    protected Cursor query(DownloadManager.Query query) {
        return new CursorWrapper(super.query(query)) {
            @Override
            public String getString(int column) {
                if (column == getColumnIndex(DownloadManager.COLUMN_TITLE)) {
                    ShadowRequest request = Shadow.extract(getRequest(getLong(getColumnIndex(DownloadManager.COLUMN_ID))));
                    return request.getTitle() == null ? null : request.getTitle().toString();
                }
                return super.getString(column);
            }
        };
    }
}
