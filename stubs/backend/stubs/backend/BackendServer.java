/*
 * Stands in for the app's backend (https://www.app.example/api/): an in-process HTTP server on
 * 127.0.0.1 that answers the endpoints of ApiService, UserApi, VideoService and SearchService with
 * {code,msg,data} from its own state, seeded from backend.json (stubs/backend-data). It also serves
 * the files its answers point to (http://127.0.0.1:PORT/files/...).
 */
package stubs.backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Predicate;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    static final int PAGE = 10, SIGN_POINTS = 5, RIGHT_DAYS = 365;
    static final long DAY = 86400;
    static final Set<String> HIDDEN = Set.of("pwd", "favs", "cart", "rights", "orders", "gifts", "sign_day", "vip_until", "exam", "org");
    static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private final JsonObject db;
    private final HttpServer http;
    private final Map<String, String> codes = new HashMap<>();
    private final Random random = new Random();
    private Map<String, String> args;
    private JsonObject me;
    private String okMsg;

    /** A refused request, answered with this code and message. */
    static class Refused extends RuntimeException {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private BackendServer() throws IOException {
        try (Reader in = new InputStreamReader(BackendServer.class.getResourceAsStream("/backend.json"), UTF_8)) {
            db = JsonParser.parseReader(in).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static BackendServer start() {
        try {
            return new BackendServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The unused SMS code issued to this phone. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public synchronized void setVersion(String version) {
        db.getAsJsonObject("version").addProperty("newVersion", version);
    }

    public synchronized void addPoints(String phone, int points) {
        add(userBy("mobile", phone), "balance", points);
    }

    public synchronized void makeVip(String phone, int days) {
        JsonObject u = userBy("mobile", phone);
        u.addProperty("vip_until", Math.max(now(), num(u, "vip_until")) + days * DAY);
    }

    /** Accepts a pending group application. */
    public synchronized void approve(String phone) {
        userBy("mobile", phone).addProperty("user_status", 1);
    }

    /** A copy of the stored user (balance, pwd, favs, cart, rights, orders, token ...). */
    public synchronized JsonObject user(String phone) {
        return userBy("mobile", phone).deepCopy();
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        if (path.startsWith("/files/")) {
            out = file(path.substring(7));
        } else {
            args = params(ex.getRequestURI().getRawQuery());
            args.putAll(params(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
            String token = ex.getRequestHeaders().getFirst("token");
            me = token == null || token.isEmpty() ? null : userBy("token", token);
            okMsg = "操作成功";
            JsonObject env;
            try {
                JsonElement data = api(path.substring(path.indexOf("/api/") + 5));
                env = obj("code", 0, "msg", okMsg, "data", data);
            } catch (RuntimeException e) {
                env = e instanceof Refused r ? obj("code", r.code, "msg", r.getMessage()) : obj("code", 500, "msg", "服务器错误：" + e);
                env.add("data", new JsonObject());
            }
            out = env.toString().replace("\"files/", "\"http://127.0.0.1:" + port() + "/files/").getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        if (out == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private byte[] file(String path) {
        if (path.endsWith(".png")) return PNG;
        if (!path.startsWith("m/")) return ("stand-in media " + path).getBytes(UTF_8);
        String[] p = path.split("/");
        JsonObject it = p.length == 3 ? item("model", p[1]) : null;
        JsonElement f = it == null ? null : files(it).get(p[2]);
        return f == null ? null : f.getAsString().replace("{id}", p[1]).replace("{title}", str(it, "title")).getBytes(UTF_8);
    }

    private JsonElement api(String path) {
        switch (path) {
            case "app/ad": return obj("video_url", db.get("ad"));
            case "app/version": return db.get("version");
            case "app/banners": return obj("list", db.get("banners"));
            case "vip/plans": return obj("list", db.get("plans"));
            case "type/list": return obj("list", types());
            case "item/home": return items(it -> "1".equals(arg("purchase")) == (num(it, "price") == 0));
            case "video/search": return items(it -> is(it, "video") && matches(it));
            case "model/search": return items(it -> is(it, "model") && matches(it));
            case "model/list": return items(it -> is(it, "model") && inType(it));
            case "video/list": return items(it -> is(it, "video") && inType(it) && matches(it));
            case "sms/send": {
                String m = arg("mobile");
                if (!m.matches("1\\d{10}")) throw refuse("手机号格式不正确");
                boolean known = userBy("mobile", m) != null;
                if ("none".equals(arg("type")) == known) throw refuse(known ? "该手机号已注册" : "该手机号未注册");
                // No SMS goes out here: the six-digit code (zero-padded by %06d, so 42 becomes
                // 000042) is only kept in codes under the phone number until checkCode matches and
                // removes it, and it can be read back through lastCode.
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(m, code);
                okMsg = "验证码已发送";
                return obj();
            }
            case "user/login": {
                JsonObject u = userBy("mobile", arg("mobile"));
                if (u == null) throw refuse("该手机号未注册");
                if (str(u, "pwd").isEmpty() || !str(u, "pwd").equals(arg("password"))) throw refuse("密码错误");
                return login(u);
            }
            case "user/reset_password": {
                JsonObject u = userBy("mobile", arg("mobile"));
                if (u == null) throw refuse("该手机号未注册");
                checkCode();
                return setPassword(u);
            }
            case "user/bind_mobile": {
                if (userBy("mobile", arg("mobile")) != null) throw refuse("该手机号已注册");
                for (String f : new String[]{"weixin", "qq"}) {
                    if (!arg(f + "_openid").isEmpty() && userBy(f, arg(f + "_openid")) != null) throw refuse("该账号已绑定其他手机号");
                }
                checkCode();
                JsonArray users = db.getAsJsonArray("users");
                JsonObject u = obj("id", String.valueOf(users.size() + 1), "mobile", arg("mobile"), "pwd", "", "nickname", arg("user_nickname"),
                        "user_login", arg("user_login"), "avatar", arg("avatar"), "sex", arg("sex"), "balance", 0, "level", 1, "user_status", 2, "user_apply", 0);
                if (!arg("weixin_openid").isEmpty()) set(u, "weixin", arg("weixin_openid"), "weixin_nickname", arg("weixin_nickname"));
                if (!arg("qq_openid").isEmpty()) set(u, "qq", arg("qq_openid"), "qq_nickname", arg("qq_nickname"));
                users.add(u);
                return login(u);
            }
            case "user/wechat_login": {
                String c = arg("code");
                if (c.isEmpty()) throw refuse("微信授权失败");
                return social("weixin", "wx-" + c, profile("wechat", "user_login", "wx_" + c, "user_nickname", "微信用户" + c,
                        "weixin_nickname", "微信用户" + c, "weixin_unionid", "wxu-" + c, "weixin_openid", "wx-" + c));
            }
            case "user/qq_login": {
                String o = arg("openid");
                if (o.isEmpty() || arg("access_token").isEmpty()) throw refuse("QQ授权失败");
                return social("qq", o, profile("qq", "user_login", "qq_" + o, "user_nickname", "QQ用户", "qq_nickname", "QQ用户", "qq_openid", o));
            }
        }
        if (me == null) throw new Refused(401, "登录已失效，请重新登录");
        switch (path) {
            case "user/info": return user(me);
            case "user/vip": {
                long until = num(me, "vip_until"), left = until - now();
                return left > 0 ? obj("vip_status", 1, "expire_day", (left + DAY - 1) / DAY, "member_at", until)
                        : obj("vip_status", 0, "expire_day", 0, "member_at", 0);
            }
            case "user/auth": {
                JsonArray models = new JsonArray();
                for (JsonObject t : all("types")) {
                    String id = str(t, "id");
                    models.add(auth(str(t, "name"), id, it -> is(it, "model") && id.equals(str(it, "type_id"))));
                }
                boolean exam = me.has("exam") && me.get("exam").getAsBoolean();
                return obj("exam", obj("name", "考试权限", "status", exam, "description", "企业用户专享"),
                        "video", auth("视频权限", "0", it -> is(it, "video")), "model", models);
            }
            case "user/auth_detail":
                return items(it -> is(it, arg("type")) && map(me, "rights").has(key(it)) && (is(it, "video") || arg("id").equals(str(it, "type_id"))));
            case "user/join_status": {
                long s = num(me, "user_status");
                return obj("isJoin", s == 3 ? "审核中" : s == 1 ? "已加入群组" : "未加入");
            }
            case "user/sign": {
                if (LocalDate.now().toString().equals(str(me, "sign_day"))) throw refuse("今日已签到");
                me.addProperty("sign_day", LocalDate.now().toString());
                add(me, "balance", SIGN_POINTS);
                okMsg = "签到成功，积分+" + SIGN_POINTS;
                return obj("balance", me.get("balance"));
            }
            case "user/class": {
                JsonObject org = org(str(me, "org"));
                if (num(me, "user_status") != 1 || org == null) throw refuse("您尚未加入群组");
                return obj("academy", org.get("academy"), "class", org.get("class"), "name", me.get("realname"),
                        "student_id", me.get("student_id"), "code", org.get("code"));
            }
            case "user/quit_class":
                if (!arg("mobile").equals(str(me, "mobile"))) throw refuse("手机号与当前账号不符");
                checkCode();
                set(me, "user_status", 2, "user_apply", 0);
                me.remove("org");
                return obj();
            case "user/student_id": return update(me, "student_id", arg("student_id"));
            case "user/realname": return update(me, "realname", arg("name"));
            case "user/join":
                if (org(arg("code")) == null) throw refuse("邀请码无效");
                if (num(me, "user_status") == 1) throw refuse("您已加入群组");
                return update(me, "user_status", 3, "user_apply", 1, "org", arg("code"), "realname", arg("name"), "student_id", arg("student_id"));
            case "user/bind_qq": return bindSocial("qq", arg("openid"), arg("nickname"));
            case "user/bind_wechat": return bindSocial("weixin", arg("code").isEmpty() ? "" : "wx-" + arg("code"), "微信用户" + arg("code"));
            case "user/unbind": {
                String f = "qq".equals(arg("platform")) ? "qq" : "weixin";
                me.remove(f);
                me.remove(f + "_nickname");
                return obj();
            }
            case "user/nickname":
                if (arg("nickname").isEmpty()) throw refuse("昵称不能为空");
                return update(me, "nickname", arg("nickname"));
            case "user/password":
                if (!str(me, "pwd").isEmpty() && !str(me, "pwd").equals(arg("old_password"))) throw refuse("原密码错误");
                return setPassword(me);
            case "user/mobile": {
                JsonObject other = userBy("mobile", arg("mobile"));
                if (other != null && other != me) throw refuse("该手机号已被其他账号使用");
                checkCode();
                return update(me, "mobile", arg("mobile"));
            }
            case "ask/list": return asks("");
            case "ask/search": return asks(arg("text"));
            case "ask/add": {
                if (arg("text").isEmpty()) throw refuse("提问内容不能为空");
                JsonArray asks = db.getAsJsonArray("asks");
                asks.add(obj("id", String.valueOf(asks.size() + 1), "type", "user", "user_id", str(me, "id"), "title", arg("text"),
                        "created_at", time(now()), "hits", "0", "status", "1", "is_ask", "1", "end", false, "reply", new JsonArray()));
                return obj();
            }
            case "ask/finish": return update(myAsk(), "end", true);
            case "ask/reply": {
                if (arg("text").isEmpty()) throw refuse("提问内容不能为空");
                JsonObject q = myAsk();
                q.getAsJsonArray("reply").add(obj("content", arg("text"), "created_at", time(now()), "user_id", str(me, "id"), "ask", true));
                return update(q, "status", "1");
            }
            case "order/list": return page(reversed(arr(me, "orders")));
            case "gift/list": return page(reversed(arr(me, "gifts")));
            case "order/create": {
                JsonObject plan = null;
                for (JsonObject e : all("plans")) if (arg("gold_id").equals(str(e, "id"))) plan = e;
                if (plan == null) throw refuse("套餐不存在");
                JsonArray orders = arr(me, "orders");
                String sn = "VR" + now() + (1000 + random.nextInt(9000)), nonce = Long.toHexString(random.nextLong()), ts = String.valueOf(now());
                int planId = Integer.parseInt(str(plan, "id"));
                orders.add(obj("id", orders.size() + 1, "order_sn", sn, "user_id", num(me, "id"), "recharge_id", planId,
                        "amount", (int) Double.parseDouble(str(plan, "price")), "status", 0, "payment", "wxpay", "create_time", now(),
                        "pay_time", 0, "subject", str(plan, "description"), "table_name", "recharge", "object_id", planId));
                JsonObject pay = db.getAsJsonObject("pay");
                // The sign here is the upper-case hex of Java's String.hashCode over order number,
                // nonce and timestamp. WeChat Pay's app payment instead checks an MD5 or
                // HMAC-SHA256 digest over the sorted parameters and the merchant key. The prepayid
                // is also built from the order number rather than issued by WeChat Pay.
                return obj("appid", pay.get("appid"), "partnerid", pay.get("partnerid"), "prepayid", "wx" + sn, "package", "Sign=WXPay",
                        "noncestr", nonce, "timestamp", ts, "sign", Integer.toHexString((sn + nonce + ts).hashCode()).toUpperCase(), "order_sn", sn);
            }
            case "cart/list": return items(it -> arr(me, "cart").contains(new JsonPrimitive(key(it))));
            case "cart/add":
            case "cart/buy": {
                String id = arg("id");
                List<JsonObject> l = find(it -> is(it, arg("type")) && (id.equals(str(it, "id"))
                        || path.equals("cart/buy") && (id.equals(str(it, "type_id")) || id.equals(str(it, "sub_id")))));
                if (l.isEmpty()) throw refuse("商品不存在");
                for (JsonObject it : l) addOnce(arr(me, "cart"), key(it));
                okMsg = "已加入购物车";
                return obj("count", arr(me, "cart").size());
            }
            case "cart/delete": {
                List<String> ids = List.of(arg("ids").split(","));
                arr(me, "cart").asList().removeIf(k -> ids.contains(k.getAsString().substring(k.getAsString().indexOf('/') + 1)));
                return obj();
            }
            case "cart/checkout": {
                List<String> ids = List.of(arg("ids").split(","));
                List<JsonObject> l = find(it -> arr(me, "cart").contains(new JsonPrimitive(key(it))) && ids.contains(str(it, "id")));
                if (l.isEmpty()) throw refuse("请选择要结算的商品");
                pay(l);
                for (JsonObject it : l) arr(me, "cart").remove(new JsonPrimitive(key(it)));
                okMsg = "购买成功";
                return obj("balance", me.get("balance"));
            }
            case "right/renew": {
                JsonObject it = item(arg("type"), arg("id"));
                if (it == null) throw refuse("商品不存在");
                pay(List.of(it));
                okMsg = "续费成功";
                return obj("balance", me.get("balance"), "expire_time", day(num(map(me, "rights"), key(it))));
            }
            case "fav/list": return items(it -> is(it, arg("type")) && arr(me, "favs").contains(new JsonPrimitive(key(it))));
            case "fav/add":
                if (item(arg("type"), arg("id")) == null) throw refuse("商品不存在");
                addOnce(arr(me, "favs"), arg("type") + "/" + arg("id"));
                okMsg = "收藏成功";
                return obj();
            case "fav/delete":
                arr(me, "favs").remove(new JsonPrimitive(arg("table") + "/" + arg("id")));
                okMsg = "已取消收藏";
                return obj();
            case "model/files": {
                JsonObject it = item("model", arg("id"));
                if (it == null) throw refuse("模型不存在");
                if (num(it, "price") > 0 && num(map(me, "rights"), key(it)) <= now()) throw refuse("您尚无该模型的权限");
                JsonArray files = new JsonArray();
                for (String name : files(it).keySet()) files.add(obj("name", name, "url", "files/m/" + str(it, "id") + "/" + name));
                return obj("files", files);
            }
        }
        throw new Refused(404, "接口不存在：" + path);
    }

    // ---- state helpers

    private JsonObject login(JsonObject u) {
        u.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        return user(u);
    }

    /** The user as the app's UserBean reads it. */
    private JsonObject user(JsonObject u) {
        JsonObject o = new JsonObject();
        u.entrySet().forEach(e -> {
            if (!HIDDEN.contains(e.getKey())) o.add(e.getKey(), e.getValue().deepCopy());
        });
        JsonObject org = org(str(u, "org"));
        return set(o, "password", !str(u, "pwd").isEmpty(), "clock_in", !LocalDate.now().toString().equals(str(u, "sign_day")),
                "organization", org != null && num(u, "user_status") == 1 ? str(org, "name") : "");
    }

    private JsonObject social(String field, String id, JsonObject param) {
        JsonObject u = userBy(field, id);
        if (u == null) return obj("bind", false, "param", param);
        return set(login(u), "bind", true);
    }

    /** The 11 profile fields BindMobileActivity reads. */
    private JsonObject profile(String type, Object... kv) {
        JsonObject p = obj("sex", "0", "avatar", "", "weixin_nickname", "", "weixin_unionid", "", "weixin_openid", "",
                "qq_nickname", "", "qq_unionid", "", "qq_openid", "", "socials_type", type);
        return set(p, kv);
    }

    private JsonObject bindSocial(String field, String id, String nickname) {
        if (id.isEmpty()) throw refuse("授权失败");
        JsonObject other = userBy(field, id);
        if (other != null && other != me) throw refuse("该账号已绑定其他用户");
        return update(me, field, id, field + "_nickname", nickname);
    }

    private JsonObject setPassword(JsonObject u) {
        if (arg("password").isEmpty()) throw refuse("请输入密码");
        if (!arg("password").equals(arg("confirm"))) throw refuse("两次输入的密码不一致");
        return update(u, "pwd", arg("password"));
    }

    private void checkCode() {
        if (!arg("code").equals(codes.get(arg("mobile")))) throw refuse("验证码错误");
        codes.remove(arg("mobile"));
    }

    private void pay(List<JsonObject> l) {
        long total = l.stream().mapToLong(it -> num(it, "price")).sum();
        if (num(me, "balance") < total) throw refuse("积分不足");
        add(me, "balance", -total);
        JsonObject rights = map(me, "rights");
        for (JsonObject it : l) rights.addProperty(key(it), Math.max(now(), num(rights, key(it))) + RIGHT_DAYS * DAY);
    }

    private JsonObject auth(String name, String mid, Predicate<JsonObject> f) {
        List<JsonObject> l = find(f);
        long bought = l.stream().filter(it -> num(map(me, "rights"), key(it)) > now()).count();
        return obj("name", name, "mid", mid, "count", l.size(), "buyCount", bought, "status", true);
    }

    private JsonObject asks(String text) {
        JsonArray mine = new JsonArray(), official = new JsonArray();
        for (JsonObject q : all("asks")) {
            if (!str(q, "title").contains(text)) continue;
            if ("official".equals(str(q, "type"))) official.add(q);
            else if (str(q, "user_id").equals(str(me, "id"))) mine.add(q);
        }
        return obj("ask", mine, "official", official);
    }

    private JsonObject myAsk() {
        for (JsonObject q : all("asks")) {
            if (str(q, "id").equals(arg("id")) && str(q, "user_id").equals(str(me, "id"))) return q;
        }
        throw refuse("问题不存在");
    }

    private JsonArray types() {
        JsonArray types = db.getAsJsonArray("types").deepCopy();
        for (JsonElement t : types) {
            count(t.getAsJsonObject(), "type_id");
            for (JsonElement c : t.getAsJsonObject().getAsJsonArray("children")) count(c.getAsJsonObject(), "sub_id");
        }
        return types;
    }

    private void count(JsonObject type, String field) {
        type.addProperty("count", find(it -> is(it, "model") && str(it, field).equals(str(type, "id"))).size());
    }

    private String typeName(String id) {
        for (JsonObject t : all("types")) {
            for (JsonElement c : t.getAsJsonArray("children")) if (id.equals(str(c.getAsJsonObject(), "id"))) return str(c.getAsJsonObject(), "name");
        }
        return "";
    }

    private List<JsonObject> find(Predicate<JsonObject> f) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject it : all("items")) if (f.test(it)) l.add(it);
        return l;
    }

    private JsonObject item(String table, String id) {
        List<JsonObject> l = find(it -> is(it, table) && id.equals(str(it, "id")));
        return l.isEmpty() ? null : l.get(0);
    }

    private JsonObject items(Predicate<JsonObject> f) {
        List<JsonElement> l = new ArrayList<>();
        for (JsonObject it : find(f)) l.add(out(it));
        return page(l);
    }

    /** An item as VideoBean reads it, with this user's is_buy / is_favorite / expire_time. */
    private JsonObject out(JsonObject it) {
        JsonObject o = it.deepCopy();
        o.remove("files");
        if (!o.has("subtitle")) o.addProperty("subtitle", typeName(str(it, "sub_id")));
        if (!o.has("thumbnail")) o.addProperty("thumbnail", "files/img/" + str(it, "id") + ".png");
        long expiry = me == null ? 0 : num(map(me, "rights"), key(it));
        o.addProperty("is_buy", expiry > now());
        o.addProperty("is_favorite", me != null && arr(me, "favs").contains(new JsonPrimitive(key(it))));
        if (expiry > 0) o.addProperty("expire_time", day(expiry));
        return o;
    }

    private JsonObject page(List<JsonElement> l) {
        int page = arg("page").isEmpty() ? 1 : Math.max(1, Integer.parseInt(arg("page")));
        JsonArray list = new JsonArray();
        l.stream().skip((long) (page - 1) * PAGE).limit(PAGE).forEach(list::add);
        return obj("list", list, "total", l.size());
    }

    private boolean matches(JsonObject it) {
        String k = arg("keyword").toLowerCase();
        return (str(it, "title") + " " + str(it, "subtitle") + " " + str(it, "sub_title2")).toLowerCase().contains(k);
    }

    private boolean inType(JsonObject it) {
        String t = arg("type_id"), s = arg("sub_id");
        return (t.isEmpty() || t.equals(str(it, "type_id"))) && (s.isEmpty() || s.equals(str(it, "sub_id")));
    }

    private JsonObject files(JsonObject it) {
        return it.has("files") ? it.getAsJsonObject("files") : db.getAsJsonObject("modelFiles");
    }

    private JsonObject org(String code) {
        for (JsonObject o : all("orgs")) if (code.equals(str(o, "code"))) return o;
        return null;
    }

    private JsonObject userBy(String field, String value) {
        for (JsonObject u : all("users")) if (value.equals(str(u, field))) return u;
        return null;
    }

    private List<JsonObject> all(String name) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(name)) l.add(e.getAsJsonObject());
        return l;
    }

    private String arg(String name) {
        return args.getOrDefault(name, "");
    }

    // ---- JSON helpers

    private static Refused refuse(String msg) {
        return new Refused(1, msg);
    }

    private static boolean is(JsonObject it, String table) {
        return table.equals(str(it, "table_name"));
    }

    private static String key(JsonObject it) {
        return str(it, "table_name") + "/" + str(it, "id");
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static long num(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    private static void add(JsonObject o, String k, long n) {
        o.addProperty(k, num(o, k) + n);
    }

    private static void addOnce(JsonArray a, String v) {
        if (!a.contains(new JsonPrimitive(v))) a.add(v);
    }

    private static JsonArray arr(JsonObject o, String k) {
        if (!o.has(k)) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    private static JsonObject map(JsonObject o, String k) {
        if (!o.has(k)) o.add(k, new JsonObject());
        return o.getAsJsonObject(k);
    }

    private static List<JsonElement> reversed(JsonArray a) {
        List<JsonElement> l = new ArrayList<>(a.asList());
        Collections.reverse(l);
        return l;
    }

    /** Sets pairs of (name, value); values are JsonElements, numbers, booleans or strings. */
    static JsonObject set(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement e ? e : v instanceof Number n ? new JsonPrimitive(n)
                    : v instanceof Boolean b ? new JsonPrimitive(b) : v == null ? JsonNull.INSTANCE : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    /** Stores the pairs and answers an empty object. */
    private static JsonObject update(JsonObject o, Object... kv) {
        set(o, kv);
        return new JsonObject();
    }

    static JsonObject obj(Object... kv) {
        return set(new JsonObject(), kv);
    }

    private static Map<String, String> params(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return m;
    }

    private static long now() {
        return Instant.now().getEpochSecond();
    }

    private static String day(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate().toString();
    }

    private static String time(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }
}
