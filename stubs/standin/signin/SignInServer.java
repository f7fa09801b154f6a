/*
 * Stand-in for the sign-in services that the ShareSDK plug-ins call over HTTPS (Kuaishou, TikTok,
 * Xiaomi account, Google OAuth and the YouTube resumable upload). A small HTTP server on 127.0.0.1;
 * the ShareSDK network helper sends "scheme://host/path?query" to baseUrl() + "/host/path?query".
 * Auth codes minted by the SDK stand-ins ("<account>.<nonce>[.<base64url scope>]") are exchanged
 * once for tokens ("at-" + hash of the code) kept in memory; user info is derived from the token's
 * account and client. Xiaomi tokens are not exchanged here: they are checked by their signature
 * (see XiaomiOAuthorize). Google codes are minted here by the authorize page (a 302 to the
 * redirect URI). Unknown codes or tokens get an error JSON in each provider's shape.
 */
package standin.signin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each request becomes a Call, is matched on method plus path against the routes map and is
 * answered as JSON. Codes, tokens and upload sessions live only in this object's memory. The
 * expires_in values are sent but never enforced, so a token here stays valid until stop(), whereas
 * the real providers' tokens expire.
 */
public class SignInServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");
    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private final Map<String, Map<String, String>> tokens = new ConcurrentHashMap<String, Map<String, String>>();
    private final Set<String> usedCodes = ConcurrentHashMap.newKeySet();
    private final Map<String, Map<String, String>> googleCodes = new ConcurrentHashMap<String, Map<String, String>>();
    private final Map<String, Map<String, Object>> uploads = new ConcurrentHashMap<String, Map<String, Object>>();
    /** The Google account that signs in on the authorize page. */
    private final String googleAccount = nonce();

    private interface Route {
        Object answer(Call c) throws Exception;
    }

    /** One request: its parameters (query and form body), body and headers; the answer's status and Location. */
    private static class Call {
        final HttpExchange ex;
        final Map<String, String> params = new HashMap<String, String>();
        final byte[] body;
        final String host;
        int status = 200;
        String location;

        Call(HttpExchange ex) throws IOException {
            this.ex = ex;
            body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            host = path.split("/").length > 1 ? path.split("/")[1] : "";
            parse(ex.getRequestURI().getRawQuery(), params);
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.startsWith("multipart/form-data") && ct.contains("boundary=")) {
                String b = ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
                for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + Pattern.quote(b))) {
                    int head = part.indexOf("\r\n\r\n");
                    Matcher m = PART_NAME.matcher(part);
                    if (head > 0 && part.length() >= head + 6 && m.find() && m.start() < head) {
                        params.put(m.group(1), new String(part.substring(head + 4, part.length() - 2)
                                .getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                    }
                }
            } else if (!ct.contains("json") && !"PUT".equals(ex.getRequestMethod())) {
                parse(new String(body, StandardCharsets.UTF_8), params);
            }
        }

        String p(String name) {
            return params.get(name);
        }

        boolean has(String... names) {
            for (String n : names) {
                if (p(n) == null || p(n).isEmpty()) {
                    return false;
                }
            }
            return true;
        }

        String bearer() {
            String a = ex.getRequestHeaders().getFirst("Authorization");
            return a != null && a.startsWith("Bearer ") ? a.substring(7) : null;
        }

        @SuppressWarnings("unchecked")
        Map<String, Object> json() {
            Map<String, Object> m = GSON.fromJson(new String(body, StandardCharsets.UTF_8), Map.class);
            return m == null ? new HashMap<String, Object>() : m;
        }

        String avatar(Map<String, String> user) {
            return "https://" + host + "/avatar/" + user.get("openId") + ".png";
        }
    }

    public static SignInServer start() {
        try {
            return new SignInServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private SignInServer() throws IOException {
        // Kuaishou: GET access_token (grant_type=code, app_id, app_secret, code), GET user_info (app_id, access_token)
        routes.put("GET /open.kuaishou.com/oauth2/access_token", c -> {
            // Only the presence of app_id and app_secret is checked, not whether the secret
            // belongs to the app, so any non-empty secret is accepted here, unlike the real
            // service.
            Map<String, String> t = "code".equals(c.p("grant_type")) && c.has("app_id", "app_secret")
                    ? grant("kuaishou", c.p("app_id"), c.p("code"), "") : null;
            return t == null ? map("result", 0, "error", "invalid_grant", "error_msg", "bad grant_type, app or code")
                    : map("result", 1, "access_token", t.get("token"), "open_id", t.get("openId"), "expires_in", 172800,
                    "token_type", "bearer", "refresh_token", t.get("refresh"));
        });
        routes.put("GET /open.kuaishou.com/openapi/user_info", c -> {
            Map<String, String> t = token("kuaishou", c.p("app_id"), c.p("access_token"));
            return t == null ? map("result", 0, "error", "invalid_token", "error_msg", "unknown access_token for this app")
                    : map("result", 1, "user_info", map("name", t.get("name"), "sex", t.get("openId").charAt(0) < '8' ? "M" : "F",
                    "city", "", "head", c.avatar(t), "bigHead", c.avatar(t) + "?size=big"));
        });
        // TikTok: POST access_token (client_key, client_secret, code, grant_type), POST JSON user/info
        routes.put("POST /open-api.tiktok.com/oauth/access_token/", c -> {
            String code = String.valueOf(c.p("code"));
            String[] parts = code.split("\\.");
            // As with Kuaishou, client_secret only has to be non-empty, where the real service
            // would reject a secret that does not match the client_key. The granted scope is read
            // from the code's third dot-separated part, decoded from base64url.
            Map<String, String> t = "authorization_code".equals(c.p("grant_type")) && c.has("client_key", "client_secret")
                    ? grant("tiktok", c.p("client_key"), code, parts.length > 2
                    ? new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8) : "") : null;
            return t == null ? map("message", "error", "data", map("error_code", 10007, "description", "bad grant_type, client or code"))
                    : map("message", "success", "data", map("access_token", t.get("token"), "expires_in", 86400,
                    "refresh_token", t.get("refresh"), "open_id", t.get("openId"), "scope", t.get("scope"), "error_code", 0));
        });
        routes.put("POST /open-api.tiktok.com/user/info/", c -> {
            Map<String, Object> req = c.json();
            Map<String, String> t = token("tiktok", null, String.valueOf(req.get("access_token")));
            if (t == null || !t.get("openId").equals(req.get("open_id"))) {
                return map("message", "error", "data", map("error_code", 10008, "description", "unknown access_token or open_id", "captcha", ""));
            }
            Map<String, Object> data = map("open_id", t.get("openId"), "union_id", t.get("unionId"), "avatar_url", c.avatar(t),
                    "avatar_large_url", c.avatar(t) + "?size=large", "display_name", t.get("name"));
            if (req.get("fields") instanceof List) {
                data.keySet().retainAll((List<?>) req.get("fields"));
            }
            return map("message", "success", "data", data);
        });
        // Xiaomi: GET user/openidV2 (clientId, token), GET user/profile (clientId, token, macKey, macAlgorithm)
        routes.put("GET /open.account.xiaomi.com/user/openidV2", c -> {
            Map<String, String> u = xiaomiUser(c);
            return u == null ? map("result", "error", "code", 401, "description", "invalid token") : map("result", "ok", "openId", u.get("openId"));
        });
        routes.put("GET /open.account.xiaomi.com/user/profile", c -> {
            Map<String, String> u = xiaomiUser(c);
            if (u == null || !sha("mac:" + c.p("token")).substring(0, 16).equals(c.p("macKey")) || !c.has("macAlgorithm")) {
                return map("result", "error", "code", 401, "description", "invalid token or mac");
            }
            return map("result", "ok", "userId", u.get("account"), "openId", u.get("openId"), "nickname", u.get("name"), "icon", c.avatar(u));
        });
        // Google: the authorize page (302 to redirect_uri?code=...), POST o/oauth2/token
        routes.put("GET /accounts.google.com/o/oauth2/v2/auth", c -> {
            if (!"code".equals(c.p("response_type")) || !c.has("client_id", "redirect_uri")) {
                c.status = 400;
                return map("error", "invalid_request");
            }
            String code = googleAccount + "." + nonce();
            Map<String, String> g = new HashMap<String, String>();
            g.put("client", c.p("client_id"));
            g.put("redirect", c.p("redirect_uri"));
            g.put("scope", c.has("scope") ? c.p("scope") : "");
            googleCodes.put(code, g);
            // The redirect is issued at once, with no sign-in or consent page, and always for the
            // same googleAccount. No state parameter is copied onto the redirect URI, whereas
            // Google returns any state given in the authorize request.
            c.status = 302;
            c.location = c.p("redirect_uri") + (c.p("redirect_uri").contains("?") ? "&" : "?") + "code=" + URLEncoder.encode(code, "UTF-8");
            return "";
        });
        routes.put("POST /accounts.google.com/o/oauth2/token", c -> {
            String code = String.valueOf(c.p("code"));
            Map<String, String> g = googleCodes.remove(code);
            Map<String, String> t = g != null && "authorization_code".equals(c.p("grant_type")) && g.get("client").equals(c.p("client_id"))
                    && g.get("redirect").equals(c.p("redirect_uri")) ? grant("google", g.get("client"), code, g.get("scope")) : null;
            if (t == null) {
                c.status = 400;
                return map("error", "invalid_grant", "error_description", "unknown or used code, or client / redirect_uri mismatch");
            }
            return map("access_token", t.get("token"), "expires_in", 3599, "token_type", "Bearer", "refresh_token", t.get("refresh"), "scope", t.get("scope"));
        });
        // YouTube resumable upload: POST metadata (Bearer) → 200 + Location; PUT the bytes to Location → the video resource
        routes.put("POST /www.googleapis.com/upload/youtube/v3/videos", c -> {
            // The check only confirms that the bearer token was granted for Google, not which
            // scopes it carries. A token granted without a YouTube upload scope is therefore
            // accepted here, while the real API refuses it.
            if (token("google", null, c.bearer()) == null || !"resumable".equals(c.p("uploadType"))) {
                c.status = 401;
                return map("error", map("code", 401, "message", "invalid credentials or not a resumable upload"));
            }
            String id = nonce();
            Map<String, Object> meta = c.json();
            meta.put("token", c.bearer());
            uploads.put(id, meta);
            c.location = "https://www.googleapis.com/upload/youtube/v3/videos?uploadType=resumable&upload_id=" + id;
            return "";
        });
        // A single PUT always completes the session: Content-Range is ignored and no 308 is ever
        // returned for a partial upload. The real resumable protocol instead accepts the file in
        // pieces and reports how much it has received.
        routes.put("PUT /www.googleapis.com/upload/youtube/v3/videos", c -> {
            Map<String, Object> up = uploads.get(String.valueOf(c.p("upload_id")));
            if (up == null || !up.get("token").equals(c.bearer())) {
                c.status = 404;
                return map("error", map("code", 404, "message", "unknown upload session"));
            }
            uploads.remove(c.p("upload_id"));
            Map<String, Object> status = map("uploadStatus", "uploaded");
            if (up.get("status") instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) up.get("status")).entrySet()) {
                    status.put(String.valueOf(e.getKey()), e.getValue());
                }
            }
            // The size field is not part of the real video resource; this stub adds it as the byte
            // count of the PUT body. The id is the first 11 hex characters of a hash of the
            // upload_id.
            return map("kind", "youtube#video", "id", sha(c.p("upload_id")).substring(0, 11), "snippet", up.get("snippet"),
                    "status", status, "size", c.body.length);
        });
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        Object out;
        Call c = new Call(ex);
        try {
            Route r = routes.get(ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
            if (r == null) {
                c.status = 404;
                out = map("error", "no such path");
            } else {
                out = r.answer(c);
            }
        } catch (Exception e) {
            c.status = 500;
            out = map("error", String.valueOf(e));
        }
        byte[] bytes = (out instanceof String ? (String) out : GSON.toJson(out)).getBytes(StandardCharsets.UTF_8);
        if (c.location != null) {
            ex.getResponseHeaders().set("Location", c.location);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(c.status, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /** Exchanges a code once; the token record holds the user derived from the code's account. */
    private Map<String, String> grant(String provider, String client, String code, String scope) {
        String[] parts = code == null ? new String[0] : code.split("\\.");
        if (parts.length < 2 || parts[0].isEmpty() || !usedCodes.add(provider + " " + code)) {
            return null;
        }
        Map<String, String> t = user(provider, client, parts[0]);
        t.put("scope", scope);
        t.put("token", "at-" + sha(provider + code).substring(0, 40));
        t.put("refresh", "rt-" + sha("refresh:" + t.get("token")).substring(0, 40));
        tokens.put(t.get("token"), t);
        return t;
    }

    private Map<String, String> token(String provider, String client, String token) {
        Map<String, String> t = token == null ? null : tokens.get(token);
        return t != null && provider.equals(t.get("provider")) && (client == null || client.equals(t.get("client"))) ? t : null;
    }

    /** A Xiaomi token "xm.<account>.<nonce>.<sig>" whose signature matches the client id. */
    private static Map<String, String> xiaomiUser(Call c) {
        String token = c.p("token");
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length != 4 || !"xm".equals(parts[0]) || !c.has("clientId")
                || !sha(c.p("clientId") + ":" + token.substring(0, token.lastIndexOf('.'))).substring(0, 16).equals(parts[3])) {
            return null;
        }
        return user("xiaomi", c.p("clientId"), parts[1]);
    }

    private static Map<String, String> user(String provider, String client, String account) {
        Map<String, String> u = new HashMap<String, String>();
        u.put("provider", provider);
        u.put("client", client);
        u.put("account", account);
        u.put("openId", sha(provider + ":" + client + ":" + account).substring(0, 32));
        u.put("unionId", sha(provider + ":" + account).substring(0, 32));
        u.put("name", provider + "_" + account.substring(0, Math.min(6, account.length())));
        return u;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String kv : query.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String nonce() {
        return Long.toHexString(new SecureRandom().nextLong());
    }

    private static String sha(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
