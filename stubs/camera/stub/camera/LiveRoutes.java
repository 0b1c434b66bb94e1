package stub.camera;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * The camera stand-in's live stream commands: the play mode the last PLAYBACK_LIVE_SWITCH left
 * (LIVE_MODE_QUERY) and the stream's format (LIVE_VIDEO_CAP_REQ); and the live stream itself, a
 * TCP socket where the phone sends one line naming the stream and then reads H.264 frames at the
 * frame rate, each behind the camera's 8-byte header (0x0A 0x0B 0x0C, frame type 0 for a key frame
 * or 1, length big-endian), a key frame every second, until the phone closes it.
 */
public class LiveRoutes {
    static final int FRAME_RATE = 30;
    static final int KEY_FRAME_SIZE = 4096;
    static final int FRAME_SIZE = 1024;

    private final CameraServer server;
    private ServerSocket stream;

    public LiveRoutes(CameraServer server) {
        this.server = server;
        server.device.command("LIVE_MODE_QUERY", req -> DeviceRoutes.reply(0, mode()));
        server.device.command("LIVE_VIDEO_CAP_REQ", req -> DeviceRoutes.reply(0, videoCaps()));
    }

    private Map<String, Object> mode() {
        Map<String, Object> mode = new LinkedHashMap<String, Object>();
        mode.put("playmode", server.media.playMode);
        mode.put("stream_type", 0);
        mode.put("frmrate", FRAME_RATE);
        return mode;
    }

    private Map<String, Object> videoCaps() {
        Map<String, Object> caps = new LinkedHashMap<String, Object>();
        caps.put("aud_pt", "AAC");
        caps.put("bs_bitrat", 4000);
        caps.put("bs_frmrate", FRAME_RATE);
        caps.put("bs_pixel", "1920x1080");
        caps.put("aud_samplerate", 16000);
        return caps;
    }

    /** Opens the live stream socket (port 0: a free one) and returns its port. */
    public int startStream(int port) throws IOException {
        stream = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            while (!stream.isClosed()) {
                try {
                    Socket phone = stream.accept();
                    Thread sender = new Thread(() -> send(phone), "camera-live");
                    sender.setDaemon(true);
                    sender.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "camera-stream");
        t.setDaemon(true);
        t.start();
        return stream.getLocalPort();
    }

    private void send(Socket phone) {
        try (Socket s = phone) {
            // the stream the phone asks for: the camera has one, its live picture
            new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
            OutputStream out = s.getOutputStream();
            Random random = new Random();
            for (int n = 0; ; n++) {
                out.write(frame(n % FRAME_RATE == 0, random));
                out.flush();
                Thread.sleep(1000 / FRAME_RATE);
            }
        } catch (IOException | InterruptedException e) {
            // the phone closed the stream
        }
    }

    /** One frame: the header, then a NAL unit (IDR slice or plain slice) of random picture data. */
    private static byte[] frame(boolean key, Random random) {
        byte[] nal = new byte[key ? KEY_FRAME_SIZE : FRAME_SIZE];
        random.nextBytes(nal);
        nal[0] = 0;
        nal[1] = 0;
        nal[2] = 0;
        nal[3] = 1;
        nal[4] = (byte) (key ? 0x65 : 0x41);
        ByteBuffer frame = ByteBuffer.allocate(8 + nal.length);
        frame.put(new byte[]{0x0A, 0x0B, 0x0C, (byte) (key ? 0 : 1)});
        frame.putInt(nal.length);
        frame.put(nal);
        return frame.array();
    }
}
