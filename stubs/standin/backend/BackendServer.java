/**
 * Stand-in for the app's own backend server (the host http/ApiUrl.kt names, which cannot be had): a
 * small HTTP server on 127.0.0.1 (a free port) answering every ApiUrl path with the Result envelope
 * the app parses. State and answers live in {@link Backend}; this class is the HTTP side and the
 * handle tests use. The app sends its login token in the "token" header (http/RetrofitUtils.kt).
 */
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
    private final HttpServer http;
    private final ExecutorService pool;
    private final String baseUrl;
    private final Backend backend;
    private final List<String> requests = new ArrayList<>();
    private final Map<String, JsonObject> lastBodies = new HashMap<>();

    /** Binds 127.0.0.1 on a free port and starts answering. */
    public static BackendServer start() {
        try {
            return new BackendServer();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private BackendServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        backend = new Backend(baseUrl);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-standin");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** "http://127.0.0.1:PORT/", for ApiUrl.API_BASE_URL. */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Paths received so far (no leading slash, no query), oldest first. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** The last request to path: its query parameters and JSON body fields, or null if none came. */
    public synchronized JsonObject lastBody(String path) {
        return lastBodies.get(path);
    }

    /** The code the last sms/code request issued for phone (null if none is pending). */
    public String lastSmsCode(String phone) {
        return backend.lastSmsCode(phone);
    }

    /** Creates the user of this phone if new (as an SMS login would) and returns a fresh token. */
    public String createUser(String phone) {
        return backend.createUser(phone);
    }

    /** The user id a token belongs to (null if unknown). */
    public String userId(String token) {
        return backend.userId(token);
    }

    /** From now on the token is answered with "2020". */
    public void expireToken(String token) {
        backend.expireToken(token);
    }

    /** "0" plain user (the default), anything else a certified player (PW). */
    public void setAttestation(String userId, String attestationType) {
        backend.setAttestation(userId, attestationType);
    }

    public void setBeans(String userId, long beans) {
        backend.setBeans(userId, beans);
    }

    public long beans(String userId) {
        return backend.beans(userId);
    }

    public String invitationCode(String userId) {
        return backend.invitationCode(userId);
    }

    /**
     * What the server stored for kind: "feedback", "complaint", "evaluation", "confirm" (answers to
     * order/user/update/state), "recharge", "extract", "share", "invitation", "chat".
     */
    public List<JsonObject> stored(String kind) {
        return backend.stored(kind);
    }

    /** Answers path in-process as a request with this token and body would be (not logged). */
    public JsonObject call(String path, String token, JsonObject body) {
        return new Gson().fromJson(backend.call(path, token, body, new byte[0], "application/json"), JsonObject.class);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            byte[] raw = readAll(ex.getRequestBody());
            Backend.Raw file = "GET".equals(ex.getRequestMethod()) ? backend.raw(path) : null;
            if (file != null) {
                send(ex, 200, file.contentType, file.data);
                return;
            }
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            JsonObject params = new JsonObject();
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        params.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                                URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                try {
                    for (Map.Entry<String, JsonElement> e : new Gson().fromJson(text, JsonObject.class).entrySet()) {
                        params.add(e.getKey(), e.getValue());
                    }
                } catch (JsonParseException ignored) {
                    // not JSON after all: the handler sees the raw bytes only
                }
            }
            synchronized (this) {
                requests.add(path);
                lastBodies.put(path, params);
            }
            String json = backend.call(path, ex.getRequestHeaders().getFirst("token"), params, raw, contentType);
            send(ex, backend.knows(path) ? 200 : 404, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
