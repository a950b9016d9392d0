// Stand-in for the app's backend (api.example), Qiniu's upload hosts and the image / web-page hosts, none of
// which can be had here. The app's fixed URLs reach it through Java's HTTP proxy settings (pointJvmAt), so it
// gets absolute-form requests ("GET http://api.example/Feed/index?page=1") and routes them by host and path:
// api.example -> Api; upload.qiniu.com / up.qiniu.com -> Uploads; img.app.example, img.cdn.example,
// cdn.photos.example -> the stored uploads at /@<key>; down.example -> 503; any other *.example -> a small
// HTML page titled "Page <path>" (for the link-post title fetch).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    private static final List<String> IMAGE_HOSTS = Arrays.asList("img.app.example", "img.cdn.example", "cdn.photos.example");
    /** Zone.zone0 of qiniu-android-sdk 7.2.3: the up host and its backup. */
    private static final List<String> UPLOAD_HOSTS = Arrays.asList("upload.qiniu.com", "up.qiniu.com");

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(8);
    private final Uploads uploads = new Uploads();
    private final Api api = new Api(uploads);

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        http.setExecutor(pool);
        http.createContext("/", this::serve);
    }

    /** Starts the server on 127.0.0.1 (port 0: any free port), seeded from -Dstub.agents (default stubs/server/agents.json). */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.api.loadSeed(new File(System.getProperty("stub.agents", "stubs/server/agents.json")));
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Sends every plain-HTTP request of this JVM (OkHttp follows these settings) to the server on that port. */
    public static void pointJvmAt(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** The last verification code "sent" to the phone (also printed on the console), or null. */
    public String lastSmsCode(String phone) {
        return api.lastSmsCode(phone);
    }

    /** The next n uploads (form upload or first block) are refused with HTTP 400, which the SDK does not retry. */
    public void failNextUploads(int n) {
        uploads.failNext(n);
    }

    /** Ends every login session, as when sessions expire: calls that need one are then answered "-0000". */
    public void endSessions() {
        api.endSessions();
    }

    /** Feedback stored by Public/feedback, oldest first. */
    public List<Api.Feedback> feedbacks() {
        return api.feedbacks();
    }

    /** Port from args[0], else -Dstub.port, else 8089. */
    public static void main(String[] args) throws IOException {
        StubServer server = start(Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.port", "8089")));
        System.out.println("[stub server] listening on 127.0.0.1:" + server.port());
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = read(ex);
            if (req.host.equals("api.example")) {
                reply = api.handle(req);
            } else if (UPLOAD_HOSTS.contains(req.host)) {
                reply = uploads.handleUpload(req);
            } else if (IMAGE_HOSTS.contains(req.host)) {
                reply = uploads.image(req.path);
            } else if (req.host.equals("down.example")) {
                reply = Reply.text(503, "text/plain", "Service Unavailable");
            } else if (req.host.endsWith(".example")) {
                String title = "Page " + req.path;
                reply = Reply.text(200, "text/html; charset=utf-8", "<html><head><title>" + title
                        + "</title></head><body><h1>" + title + "</h1></body></html>");
            } else {
                reply = Reply.text(404, "text/plain", "Not Found");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.text(500, "text/plain", String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        reply.headers.forEach((name, value) -> ex.getResponseHeaders().add(name, value));
        boolean noBody = ex.getRequestMethod().equals("HEAD") || reply.body.length == 0;
        ex.sendResponseHeaders(reply.code, noBody ? -1 : reply.body.length);
        if (!noBody) ex.getResponseBody().write(reply.body);
        ex.close();
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req req = new Req();
        URI uri = ex.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
        req.host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
        req.path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
        req.method = ex.getRequestMethod();
        ex.getRequestHeaders().forEach((name, values) -> req.headers.put(name.toLowerCase(Locale.ROOT), values.get(0)));
        req.body = readAll(ex);
        parseForm(uri.getRawQuery(), req.params);
        String type = req.header("content-type");
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(req.body, StandardCharsets.UTF_8), req.params);
        } else if (type.startsWith("multipart/form-data") && type.contains("boundary=")) {
            parseMultipart(req, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim());
        }
        for (String cookie : req.header("cookie").split(";")) {
            String[] kv = cookie.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals("sid")) req.sid = kv[1];
        }
        return req;
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = ex.getRequestBody().read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String raw, Map<String, String> into) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    /** multipart/form-data: parts with a filename go to req.files, the others to req.params (by part name). */
    private static void parseMultipart(Req req, String boundary) {
        byte[] body = req.body;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0 && pos + delimiter.length + 1 < body.length && body[pos + delimiter.length] != '-') {
            int start = pos + delimiter.length + 2; // after the delimiter's CRLF
            int next = indexOf(body, delimiter, start);
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) return;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
            String name = null;
            boolean file = false;
            for (String piece : headers.split("[;\r\n]")) { // Content-Disposition: form-data; name="..."; filename="..."
                String[] kv = piece.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equalsIgnoreCase("name")) name = kv[1].replace("\"", "");
                file |= kv.length == 2 && kv[0].equalsIgnoreCase("filename");
            }
            if (name != null && file) req.files.put(name, content);
            if (name != null && !file) req.params.put(name, new String(content, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** One request; query and form/multipart fields are merged into params. */
    static class Req {
        String method, host, path, sid;
        byte[] body;
        final Map<String, String> headers = new HashMap<>();
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        String header(String name) {
            return headers.containsKey(name) ? headers.get(name) : "";
        }

        String param(String name) {
            return params.containsKey(name) ? params.get(name) : "";
        }
    }

    static class Reply {
        int code;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply text(int code, String contentType, String body) {
            return new Reply(code, contentType, body.getBytes(StandardCharsets.UTF_8));
        }
    }
}
