package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the SDK's backend: a small HTTP server on 127.0.0.1 that keeps users, tokens, roles
 * and orders in memory. The app (app_id, app_key, client_id, client_secret, google_client_id,
 * pay_switch) comes from a properties file. Every POST must carry the app's id and a sign by
 * SignUtils' rule; the calls that HttpSender sends with a login need a known bearer token, else
 * code 1002. Answers: {"code":"1","data":{…}} or {"code":…,"error":…}.
 * <p>
 * Start: java -cp target/classes backend.BackendServer PORT stubs/backend/app.properties
 */
public class BackendServer implements HttpHandler {
    private static final List<String> LOGIN_PATHS = Arrays.asList("api/user/verification", "api/home/create-role",
            "api/third/check-order", "api/pay/preloaded", "api/callpay/googlePay", "api/callpay/paypalPay");
    public final Properties app;
    public final Map<String, String> passwords = new ConcurrentHashMap<>(); // user -> password
    public final Map<String, String> uids = new ConcurrentHashMap<>(); // user -> uid
    public final Map<String, String> roles = new ConcurrentHashMap<>(); // uid:role_id -> role_name
    public final Map<String, String[]> orders = new ConcurrentHashMap<>(); // order -> uid, money, state
    private final Map<String, String> tokens = new ConcurrentHashMap<>(); // token -> user
    private final Map<String, String> linked = new ConcurrentHashMap<>(); // type:openid -> user
    private final AtomicInteger ids = new AtomicInteger(1000);
    private HttpServer server;

    private BackendServer(Properties app) {
        this.app = app;
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(Integer.parseInt(args[0]), load(args[1]));
        System.out.println("BackendServer on http://127.0.0.1:" + server.getPort() + "/");
    }

