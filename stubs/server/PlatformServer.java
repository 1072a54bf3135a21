package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the platform's sign-in and billing server (not the real service): answers the SDK's
 * endpoints on 127.0.0.1 from accounts, visitors, tokens, SMS codes, play time and orders kept in
 * memory. Billing answers unpaid unless a test marks an order paid ({@link #markPaid}). The
 * {@code sign} header is not checked. Refusals come with HTTP 200 and a non-200 {@code code}.
 */
public class PlatformServer {
    /** Seconds of play each heartbeat adds; also sent as {@code play_time_interval}. */
    private static final int PLAY_TIME_INTERVAL = 300;
    /**
     * Sent as expires_in, but no token here ever expires; a token is dropped only by PUT or DELETE
     * /api/authorizations/current.
     */
    private static final String EXPIRES_IN = "10800";
    /** {@code stringToMD5("")}: an empty password field, which sets no password. */
    private static final String EMPTY_MD5 = "d41d8cd98f00b204e9800998ecf8427e";

    /** One account; visitors have type "1", others "0". */
    public static class Account {
        public final String id, name, createdAt;
        public volatile String type, password, mobile, realName, realNum;
        public volatile int age;
        /** Play time in seconds; sent in minutes. */
        public volatile int playSeconds;

        Account(String id, String name, String type) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.createdAt = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        }
    }

    /** One order; {@code reports} holds the params of each /api/reportorderstatus call for it. */
    public static class Order {
        public final String no, payWays, amount, extend, account;
        public volatile boolean paid;
        public final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();

        Order(String no, String payWays, String amount, String extend, String account) {
            this.no = no;
            this.payWays = payWays;
            this.amount = amount;
            this.extend = extend;
            this.account = account;
        }
    }

    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> visitors = new ConcurrentHashMap<>(); // uuid -> account name
    private final Map<String, Account> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>(); // mobile|type -> code
    private final Map<String, String> lastCodes = new ConcurrentHashMap<>();
    private final List<Order> orders = new CopyOnWriteArrayList<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final AtomicInteger actives = new AtomicInteger();
    private final AtomicInteger ids = new AtomicInteger(10000);
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    private HttpServer http;

    /** Listens on 127.0.0.1:{@code port} (0 = any free port). */
    public PlatformServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        log("listening on " + baseUrl());
        return this;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The last SMS code sent to {@code mobile}, or null. */
    public String lastCode(String mobile) {
        return lastCodes.get(mobile);
    }

    public void setPlayTime(String account, int minutes) {
        accounts.get(account).playSeconds = minutes * 60;
    }

    public void markPaid(String orderNo) {
        order(orderNo).paid = true;
    }

    public Order order(String no) {
        for (Order o : orders) {
            if (o.no.equals(no)) {
                return o;
            }
        }
        return null;
    }

    /** Orders in the order they were made. */
    public List<Order> orders() {
        return new ArrayList<>(orders);
    }

    public Account account(String name) {
        return accounts.get(name);
    }

    /** Number of /api/active reports received. */
    public int activeCount() {
        return actives.get();
    }

    /** "METHOD /path" of every request received. */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        requests.add(method + " " + path);
        Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
        p.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
        String body;
        int status = 200;
        try {
            body = route(method + " " + path, p, token, tokens.get(token));
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = fail(500, String.valueOf(e));
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (body.startsWith("<") ? "text/html" : body.startsWith("{") ? "application/json" : "text/plain") + "; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private String route(String call, Map<String, String> p, String token, Account me) {
        String mobile = p.get("mobile"), password = p.get("password");
        switch (call) {
            case "POST /api/authorizations": {
                Account a = find(p.get("name"));
                if (a == null || a.password == null || !a.password.equals(password)) {
                    return fail(405, "账号或密码错误");
                }
                return login(a, "登录成功");
            }
            case "POST /api/authorizations/vistor": {
                String name = visitors.computeIfAbsent(String.valueOf(p.get("uuid")),
                        u -> create(null, "1").name);
                return login(accounts.get(name), "游客登录成功");
            }
            case "POST /api/register": {
                String name = p.get("name");
                if (name == null || find(name) != null) {
                    return fail(703, "账号已存在");
                }
                setPassword(create(name, "0"), password);
                return ok("注册成功", null);
            }
            case "POST /api/authorizations/mobiregister": {
                if (!takeCode(mobile, p.get("code"), "reg", "phologin")) {
                    return fail(601, "验证码错误");
                }
                Account a = find(mobile);
                if (a != null) {
                    return login(a, "登录成功");
                }
                a = create(mobile, "0");
                a.mobile = mobile;
                setPassword(a, password);
                return login(a, "注册成功");
            }
            case "POST /api/sms/verifycode": {
                String type = p.get("getCodeType");
                Account holder = byMobile(mobile);
                if ("bindpho".equals(type) && holder != null) {
                    return fail(608, "该手机号已绑定其他账号");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(mobile + "|" + type, code);
                lastCodes.put(mobile, code);
                // No SMS goes out and the code never times out: it is only printed and kept for
                // lastCode, and stays valid until a matching takeCode uses it up.
                log("SMS code for " + mobile + " (" + type + "): " + code);
                return ok("验证码已发送", null);
            }
            case "POST /api/authorizations/findpwd": {
                String name = p.get("name");
                Account a = name == null || name.isEmpty() ? byMobile(mobile) : find(name);
                if (a == null) {
                    return fail(602, "账号不存在");
                }
                if (!Objects.equals(a.mobile, mobile)) {
                    return fail(604, "手机号与账号不匹配");
                }
                if (!takeCode(mobile, p.get("code"), "findpwd")) {
                    return fail(601, "验证码错误");
                }
                a.password = password;
                return ok("密码已重置", null);
            }
            case "GET /api/active":
                actives.incrementAndGet();
                return "{\"code\":200,\"message\":\"ok\"}";
            case "GET /api/agreement":
                return "<html><head><meta charset=\"utf-8\"><title>用户协议</title></head><body><h3>用户协议</h3><p>测试用的用户协议。</p></body></html>";
            case "GET /api/helps":
                return "<html><head><meta charset=\"utf-8\"><title>客服</title></head><body><h3>客服中心</h3><p>测试用的帮助页。</p></body></html>";
            case "GET /pay/page": {
                Order o = order(p.get("out_trade_no"));
                return o == null ? fail(404, "订单不存在") : payPage(o);
            }
            default:
                break;
        }
        if (me == null) {
            return fail(402, "登录已失效，请重新登录");
        }
        switch (call) {
            case "GET /api/user": {
                Map<String, Object> d = new LinkedHashMap<>();
                String m = me.mobile;
                d.put("id", me.id);
                d.put("name", me.name);
                d.put("created_at", me.createdAt);
                d.put("age", me.age);
                d.put("is_checked", me.realNum != null ? "1" : "0");
                d.put("is_binded_phone", m == null ? "0" : m.length() > 7 ? m.substring(0, 3) + "****" + m.substring(7) : m);
                d.put("type", me.type);
                d.put("idcard_switch", "1");
                d.put("play_time", me.playSeconds / 60);
                d.put("play_time_interval", PLAY_TIME_INTERVAL);
                return ok("成功", d);
            }
            case "POST /api/authorizations/userplaytime":
                me.playSeconds += PLAY_TIME_INTERVAL;
                return ok("成功", Map.of("play_time", me.playSeconds / 60));
            case "PUT /api/authorizations/current":
                tokens.remove(token);
                return login(me, "刷新成功");
            case "DELETE /api/authorizations/current":
                tokens.remove(token);
                return ok("已退出登录", null);
            case "POST /api/authorizations/resetpwd":
                if (!Objects.equals(me.password, p.get("oldpassword"))) {
                    return fail(405, "原密码错误");
                }
                me.password = p.get("newpassword");
                return ok("密码修改成功", null);
            case "POST /api/authorizations/checkidcard": {
                String num = p.get("real_num");
                // Only the birth date is checked: any 18- or 15-digit number whose date digits
                // parse passes, with no check digit test, and real_name is stored without being
                // compared to anything.
                int age = age(num);
                if (age < 0) {
                    return fail(609, "身份证号码无效");
                }
                me.realName = p.get("real_name");
                me.realNum = num;
                me.age = age;
                return ok("实名认证成功", null);
            }
            case "POST /api/authorizations/bindmobi": {
                Account holder = byMobile(mobile);
                if (holder != null && holder != me) {
                    return fail(608, "该手机号已绑定其他账号");
                }
                if (!takeCode(mobile, p.get("code"), "bindpho")) {
                    return fail(601, "验证码错误");
                }
                me.mobile = mobile;
                if ("1".equals(me.type)) {
                    setPassword(me, password);
                    me.type = "0";
                }
                return ok("绑定成功", null);
            }
            case "POST /api/payment/alipay":
                return payPage(newOrder("alipay", p, me));
            case "POST /api/payment/wechat":
                return baseUrl() + "/pay/page?pay_ways=wechat&out_trade_no=" + newOrder("wechat", p, me).no;
            case "POST /api/checkorder": {
                Order o = order(p.get("order_no"));
                return o == null ? fail(404, "订单不存在") : ok("成功", Map.of("order_status", o.paid ? "1" : "0"));
            }
            case "POST /api/reportorderstatus": {
                Order o = order(p.get("order_no"));
                if (o == null) {
                    return fail(404, "订单不存在");
                }
                o.reports.add(p);
                return ok("成功", Map.of("report_status", "1"));
            }
            default:
                return fail(404, "未知接口 " + call);
        }
    }

    /** A new account; a null name (visitors) becomes "guest" + id. */
    private Account create(String name, String type) {
        String id = String.valueOf(ids.incrementAndGet());
        Account a = new Account(id, name != null ? name : "guest" + id, type);
        accounts.put(a.name, a);
        return a;
    }

    /** By account name, else by bound mobile. */
    private Account find(String name) {
        Account a = name == null ? null : accounts.get(name);
        return a != null ? a : byMobile(name);
    }

    private Account byMobile(String mobile) {
        for (Account a : accounts.values()) {
            if (mobile != null && mobile.equals(a.mobile)) {
                return a;
            }
        }
        return null;
    }

    private static void setPassword(Account a, String md5) {
        if (md5 != null && !md5.isEmpty() && !EMPTY_MD5.equals(md5)) {
            a.password = md5;
        }
    }

    /** True (and the code used up) if {@code code} was sent to {@code mobile} for one of the types. */
    private boolean takeCode(String mobile, String code, String... types) {
        for (String type : types) {
            if (code != null && codes.remove(mobile + "|" + type, code)) {
                return true;
            }
        }
        return false;
    }

    private String login(Account a, String msg) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) {
            token.append(String.format("%02x", x));
        }
        tokens.put(token.toString(), a);
        return ok(msg, Map.of("access_token", token.toString(), "expires_in", EXPIRES_IN));
    }

    private Order newOrder(String payWays, Map<String, String> p, Account me) {
        Order o = new Order(System.currentTimeMillis() + String.format("%06d", random.nextInt(1000000)),
                payWays, p.get("amount"), p.get("game_extend"), me.name);
        orders.add(o);
        log("order " + o.no + " " + payWays + " amount " + o.amount + " for " + me.name);
        return o;
    }

    /** The pay page: order data in {@code biz_content}, and a result link saying paid ("1") or not ("0"). */
    private String payPage(Order o) {
        String code = o.paid ? "1" : "0";
        return "<html><head><meta charset=\"utf-8\"><title>收银台</title></head><body>"
                + "<input type=\"hidden\" name=\"biz_content\" value='{\"out_trade_no\":\"" + o.no + "\",\"total_amount\":\"" + o.amount + "\"}'>"
                + "<p>订单 " + o.no + "，金额 " + o.amount + " 分，" + (o.paid ? "已支付" : "未支付") + "</p>"
                + "<a href=\"" + baseUrl() + "/pay/page?out_trade_no=" + o.no + "\">刷新</a> "
                + "<a id=\"result\" href=\"mengchuang://showWapPayResult_x?" + code + "&back\">返回游戏</a>"
                + "</body></html>";
    }

    /** Age in whole years from the birth date in an 18- or 15-digit ID number; -1 if none. */
    static int age(String num) {
        String d = num == null ? "" : num.length() == 18 ? num.substring(6, 14) : num.length() == 15 ? "19" + num.substring(6, 12) : "";
        try {
            return Period.between(LocalDate.parse(d, DateTimeFormatter.BASIC_ISO_DATE), LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private String ok(String msg, Object data) {
        return reply(200, msg, data);
    }

    private String fail(int code, String msg) {
        return reply(code, msg, null);
    }

    private String reply(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", String.valueOf(code));
        m.put("message", msg);
        if (data != null) {
            m.put("data", data);
        }
        return gson.toJson(m);
    }

    private static Map<String, String> parse(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s != null && !s.isEmpty()) {
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
                m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private static void log(String msg) {
        System.out.println("[PlatformServer] " + msg);
    }
}
