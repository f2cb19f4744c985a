/*
 * Stand-in for the app's own server, which can't be had here: a small HTTP server (the JDK's
 * com.sun.net.httpserver) that answers the app's paths whatever the host, from articles.tsv and
 * channels.tsv beside it. Non-ASCII text in its JSON is escaped as \\uXXXX, as the real server does.
 * The app reaches it through the JVM properties http.proxyHost / http.proxyPort (Volley, Glide) and
 * bmob.baseUrl (the Bmob stand-in). Run on its own: java -cp target/classes server.GoldServer <port>
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

/**
 * All state lives in memory in this object, so users, codes and channels last only until stop.
 * articles.tsv and channels.tsv are read once in start, so edits to them take effect only in a new
 * server.
 */
public class GoldServer {
    static final int PAGE = 10;

    /** Articles, newest first: id, title, unix time (s), author, image path. */
    final List<String[]> articles = new ArrayList<>();
    /** Channel name -> manage_id, app name, state, url1, url2, type. */
    public final Map<String, String[]> channels = new ConcurrentHashMap<>();
    /** Phone -> the last SMS code sent to it. */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Phone -> user id, user name, password. */
    public final Map<String, String[]> users = new ConcurrentHashMap<>();
    /** Path -> a body sent as it is in place of the path's answer (a reply the app can't read). */
    public final Map<String, String> bodies = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private HttpServer http;

    public static void main(String[] args) throws IOException {
        GoldServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("GoldServer listening on 127.0.0.1:" + server.port());
    }

