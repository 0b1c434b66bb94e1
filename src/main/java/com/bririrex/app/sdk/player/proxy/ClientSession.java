/*
 * Serves one player connection for LocalMediaServer. It parses the Range start from the request
 * headers and waits until the server's FileBlockDownloader knows the file size. It then writes a
 * 200 or 206 header and copies the downloaded file to the socket in 64 KB chunks, polling every 50
 * ms for ranges not yet present. It ends when the range is fully sent, the server stops running or
 * an exception occurs. It then closes the file and socket and removes itself from the server's
 * clientSessions.
 */
package com.bririrex.app.sdk.player.proxy;

import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.ThreadUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * One player connection to the LocalMediaServer: reads the request's range and answers it from the
 * file the server's FileBlockDownloader fills, waiting for each part until it is downloaded.
 */
class ClientSession implements Runnable {
    /**
     * Largest read per step, and also the length passed to checkRange, so a chunk is sent only
     * after all of it is reported present.
     */
    private static final int CHUNK = 64 * 1024;

    final LocalMediaServer server;
    final Socket           socket;

    ClientSession(LocalMediaServer server, Socket socket) {
        this.server = server;
        this.socket = socket;
    }

    @Override
    public void run() {
        RandomAccessFile file = null;
        try {
            // Read before any reply, so a player resuming mid-file gets a 206.
            long start = readRangeStart();
            FileBlockDownloader cache = server.cache;
            // Polls every 50 ms until the downloader reports a positive size or the server stops.
            while (server.running && cache.getFileSize() <= 0) {
                ThreadUtils.sleep(50);
            }
            long size = cache.getFileSize();
            // A start at or past the end gets no reply; the socket is just closed in finally.
            if (!server.running || start >= size) {
                return;
            }
            OutputStream out = socket.getOutputStream();
            // Example: size 1000 with start 400 gives a 206 with Content-Range bytes 400-999/1000
            // and Content-Length 600.
            String head = (start > 0 ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n")
                    + "Content-Type: video/mp4\r\n"
                    + "Accept-Ranges: bytes\r\n"
                    + (start > 0 ? "Content-Range: bytes " + start + "-" + (size - 1) + "/" + size + "\r\n" : "")
                    + "Content-Length: " + (size - start) + "\r\n"
                    + "Connection: close\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.US_ASCII));
            File data = cache.getTempFile();
            byte[] buffer = new byte[CHUNK];
            long position = start;
            while (server.running && position < size) {
                // The last chunk shrinks to what remains: size 100000 at position 65536 asks for
                // 34464 bytes.
                int length = (int) Math.min(CHUNK, size - position);
                // A chunk not yet reported present is retried every 50 ms.
                if (!cache.checkRange(0, position, length)) {
                    ThreadUtils.sleep(50);
                    continue;
                }
                // Opened only after the first chunk is reported present.
                if (file == null) {
                    file = new RandomAccessFile(data, "r");
                }
                file.seek(position);
                int n = file.read(buffer, 0, length);
                // An empty read is retried, not treated as the end of the file.
                if (n <= 0) {
                    ThreadUtils.sleep(50);
                    continue;
                }
                out.write(buffer, 0, n);
                position += n;
            }
            out.flush();
        } catch (Exception e) {
            // Any failure, such as a write to a socket the player closed, ends the session with
            // only a debug log.
            Logger.debug(LocalMediaServer.TAG, "client session ended: " + e);
        } finally {
            IoUtils.closeQuietly(file);
            IoUtils.closeQuietly(socket);
            server.clientSessions.remove(this);
        }
    }

    private long readRangeStart() throws java.io.IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
        long start = 0;
        String line;
        // Reads headers up to the blank line that ends them; the request line is scanned as well,
        // but only a "range:" line is used.
        while ((line = reader.readLine()) != null && !line.isEmpty()) {
            String lower = line.toLowerCase();
            if (lower.startsWith("range:")) {
                String value = lower.substring("range:".length()).trim();
                if (value.startsWith("bytes=")) {
                    int minus = value.indexOf('-');
                    // Example: "range: bytes=1500-" gives 1500; "bytes=-500" has an empty start,
                    // keeps 0 and is served from the beginning.
                    String from = minus < 0 ? value.substring(6) : value.substring(6, minus);
                    if (!from.isEmpty()) {
                        start = Long.parseLong(from.trim());
                    }
                }
            }
        }
        return start;
    }
}
