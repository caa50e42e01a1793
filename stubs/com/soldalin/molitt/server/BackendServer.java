// Stand-in for the app's backend (client/user/*, client/ad/getAdConfig), its image upload host and file host.
package com.soldalin.molitt.server;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class BackendServer {

    private static final int OK = 1, FAIL = 0, TOKEN_TIMEOUT = 1001;

    /** The ad config answered by client/ad/getAdConfig (ADStratifiedModel JSON). */
    public volatile String adConfig = "{\"adClose\":0}";
    /** Uploaded and served files by key. */
    public final Map<String, byte[]> files = new HashMap<>();

    private final Map<String, User> users = new HashMap<>();        // uuid -> user
    private final Map<String, String> logins = new HashMap<>();     // account or "type:openid" -> uuid
    private final Map<String, String> tokens = new HashMap<>();     // token -> uuid
    private final Map<String, Long> uploadTokens = new HashMap<>(); // upload token -> expiry, s
    private final HttpServer server;
    private final Gson gson = new Gson();
    private int nextCid = 10001;

    static class User {
        String cid, uuid, token, account, nickname = "", avatar = "", imei, create_time;
        int visitor, is_vip;
        transient String password;
    }

    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Args: [port (default 8765)] [ad config JSON file (default the app's bundled one)]. */
    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        String config = args.length > 1 ? args[1] : "src/main/assets/ecyttAdConfig.json";
        if (Files.exists(Paths.get(config))) {
            backend.adConfig = new String(Files.readAllBytes(Paths.get(config)), StandardCharsets.UTF_8);
        }
        System.out.println("backend " + backend.url());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/putb64/")) {
                upload(ex, path.substring(path.lastIndexOf('/') + 1), body);
            } else if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                send(ex, 200, files.get(path.substring(7)));
            } else if (path.startsWith("/client/") && "POST".equals(ex.getRequestMethod())) {
                Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
                Object answer = api(path.substring(8), form);
                send(ex, 200, gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, ("{\"error\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object api(String endpoint, Map<String, String> f) {
        User user = users.get(tokens.get(f.get("token")));
        switch (endpoint) {
            case "user/register": {
                String account = f.get("account"), password = f.get("password");
                if (empty(account) || empty(password)) return answer(FAIL, "账号和密码不能为空", null);
                if (logins.containsKey(account)) return answer(FAIL, "该账号已被注册", null);
                User u = newUser(account, f.get("imei"));
                u.account = account;
                u.password = password;
                return answer(OK, "注册成功", signIn(u));
            }
            case "user/login": {
                String type = f.get("login_type");
                User u;
                if ("3".equals(type)) {
                    u = users.get(logins.get(f.get("account")));
                    if (u == null || empty(f.get("account"))) return answer(FAIL, "账号不存在", null);
                    if (empty(f.get("password")) || !f.get("password").equals(u.password)) return answer(FAIL, "密码错误", null);
                } else if ("4".equals(type) || "5".equals(type)) {
                    if (empty(f.get("code"))) return answer(FAIL, "授权失败，请重试", null);
                    // the code stands for the third-party user it was issued to
                    u = users.get(logins.get(type + ":" + f.get("code")));
                    if (u == null) u = newUser(type + ":" + f.get("code"), null);
                } else {
                    return answer(FAIL, "不支持的登录方式", null);
                }
                if (f.get("imei") != null) u.imei = f.get("imei");
                return answer(OK, "登录成功", signIn(u));
            }
            case "ad/getAdConfig":
                if (user == null) return answer(TOKEN_TIMEOUT, "登录已失效，请重新登录", null);
                return answer(OK, "", JsonParser.parseString(adConfig));
        }
        if (user == null) return answer(TOKEN_TIMEOUT, "登录已失效，请重新登录", null);
        switch (endpoint) {
            case "user/logout":
                // cancels the account: its logins and token go with it
                users.remove(user.uuid);
                logins.values().remove(user.uuid);
                tokens.values().remove(user.uuid);
                return answer(OK, "账号已注销", null);
            case "user/uploadUserInfo":
                if (f.get("nickname") != null) user.nickname = f.get("nickname");
                if (f.get("avatar") != null) user.avatar = f.get("avatar");
                return answer(OK, "修改成功", null);
            case "user/updateAccountPassword": {
                String account = f.get("account"), password = f.get("password");
                if (empty(account) || empty(password)) return answer(FAIL, "账号和密码不能为空", null);
                if (user.account != null && !user.account.equals(account)) return answer(FAIL, "账号不可修改", null);
                if (user.account == null && logins.containsKey(account)) return answer(FAIL, "该账号已被注册", null);
                user.account = account;
                user.password = password;
                logins.put(account, user.uuid);
                return answer(OK, "密码修改成功", null);
            }
            case "user/getQiniuGamePicToken": {
                Map<String, Object> token = new LinkedHashMap<>();
                token.put("token", UUID.randomUUID().toString());
                token.put("expired", System.currentTimeMillis() / 1000 + 3600);
                token.put("host", url() + "files/");
                uploadTokens.put((String) token.get("token"), (Long) token.get("expired"));
                return answer(OK, "", token);
            }
        }
        return answer(FAIL, "未知接口", null);
    }

    private void upload(HttpExchange ex, String encodedKey, byte[] body) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        Long expiry = auth == null ? null : uploadTokens.get(auth.replaceFirst("^UpToken ", ""));
        if (expiry == null || expiry < System.currentTimeMillis() / 1000) {
            send(ex, 401, "{\"error\":\"bad token\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String key = new String(Base64.getUrlDecoder().decode(encodedKey), StandardCharsets.UTF_8);
        byte[] data = Base64.getMimeDecoder().decode(body);
        files.put(key, data);
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("key", key);
        answer.put("hash", Integer.toHexString(java.util.Arrays.hashCode(data)));
        send(ex, 200, gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private User newUser(String login, String imei) {
        User u = new User();
        u.cid = String.valueOf(nextCid++);
        u.uuid = UUID.randomUUID().toString();
        u.imei = imei;
        u.create_time = String.valueOf(System.currentTimeMillis() / 1000);
        users.put(u.uuid, u);
        logins.put(login, u.uuid);
        return u;
    }

    private User signIn(User u) {
        tokens.values().remove(u.uuid);
        u.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(u.token, u.uuid);
        return u;
    }

    private static Map<String, Object> answer(int code, String msg, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        map.put("data", data);
        return map;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException ignored) {
                }
            }
        }
        return form;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", status == 200 && ex.getRequestURI().getPath().startsWith("/files/")
                ? "application/octet-stream" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
