package stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in plumbing shared by the cloud and camera stand-ins: a small HTTP server on loopback
 * with routes ("/api/v1/storage/res/fragment/{id}") that answer JSON.
 */
public class StubHttpServer {
    public static final ObjectMapper JSON = new ObjectMapper();

    public interface Handler {
        /** Returns a Reply, a byte[] (sent as is), a String (text) or any object (sent as JSON). */
        Object handle(Request request) throws Exception;
    }

    public static class Request {
        public String method;
        public String path;
        public Map<String, String> query = new LinkedHashMap<>();
        public Map<String, String> vars = new LinkedHashMap<>();
        public Map<String, String> headers = new LinkedHashMap<>();
        public byte[] body;

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public JsonNode json() throws IOException {
            return body.length == 0 ? JSON.createObjectNode() : JSON.readTree(body);
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        public long longVar(String name) {
            return Long.parseLong(vars.get(name));
        }

        /** A query or form field. */
        public String param(String name) {
            if (query.containsKey(name)) {
                return query.get(name);
            }
            String type = header("content-type");
            if (type != null && type.contains("x-www-form-urlencoded")) {
                return parseQuery(text()).get(name);
            }
            return null;
        }
    }

    public static class Reply {
        public int status;
        public byte[] body;
        public String contentType;
        public Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, byte[] body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }

        public static Reply json(int status, Object value) throws IOException {
            return new Reply(status, JSON.writeValueAsBytes(value), "application/json;charset=UTF-8");
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    private static class Route {
        String method;
        Pattern pattern;
        List<String> names = new ArrayList<>();
        Handler handler;
    }

    private final List<Route> routes = new ArrayList<>();
    /** Every request seen, as "METHOD path?query", for tests and the log. */
    public final List<String> log = new ArrayList<>();
    private HttpServer http;

    /** method is GET, POST, PUT, DELETE or * ; {name} matches one path segment, {name*} the rest. */
    public void route(String method, String path, Handler handler) {
        Route r = new Route();
        r.method = method;
        StringBuilder re = new StringBuilder();
        Matcher m = Pattern.compile("\\{(\\w+)(\\*?)\\}").matcher(path);
        int last = 0;
        while (m.find()) {
            re.append(Pattern.quote(path.substring(last, m.start())));
            re.append(m.group(2).isEmpty() ? "([^/]+)" : "(.*)");
            r.names.add(m.group(1));
            last = m.end();
        }
        re.append(Pattern.quote(path.substring(last)));
        r.pattern = Pattern.compile(re.toString());
        r.handler = handler;
        routes.add(r);
    }

    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        http.setExecutor(Executors.newCachedThreadPool(run -> {
            Thread t = new Thread(run, getClass().getSimpleName());
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        http.start();
        return http.getAddress().getPort();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Request req = new Request();
            req.method = ex.getRequestMethod();
            req.path = ex.getRequestURI().getRawPath();
            String rawQuery = ex.getRequestURI().getRawQuery();
            req.query = parseQuery(rawQuery);
            ex.getRequestHeaders().forEach((k, v) -> req.headers.put(k.toLowerCase(), v.get(0)));
            req.body = readAll(ex.getRequestBody());
            synchronized (log) {
                log.add(req.method + " " + req.path + (rawQuery == null ? "" : "?" + rawQuery));
            }
            reply = dispatch(req);
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
        if (reply.contentType != null) {
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
        }
        reply.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        boolean empty = reply.body.length == 0 || "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(reply.status, empty ? -1 : reply.body.length);
        if (!empty) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
        ex.close();
    }

    private Reply dispatch(Request req) throws Exception {
        for (Route r : routes) {
            if (!r.method.equals("*") && !r.method.equals(req.method)
                    && !(r.method.equals("GET") && req.method.equals("HEAD"))) {
                continue;
            }
            Matcher m = r.pattern.matcher(req.path);
            if (!m.matches()) {
                continue;
            }
            for (int i = 0; i < r.names.size(); i++) {
                req.vars.put(r.names.get(i), URLDecoder.decode(m.group(i + 1), "UTF-8"));
            }
            Object out = r.handler.handle(req);
            if (out instanceof Reply) {
                return (Reply) out;
            }
            if (out instanceof byte[]) {
                return new Reply(200, (byte[]) out, "application/octet-stream");
            }
            if (out instanceof String) {
                return new Reply(200, ((String) out).getBytes(StandardCharsets.UTF_8), "text/plain;charset=UTF-8");
            }
            return Reply.json(200, out == null ? JSON.createObjectNode() : out);
        }
        return new Reply(404, ("no route " + req.method + " " + req.path).getBytes(StandardCharsets.UTF_8), "text/plain");
    }

    public static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                if (eq < 0) {
                    map.put(URLDecoder.decode(pair, "UTF-8"), "");
                } else {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return map;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * A stand-in's own request to another on this machine: a POST of the JSON body, or a GET
     * without one. Its status and body come back as a Reply.
     */
    public static Reply call(String url, byte[] body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(30000);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        int status = c.getResponseCode();
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        return new Reply(status, in == null ? new byte[0] : readAll(in), c.getContentType());
    }
}
