package stub.cloud;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stub.StubHttpServer;

/**
 * Stand-in for the app's cloud server: answers the app's own API on loopback over state kept in
 * memory. Each part of the API registers its routes in the constructor, from its own class.
 * Run alone: java stub.cloud.CloudServer [port]
 */
public class CloudServer extends StubHttpServer {
    /** The name the cloud's files are served under (the hosts file of the start and the tests). */
    public static final String FILE_HOST = "cdn.cloud-stand-in.com";
    /** Rows by table name, then by id. */
    private final Map<String, Map<Long, ObjectNode>> tables = new ConcurrentHashMap<>();
    private long nextId = 1000;
    /** Session token to user id. */
    public final Map<String, Long> sessions = new ConcurrentHashMap<>();
    /** Version check and packages, boot-screen ad, usage counts. */
    public final AppRoutes app;
    /** Accounts; its SMS codes are what the phone receives. */
    public final AccountRoutes accounts;
    /** Cloud cameras and SIM data plans; tests add SIMs through it. */
    public final VodRoutes vod;
    private final SocialRoutes social;

    public CloudServer() {
        accounts = new AccountRoutes(this);
        vod = new VodRoutes(this);
        new RelayRoutes(this);
        new ShopRoutes(this);
        social = new SocialRoutes(this);
        new TrackRoutes(this);
        new TrafficRoutes(this);
        new SupportRoutes(this);
        new SubtitleRoutes(this);
        new SignInRoutes(this);
        app = new AppRoutes(this);
    }

    /**
     * Starts serving with the stories a live cloud has, their files served from this port under
     * the file host's name (FILE_HOST) where this machine has that name, as the app fetches its
     * clips from named hosts.
     */
    @Override
    public int start(int port) throws IOException {
        int bound = super.start(port);
        String host;
        try {
            host = InetAddress.getByName(FILE_HOST).isLoopbackAddress() ? FILE_HOST : "127.0.0.1";
        } catch (UnknownHostException e) {
            host = "127.0.0.1";
        }
        try {
            social.seedStories("http://" + host + ":" + bound);
        } catch (Exception e) {
            throw new IOException(e);
        }
        return bound;
    }

    public synchronized Map<Long, ObjectNode> table(String name) {
        return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    /** Stores the row under a new id, which it also writes into the row's "id". */
    public synchronized ObjectNode insert(String name, ObjectNode row) {
        long id = nextId++;
        row.put("id", id);
        table(name).put(id, row);
        return row;
    }

    /** A copy of a row of table "user" without its password, for answers that carry a user; null if none. */
    public synchronized ObjectNode userJson(long id) {
        ObjectNode row = table("user").get(id);
        if (row == null) {
            return null;
        }
        ObjectNode user = row.deepCopy();
        user.remove("plainPassword");
        user.remove("secrecyInfo");
        user.remove("cloudPassword");
        return user;
    }

    /** The signed-in user of a request (session header or cookie), or -1. */
    public long userId(Request req) {
        String token = req.header("session");
        String cookie = req.header("cookie");
        if (token == null && cookie != null) {
            for (String part : cookie.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (sessions.containsKey(kv[kv.length - 1])) {
                    token = kv[kv.length - 1];
                }
            }
        }
        Long id = token == null ? null : sessions.get(token);
        return id == null ? -1 : id;
    }

    public static void main(String[] args) throws Exception {
        CloudServer server = new CloudServer();
        int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("cloud stand-in on http://127.0.0.1:" + port);
        Thread.currentThread().join();
    }
}