    public static Properties load(String file) throws IOException {
        Properties app = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            app.load(reader);
        }
        return app;
    }

    /**
     * Port 0 takes a free one.
     */
    public static BackendServer start(int port, Properties app) throws IOException {
        BackendServer backend = new BackendServer(app);
        backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        backend.server.createContext("/", backend);
        backend.server.start();
        return backend;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String answer;
        String type = "application/json; charset=utf-8";
        if ("GET".equals(exchange.getRequestMethod())) {
            type = "text/html; charset=utf-8";
            answer = "<html><body><h1>" + page(path, form(exchange.getRequestURI().getRawQuery())) + "</h1></body></html>";
        } else {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            answer = post(path, form(body), auth == null ? "" : auth.replaceFirst("^Bearer ", ""));
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String page(String path, Map<String, String> query) {
        switch (path) {
            case "api/home/forgot-password":
                return "找回密码";
            case "api/home/protocol":
                return "用户协议";
            case "api/home/user-center":
                return "用户中心";
            case "api/home/service":
                return "客服中心";
            case "api/showWeb":
                return sign(query).equals(query.get("sign")) ? "支付 " + query.get("money") : "签名错误";
            default:
                return "无此页面";
        }
    }

    private String post(String path, Map<String, String> p, String token) {
        if (!app.getProperty("app_id").equals(p.get("app_id"))) {
            return error("0", "未知应用");
        }
        if (!sign(p).equals(p.get("sign"))) {
            return error("0", "签名错误");
        }
        String user = tokens.get(token);
        if (LOGIN_PATHS.contains(path) && user == null) {
            return error("1002", "登录已过期");
        }
        switch (path) {
            case "api/home/get-relate-key":
                return ok("client_id", app.getProperty("client_id"), "client_secret", app.getProperty("client_secret"),
                        "google_client_id", app.getProperty("google_client_id"), "pay_switch", app.getProperty("pay_switch"));
            case "api/user/register":
                if (p.get("user") == null || p.get("password") == null) {
                    return error("0", "缺少账号或密码");
                }
                if (passwords.putIfAbsent(p.get("user"), p.get("password")) != null) {
                    return error("0", "账号已存在");
                }
                uids.put(p.get("user"), String.valueOf(ids.incrementAndGet()));
                return ok("user", p.get("user"));
            case "api/oauth/token":
                if (!"password".equals(p.get("grant_type")) || !app.getProperty("client_id").equals(p.get("client_id"))
                        || !app.getProperty("client_secret").equals(p.get("client_secret"))) {
                    return error("0", "客户端无效");
                }
                String password = passwords.get(String.valueOf(p.get("username")));
                if (password == null || !password.equals(p.get("password"))) {
                    return error("0", "账号或密码错误");
                }
                String newToken = UUID.randomUUID().toString();
                tokens.put(newToken, p.get("username"));
                return ok("access_token", newToken, "token_type", "Bearer");
            case "api/user/verification":
                return ok("uid", uids.get(user));
            case "api/user/check-auth2-user":
                String key = p.get("type") + ":" + p.get("openid");
                if (!linked.containsKey(key)) {
                    String name = p.get("type") + ids.incrementAndGet();
                    passwords.put(name, UUID.randomUUID().toString().substring(0, 12));
                    uids.put(name, String.valueOf(ids.incrementAndGet()));
                    linked.put(key, name);
                }
                return ok("user", linked.get(key), "password", passwords.get(linked.get(key)));
            case "api/home/create-role":
                if (!uids.get(user).equals(p.get("uid"))) {
                    return error("0", "uid不符");
                }
                roles.put(p.get("uid") + ":" + p.get("role_id"), String.valueOf(p.get("role_name")));
                return ok("uid", p.get("uid"), "role_id", p.get("role_id"));
            case "api/third/check-order":
                if (!uids.containsValue(String.valueOf(p.get("uid"))) || amount(p.get("money")) == null) {
                    return error("0", "用户或金额无效");
                }
                return ok("uid", p.get("uid"), "money", p.get("money"));
            case "api/pay/preloaded":
                if (amount(p.get("money")) == null) {
                    return error("0", "金额无效");
                }
                String order = "ZJ" + ids.incrementAndGet();
                orders.put(order, new String[]{p.get("uid"), p.get("money"), "unpaid"});
                return ok("order", order);
            case "api/callpay/googlePay":
            case "api/callpay/paypalPay":
                String[] paid = orders.get(String.valueOf(p.get("order")));
                BigDecimal amount = amount(p.get("orderAmount"));
                if (paid == null || amount == null || amount.compareTo(new BigDecimal(paid[1])) != 0) {
                    return error("0", "订单不存在或金额不符");
                }
                // 沙盒支付之外需要支付凭据
                if (!"1".equals(p.get("sandbox")) && (isEmpty(p.get("purchaseData")) || isEmpty(p.get("dataSignature")))) {
                    return error("0", "缺少支付凭据");
                }
                paid[2] = "paid";
                return ok("order", p.get("order"), "result", "success");
            default:
                return error("0", "无此接口");
        }
    }

    /**
     * SignUtils' rule: every entry but "sign" in key order, k=v joined by "&", the app key appended, MD5.
     */
    private String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(entry.getKey())) {
                sb.append(sb.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5")
                    .digest((sb + app.getProperty("app_key")).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : md5) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> params = new TreeMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    /**
     * A positive amount, else null.
     */
    private static BigDecimal amount(String text) {
        try {
            BigDecimal amount = new BigDecimal(text);
            return amount.signum() > 0 ? amount : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static String ok(String... data) {
        StringBuilder sb = new StringBuilder("{\"code\":\"1\",\"data\":{");
        for (int i = 0; i < data.length; i += 2) {
            sb.append(i == 0 ? "" : ",").append(quote(data[i])).append(':').append(quote(data[i + 1]));
        }
        return sb.append("}}").toString();
    }

    private static String error(String code, String text) {
        return "{\"code\":" + quote(code) + ",\"error\":" + quote(text) + "}";
    }

    private static String quote(String text) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : String.valueOf(text).toCharArray()) {
            sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return sb.append('"').toString();
    }
}