    public static GoldServer start(int port) throws IOException {
        GoldServer server = new GoldServer();
        for (String[] row : read("articles.tsv")) {
            server.articles.add(0, row);
        }
        for (String[] row : read("channels.tsv")) {
            server.channels.put(row[0], Arrays.copyOfRange(row, 1, 7));
        }
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private static List<String[]> read(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                GoldServer.class.getResourceAsStream(name), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    rows.add(line.split("\t", -1));
                }
            }
        }
        return rows;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = params(ex);
            if (path.endsWith(".png")) {
                send(ex, 200, "image/png", png(path));
                return;
            }
            if (bodies.containsKey(path)) {
                send(ex, 200, "application/json; charset=utf-8", bodies.get(path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            // The Host header is used only to prefix image URLs, so images point back at whichever
            // host the app asked for.
            Object answer = route(path, p, "http://" + ex.getRequestHeaders().getFirst("Host"));
            if (answer == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", json(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object route(String path, Map<String, String> p, String base) {
        String action = p.get("c") + "/" + p.get("a");
        if (path.equals("/index.php") && action.equals("Interface/title")) {
            return titles(p.get("maxid"), Integer.parseInt(p.getOrDefault("page", "" + PAGE)), base);
        } else if (path.equals("/index.php") && action.equals("Sms/sendSms")) {
            return sendSms(p.get("phone"));
        } else if (path.equals("/index.php") && action.equals("User/register")) {
            return register(p);
        } else if (path.equals("/index.php") && action.equals("User/login")) {
            return login(p.get("phone"), p.get("password"));
        } else if (path.equals("/index.php/Admin/interface/get")) {
            return config(p.get("appid"));
        } else if (path.startsWith("/1/functions/")) {
            return cloudFunction(path.substring("/1/functions/".length()));
        } else if (path.equals("/index.php/Home/interface/analysis")) {
            return analysis(p.get("id"));
        } else if (path.startsWith("/index.php/Home/interface2/")) {
            return feed(path.substring("/index.php/Home/interface2/".length()), Integer.parseInt(p.getOrDefault("page", "1")), base);
        } else if (path.equals("/index.php/Home/interface3/ths_turns_img")) {
            List<Object> list = new ArrayList<>();
            // The carousel is always the three newest articles, whatever parameters the request
            // carries.
            for (String[] a : articles.subList(0, 3)) {
                list.add(obj("img", base + a[4], "url", a[0]));
            }
            return obj("code", 200, "data", list);
        } else if (path.equals("/index.php/Home/Interface/liveNews")) {
            List<Object> list = new ArrayList<>();
            for (String[] a : articles) {
                list.add(0, obj("title", a[1]));
            }
            return obj("code", 200, "data", obj("list", list));
        }
        return null;
    }

    /** Articles older than the cursor (all for 0 or none), at most size of them, newest first. */
    private List<String[]> after(String cursor, int size) {
        int max = cursor == null || cursor.isEmpty() || cursor.equals("0") ? Integer.MAX_VALUE : Integer.parseInt(cursor);
        List<String[]> page = new ArrayList<>();
        for (String[] a : articles) {
            if (Integer.parseInt(a[0]) < max && page.size() < size) {
                page.add(a);
            }
        }
        return page;
    }

    private Object titles(String maxid, int size, String base) {
        List<String[]> page = after(maxid, size);
        List<Object> list = new ArrayList<>();
        for (String[] a : page) {
            list.add(obj("id", Integer.parseInt(a[0]), "newsTitle", a[1], "publishTime", time(a[2]), "image", base + a[4]));
        }
        return obj("code", 200, "data", obj("id", cursor(page, maxid), "list", list));
    }

    private Object analysis(String id) {
        List<String[]> page = after(id, PAGE);
        List<Object> list = new ArrayList<>();
        for (String[] a : page) {
            list.add(obj("title", a[1], "name", a[3], "time", time(a[2]), "url", a[0]));
        }
        return obj("code", 200, "data", obj("id", cursor(page, id), "list", list));
    }

    /** The next call's cursor: the oldest id of this page, or the given cursor past the end. */
    private static int cursor(List<String[]> page, String given) {
        if (page.isEmpty()) {
            return given == null || given.isEmpty() ? 0 : Integer.parseInt(given);
        }
        return Integer.parseInt(page.get(page.size() - 1)[0]);
    }

    private Object feed(String name, int page, String base) {
        int from = Math.min((page - 1) * PAGE, articles.size());
        List<Object> data = new ArrayList<>();
        for (String[] a : articles.subList(Math.max(0, from), Math.min(from + PAGE, articles.size()))) {
            if (name.equals("cngold")) {
                data.add(obj("title", a[1], "time", time(a[2]), "img", base + a[4], "url", a[0]));
            } else if (name.equals("sina_hj")) {
                data.add(obj("title", a[1], "timestamp", a[2], "url", a[0], "thumbs", Collections.singletonList(base + a[4])));
            } else if (name.equals("silver_by")) {
                data.add(obj("id", a[0], "title", a[1], "create_time", a[2], "thumb", base + a[4]));
            } else {
                return null;
            }
        }
        return obj("code", 200, "data", data);
    }

    private Object config(String appid) {
        String[] c = appid == null ? null : channels.get(appid);
        if (c == null) {
            return obj("code", 404, "msg", "渠道不存在");
        }
        return obj("code", 200, "data", obj("manage_id", c[0], "manage_app_id", appid, "manage_app_name", c[1],
                "manage_app_state", c[2], "manage_app_url1", c[3], "manage_app_url2", c[4], "manage_app_type", c[5]));
    }

    private Object cloudFunction(String name) {
        String[] c = channels.get(name);
        if (c == null) {
            return null;
        }
        Map<String, Object> answer = obj("state", Integer.parseInt(c[2]));
        if (!c[3].isEmpty()) {
            answer.put("url1", c[3]);
        }
        if (!c[4].isEmpty()) {
            answer.put("url2", c[4]);
        }
        return answer;
    }

    private Object sendSms(String phone) {
        if (phone == null || !phone.matches("\\d{11}")) {
            return obj("code", 400, "msg", "手机号不正确");
        }
        // Codes are four digits with leading zeros, so a draw of 42 gives "0042". A new code for
        // the same phone replaces the old one.
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, code);
        // the SMS gateway's stand-in: the code goes to the console
        System.out.println("[sms] " + phone + " code " + code);
        return obj("code", 200, "msg", "发送成功");
    }

    private synchronized Object register(Map<String, String> p) {
        String phone = p.get("phone");
        String password = p.get("password");
        if (phone == null || password == null || p.get("code") == null || p.get("user") == null) {
            return obj("code", 400, "msg", "参数不完整");
        }
        if (!p.get("code").equals(codes.get(phone))) {
            return obj("code", 400, "msg", "验证码错误");
        }
        if (users.containsKey(phone)) {
            return obj("code", 400, "msg", "该手机号已注册");
        }
        codes.remove(phone);
        // A user id is the number of users so far plus one, so the first account gets "1".
        users.put(phone, new String[]{String.valueOf(users.size() + 1), p.get("user"), password});
        return obj("code", 200, "msg", "注册成功");
    }

    private Object login(String phone, String password) {
        String[] user = phone == null ? null : users.get(phone);
        if (user == null || !user[2].equals(password)) {
            return obj("code", 400, "msg", "手机号或密码错误");
        }
        return obj("code", 200, "msg", "登录成功", "user_id", user[0], "user_user", user[1], "user_phone", phone);
    }

    private static String time(String seconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format.format(new Date(Long.parseLong(seconds) * 1000));
    }

    /** A small plain-colour PNG, its colour taken from the path. */
    private static byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 80; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        String form = ex.getRequestURI().getRawQuery() + "&" + body.toString("UTF-8");
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** JSON text; non-ASCII characters escaped as \\uXXXX. */
    static String json(Object value) {
        StringBuilder sb = new StringBuilder();
        if (value instanceof Map) {
            sb.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                sb.append(sb.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            sb.append('}');
        } else if (value instanceof List) {
            sb.append('[');
            for (Object item : (List<?>) value) {
                sb.append(sb.length() > 1 ? "," : "").append(json(item));
            }
            sb.append(']');
        } else if (value instanceof String) {
            sb.append('"');
            for (char c : ((String) value).toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20 || c > 0x7e) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        } else {
            sb.append(value);
        }
        return sb.toString();
    }
}
