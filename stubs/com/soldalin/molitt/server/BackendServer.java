// Stand-in for the app's backend (client/user/*, client/ad/getAdConfig), its image upload host and file host (the
// uploaded files and those of the folder named by the system property molitt.files, with ranges as a file host answers).
package com.soldalin.molitt.server;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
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
    private final ServerSocket server;
    private final Gson gson = new Gson();
    private int nextCid = 10001;

    static class User {
        String cid, uuid, token, account, nickname = "", avatar = "", imei, create_time;
        int visitor, is_vip;
        transient String password;
    }

    /** One request; its answer is written to out. */
    static class Exchange {
        String method, path;
        final Map<String, String> headers = new HashMap<>(); // lower-case names
        byte[] body;
        OutputStream out;
    }

    public BackendServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> exchange(socket)).start();
                } catch (IOException e) {
                    // stopped
                }
            }
        }).start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getLocalPort() + "/";
    }

    public void stop() throws IOException {
        server.close();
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

    /** Reads one request from the connection and answers it; each answer closes the connection. */
    @SuppressWarnings("deprecation")
    private void exchange(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            String[] start = in.readLine().split(" ");
            Exchange ex = new Exchange();
            ex.method = start[0];
            ex.path = URI.create(start[1]).getPath();
            for (String line; !(line = in.readLine()).isEmpty(); ) {
                int colon = line.indexOf(':');
                ex.headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
            // The body is read by Content-Length alone, so a chunked body, which HTTP/1.1 clients
            // may send, is not decoded and is left unread.
            ex.body = new byte[Integer.parseInt(ex.headers.getOrDefault("content-length", "0"))];
            in.readFully(ex.body);
            ex.out = s.getOutputStream();
            handle(ex);
        } catch (IOException | RuntimeException e) {
            // the client hung up
        }
    }

    private synchronized void handle(Exchange ex) throws IOException {
        try {
            String path = ex.path;
            byte[] body = ex.body;
            byte[] file = path.startsWith("/files/") ? file(path.substring(7)) : null;
            if (path.startsWith("/putb64/")) {
                upload(ex, path.substring(path.lastIndexOf('/') + 1), body);
            } else if (file != null) {
                sendFile(ex, file);
            } else if (path.startsWith("/client/") && "POST".equals(ex.method)) {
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

    /** An uploaded file, else one of the molitt.files folder (default: the working folder), else null. */
    private byte[] file(String key) throws IOException {
        Path file = Paths.get(System.getProperty("molitt.files", ""), key);
        return files.containsKey(key) ? files.get(key) : Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
    }

    /** The whole file, or the asked range ("bytes=from-" or "bytes=from-to") with 206 and its Content-Range. */
    private static void sendFile(Exchange ex, byte[] data) throws IOException {
        String range = ex.headers.get("range");
        if (range == null || !range.startsWith("bytes=")) {
            send(ex, 200, "", data);
            return;
        }
        // Only "bytes=from-" and "bytes=from-to" are read here. A suffix range such as
        // "bytes=-500", which HTTP servers answer with the last 500 bytes, fails to parse and gets
        // 500. A start past the end also throws and gets 500, where HTTP answers 416.
        String[] ends = range.substring(6).split("-", -1);
        int from = Integer.parseInt(ends[0]);
        int to = ends[1].isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(ends[1]), data.length - 1);
        send(ex, 206, "Content-Range: bytes " + from + "-" + to + "/" + data.length + "\r\n",
                Arrays.copyOfRange(data, from, to + 1));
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

    private void upload(Exchange ex, String encodedKey, byte[] body) throws IOException {
        String auth = ex.headers.get("authorization");
        // Any token that getQiniuGamePicToken issued and that is not past its expiry passes here,
        // whereas Qiniu upload tokens are signed with the account's keys and carry an upload
        // policy.
        Long expiry = auth == null ? null : uploadTokens.get(auth.replaceFirst("^UpToken ", ""));
        if (expiry == null || expiry < System.currentTimeMillis() / 1000) {
            send(ex, 401, "{\"error\":\"bad token\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // The key is taken from the last path segment alone, so any segments before it, such as
        // the size that a Qiniu putb64 URL carries, are ignored.
        String key = new String(Base64.getUrlDecoder().decode(encodedKey), StandardCharsets.UTF_8);
        byte[] data = Base64.getMimeDecoder().decode(body);
        files.put(key, data);
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("key", key);
        // The hash here is Arrays.hashCode of the bytes in hex, not the content etag that Qiniu
        // answers, so two different files can share it.
        answer.put("hash", Integer.toHexString(Arrays.hashCode(data)));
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

    private static void send(Exchange ex, int status, byte[] body) throws IOException {
        send(ex, status, "", body);
    }

    /** Header names as a file host spells them: Aria reads "Content-Length" and "Content-Range" exactly. */
    private static void send(Exchange ex, int status, String headers, byte[] body) throws IOException {
        String type = status < 300 && ex.path.startsWith("/files/") ? "application/octet-stream"
                : "application/json; charset=utf-8";
        ex.out.write(("HTTP/1.1 " + status + " \r\nContent-Type: " + type + "\r\nContent-Length: " + body.length + "\r\n"
                + headers + "Connection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        ex.out.write(body);
        ex.out.flush();
    }
}
