/*
 * Backend stand-in for the app's PHP shop API (test code, not part of the app): a small JDK HttpServer on
 * 127.0.0.1 that answers the app's form-encoded POSTs by the last path segment with JSON shaped like the
 * com.callano.mall.entity beans. State (users, tokens, carts, orders, goods) lives in memory, seeded from
 * stubs/server/mall-data.json (or -Dmall.data=<path>); image URLs point at /img/<name>.png on this server,
 * which answers a plain solid-colour PNG.
 */
package com.callano.mall.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class MallServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final Map<String, Route> ROUTES = new HashMap<>();

    private static HttpServer server;
    static int port;
    static Data data;
    static final Map<String, User> tokens = new HashMap<>();
    static final Map<String, byte[]> images = new HashMap<>();

    public static void main(String[] args) {
        int p = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("[mall] backend stand-in listening on http://127.0.0.1:" + p + "/");
    }

    /** Starts the server on 127.0.0.1 (0 = any free port) with fresh state from the seed; returns the bound port. */
    public static synchronized int start(int wantedPort) {
        stop();
        try {
            String path = System.getProperty("mall.data", "stubs/server/mall-data.json");
            data = GSON.fromJson(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8), Data.class);
            tokens.clear();
            for (User u : data.users) {
                if (u.token != null) {
                    tokens.put(u.token, u);
                }
            }
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", wantedPort), 0);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start", e);
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        server.start();
        port = server.getAddress().getPort();
        return port;
    }

    /** Stops outside the lock that requests are served under, so a request still on its way can't hold the stop up. */
    public static void stop() {
        HttpServer running;
        synchronized (MallServer.class) {
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(0);
        }
    }

    // ---------------------------------------------------------------- routing

    static {
        ROUTES.put("initialization", new Route(false) {
            @Override
            JsonElement answer(Call c) {
                JsonObject init = images(data.config.getAsJsonObject("initialization"));
                init.addProperty("advertising", img(init.get("advertising").getAsString()));
                JsonArray list = new JsonArray();
                list.add(init);
                return list;
            }
        });
        ROUTES.put("login", new Route(true) {
            @Override
            JsonElement answer(Call c) {
                User u = AccountRoutes.userByPhone(c.param("username", ""));
                if (u == null) {
                    throw new Fail("该账号未注册");
                }
                if (!u.password.equals(c.param("password", ""))) {
                    throw new Fail("密码错误");
                }
                u.token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(u.token, u);
                JsonObject o = new JsonObject();
                o.addProperty("token", u.token);
                o.addProperty("userId", u.userId);
                o.addProperty("address", u.province + u.city + u.area + u.shopAddress);
                o.addProperty("serviceTel", data.config.get("serviceTel").getAsString());
                o.addProperty("isAudit", u.isAudit);
                o.addProperty("sendPrice", data.config.get("sendPrice").getAsString());
                o.addProperty("areaId", u.areaId);
                JsonArray list = new JsonArray();
                list.add(o);
                c.message = "登录成功";
                return list;
            }
        });
        ROUTES.put("catallnum", new Route(false) {
            @Override
            JsonElement answer(Call c) {
                User u = c.user();
                int num = 0;
                double total = 0;
                for (CartLine line : u.cart) {
                    num += line.num;
                    total += linePrice(spec(line.goodsId, line.unitId), u, line.num);
                }
                JsonObject o = new JsonObject();
                o.addProperty("num", String.valueOf(num));
                o.addProperty("price", money(total));
                return o;
            }
        });
        ROUTES.put("indexpage", new Route(false) {
            @Override
            JsonElement answer(Call c) {
                JsonObject home = images(data.config.getAsJsonObject("home"));
                seckill(home);
                JsonArray ads = new JsonArray();
                for (JsonElement e : data.ads) {
                    JsonObject ad = e.getAsJsonObject().deepCopy();
                    ad.addProperty("adFile", img(ad.get("adFile").getAsString()));
                    if (ad.get("adType").getAsInt() == 1) {
                        ad.addProperty("adURL", img(ad.get("adURL").getAsString()));
                    } else if (ad.get("adType").getAsInt() == 3) {
                        ad.addProperty("adURL", url(ad.get("adURL").getAsString()));
                    }
                    ads.add(ad);
                }
                home.add("ads", ads);
                return home;
            }
        });
        ROUTES.put("recommend", new Route(true) {
            @Override
            JsonElement answer(Call c) {
                User u = c.userOrNull();
                List<Goods> found = new ArrayList<>();
                for (Goods g : data.goods) {
                    if (g.isNew) {
                        found.add(g);
                    }
                }
                JsonArray list = new JsonArray();
                for (Goods g : page(found, c)) {
                    Spec s = g.specs.get(0);
                    JsonObject o = new JsonObject();
                    o.addProperty("goodsId", g.goodsId);
                    o.addProperty("goodsName", g.goodsName);
                    o.addProperty("goodsImg", img(g.goodsImg));
                    o.addProperty("goodsUnit", g.goodsUnit);
                    o.addProperty("guige", s.specification);
                    o.addProperty("guiges", s.unitId);
                    o.addProperty("shopPrice", s.huodongtype != 0 ? s.sk_goods_price : s.price);
                    o.addProperty("price", s.price);
                    o.addProperty("memberPrice", s.memberPrice);
                    o.addProperty("atype", s.huodongtype);
                    list.add(o);
                }
                c.extra.addProperty("ismember", u == null ? 0 : u.ismember);
                return list;
            }
        });
        ROUTES.put("ispopup", new Route(false) {
            @Override
            JsonElement answer(Call c) {
                User u = c.user();
                int show = data.config.get("popup").getAsInt() == 1 && !u.popupSeen ? 1 : 0;
                u.popupSeen = true;
                return GSON.toJsonTree(show);
            }
        });
        ROUTES.put("wcats", new Route(true) {
            @Override
            JsonElement answer(Call c) {
                return data.categories.deepCopy();
            }
        });
        ROUTES.put("goodsType", new Route(false) {
            @Override
            JsonElement answer(Call c) {
                final User u = c.userOrNull();
                String cat = c.param("catid", "");
                List<String> brands = new ArrayList<>();
                for (String b : c.param("brandid", "0").split(",")) {
                    if (!b.trim().isEmpty() && !b.trim().equals("0")) {
                        brands.add(b.trim());
                    }
                }
                List<Goods> found = new ArrayList<>();
                for (Goods g : data.goods) {
                    if ((cat.equals(g.catIds) || cat.equals(g.catId)) && (brands.isEmpty() || brands.contains(g.brandId))) {
                        found.add(g);
                    }
                }
                // xaj: 0 seed order, 1 sales high to low, 2 price low to high, 3 price high to low
                final int sort = Integer.parseInt(c.param("xaj", "0"));
                if (sort > 0) {
                    Collections.sort(found, new Comparator<Goods>() {
                        @Override
                        public int compare(Goods a, Goods b) {
                            if (sort == 1) {
                                return Integer.compare(b.saleNum, a.saleNum);
                            }
                            int byPrice = Double.compare(userPrice(a.specs.get(0), u), userPrice(b.specs.get(0), u));
                            return sort == 2 ? byPrice : -byPrice;
                        }
                    });
                }
                return guigeList(found, c, u);
            }
        });
        ROUTES.put("alwaysBuy", new Route(false) {
            @Override
            JsonElement answer(Call c) {
                User u = c.user();
                final Map<String, Integer> bought = new LinkedHashMap<>();
                for (Order o : u.orders) {
                    if (!"5".equals(o.orderStatus)) {
                        for (OrderLine line : o.goods) {
                            Integer before = bought.get(line.goodsId);
                            bought.put(line.goodsId, (before == null ? 0 : before) + line.goodsNum);
                        }
                    }
                }
                List<Goods> found = new ArrayList<>();
                for (String id : bought.keySet()) {
                    if (goods(id) != null) {
                        found.add(goods(id));
                    }
                }
                Collections.sort(found, new Comparator<Goods>() {
                    @Override
                    public int compare(Goods a, Goods b) {
                        return bought.get(b.goodsId) - bought.get(a.goodsId);
                    }
                });
                return guigeList(found, c, u);
            }
        });
        ROUTES.put("cartList", new Route(true) {
            @Override
            JsonElement answer(Call c) {
                User u = c.user();
                JsonArray list = new JsonArray();
                for (CartLine line : u.cart) {
                    Goods g = goods(line.goodsId);
                    Spec s = spec(line.goodsId, line.unitId);
                    double price = userPrice(s, u);
                    JsonObject o = new JsonObject();
                    o.addProperty("cartId", line.cartId);
                    o.addProperty("goodsName", g.goodsName);
                    o.addProperty("goodsImg", img(g.goodsImg));
                    o.addProperty("specification", s.specification);
                    o.addProperty("unitName", s.unitName);
                    o.addProperty("price", price);
                    o.addProperty("cartNum", line.num);
                    o.addProperty("purchasing", CartRoutes.cartLimit(s));
                    o.addProperty("goodsStock", s.stock);
                    o.addProperty("subtotal", Math.round(linePrice(s, u, line.num) * 100) / 100.0);
                    o.addProperty("isCheck", line.isCheck);
                    list.add(o);
                }
                return list;
            }
        });
        ROUTES.put("userInfo", new Route(true) {
            @Override
            JsonElement answer(Call c) {
                User u = c.user();
                int unusedCoupons = 0;
                for (JsonObject coupon : u.coupons) {
                    if ("0".equals(coupon.get("status").getAsString())) {
                        unusedCoupons++;
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("userId", u.userId);
                o.addProperty("userName", u.userName);
                o.addProperty("userPhone", u.userPhone);
                o.addProperty("userPhoto", img(u.userPhoto));
                o.addProperty("userScore", u.userScore);
                o.addProperty("shopName", u.shopName);
                o.addProperty("shopAddress", u.shopAddress);
                o.addProperty("typeName", u.typeName);
                o.addProperty("province", u.province);
                o.addProperty("city", u.city);
                o.addProperty("area", u.area);
                o.addProperty("couponsNum", String.valueOf(unusedCoupons));
                // order status: 0 unpaid, 1 to ship, 2 to receive, 3 to review, 4 reviewed, 5 cancelled
                o.addProperty("unpay", orderCount(u, "0"));
                o.addProperty("degoods", orderCount(u, "1"));
                o.addProperty("cogoods", orderCount(u, "2"));
                o.addProperty("unpj", orderCount(u, "3"));
                return o;
            }
        });
        ROUTES.put("pleasecode", new Route(false) {
            @Override
            JsonElement answer(Call c) {
                return GSON.toJsonTree(c.user().inviteCode);
            }
        });
        AccountRoutes.register(ROUTES);
        BrowseRoutes.register(ROUTES);
        CartRoutes.register(ROUTES);
        OrderRoutes.register(ROUTES);
        MeRoutes.register(ROUTES);
    }

    private static synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.contains("/img/")) {
            String name = path.substring(path.lastIndexOf('/') + 1).replaceAll("\\.png$", "");
            send(ex, 200, "image/png", png(name));
            return;
        }
        if (path.contains("/page/")) {
            String page = path.endsWith("/seckill.html") ? BrowseRoutes.seckillPage() : OrderRoutes.htmlPage(path, ex.getRequestURI().getQuery());
            send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = path.replaceAll("/+$", "");
        name = name.substring(name.lastIndexOf('/') + 1);
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
        System.out.println("[mall] " + name + " " + params);
        Route route = ROUTES.get(name);
        JsonObject answer = new JsonObject();
        if (route == null) {
            answer.addProperty("errno", "1");
            answer.addProperty("message", "unknown");
        } else {
            Call c = new Call(params);
            c.session = session(ex);
            try {
                JsonElement result = route.answer(c);
                route.errno(answer, 0);
                answer.addProperty("message", c.message);
                for (Map.Entry<String, JsonElement> e : c.extra.entrySet()) {
                    answer.add(e.getKey(), e.getValue());
                }
                answer.add("data", result);
            } catch (RuntimeException e) {
                answer = new JsonObject();
                route.errno(answer, 1);
                answer.addProperty("message", e instanceof Fail ? e.getMessage() : "服务器错误: " + e);
                if (!(e instanceof Fail)) {
                    e.printStackTrace();
                }
            }
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- helpers

    /** The SMS code last sent to the phone (the stand-in prints and keeps each one). */
    public static synchronized String smsCode(String phone) {
        return data.smsCodes.get(phone);
    }

    /** The caller's session id from its PHPSESSID cookie; one with none gets a new one by Set-Cookie. */
    static String session(HttpExchange ex) {
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        Matcher m = Pattern.compile("PHPSESSID=(\\w+)").matcher(cookie == null ? "" : cookie);
        if (m.find()) {
            return m.group(1);
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + id + "; path=/");
        return id;
    }

    /** The NewHotEntity list answer (goodsType, alwaysBuy): one page of goods with their specs, plus num and ismember. */
    static JsonArray guigeList(List<Goods> found, Call c, User u) {
        JsonArray list = new JsonArray();
        for (Goods g : page(found, c)) {
            JsonObject o = new JsonObject();
            o.addProperty("goodsId", g.goodsId);
            o.addProperty("goodsName", g.goodsName);
            o.addProperty("goodsImg", img(g.goodsImg));
            o.addProperty("goodsUnit", g.goodsUnit);
            o.addProperty("shopPrice", money(userPrice(g.specs.get(0), u)));
            o.addProperty("favoriteId", u != null && u.favorites.contains(g.goodsId) ? g.goodsId : "0");
            JsonArray guige = new JsonArray();
            for (Spec s : g.specs) {
                JsonObject so = new JsonObject();
                so.addProperty("unitId", s.unitId);
                so.addProperty("unitName", s.unitName);
                so.addProperty("specification", s.specification);
                so.addProperty("price", u != null && u.ismember == 1 ? s.memberPrice : s.price);
                so.addProperty("sk_goods_price", s.sk_goods_price);
                so.addProperty("huodongtype", s.huodongtype);
                so.addProperty("cnum", cartNum(u, g.goodsId, s.unitId));
                so.addProperty("sk_goods_purchasing", s.sk_goods_purchasing);
                guige.add(so);
            }
            o.add("guige", guige);
            list.add(o);
        }
        c.extra.addProperty("num", found.size());
        c.extra.addProperty("ismember", u == null ? 0 : u.ismember);
        return list;
    }

    /** Sets secondKillType (1 running, 2 coming, 0 none left) and time (its end, its start, or now) from the seeded sessions. */
    static void seckill(JsonObject home) {
        LocalDateTime now = LocalDateTime.now();
        int type = 0;
        LocalDateTime at = now;
        for (JsonElement e : data.config.getAsJsonArray("seckill")) {
            LocalDateTime start = BrowseRoutes.at(e.getAsJsonObject(), 0);
            LocalDateTime end = BrowseRoutes.at(e.getAsJsonObject(), 1);
            if (!now.isBefore(start) && now.isBefore(end)) {
                type = 1;
                at = end;
                break;
            }
            if (now.isBefore(start) && (type == 0 || start.isBefore(at))) {
                type = 2;
                at = start;
            }
        }
        home.addProperty("secondKillType", type);
        home.addProperty("time", at.format(TIME));
    }

    static <T> List<T> page(List<T> all, Call c) {
        int size = data.config.get("pageSize").getAsInt();
        int from = Math.max(0, (Integer.parseInt(c.param("page", "1")) - 1) * size);
        return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
    }

    static Goods goods(String goodsId) {
        for (Goods g : data.goods) {
            if (g.goodsId.equals(goodsId)) {
                return g;
            }
        }
        return null;
    }

    static Spec spec(String goodsId, String unitId) {
        for (Spec s : goods(goodsId).specs) {
            if (s.unitId.equals(unitId)) {
                return s;
            }
        }
        return null;
    }

    /** What the user pays for a spec: the activity price if one runs, else the usual price. */
    static double userPrice(Spec s, User u) {
        if (s.huodongtype != 0) {
            return Double.parseDouble(s.sk_goods_price);
        }
        return usualPrice(s, u);
    }

    /** The member or the normal price of a spec. */
    static double usualPrice(Spec s, User u) {
        return Double.parseDouble(u != null && u.ismember == 1 ? s.memberPrice : s.price);
    }

    /** How many of n units go at a running activity's price: up to its limit (0: none); the rest go at the usual price. */
    static int activityUnits(Spec s, int n) {
        return s.huodongtype != 0 && s.sk_goods_purchasing > 0 ? Math.min(n, s.sk_goods_purchasing) : n;
    }

    /** What the user pays for n units of a spec. */
    static double linePrice(Spec s, User u, int n) {
        int sale = activityUnits(s, n);
        return userPrice(s, u) * sale + usualPrice(s, u) * (n - sale);
    }

    static int cartNum(User u, String goodsId, String unitId) {
        int num = 0;
        if (u != null) {
            for (CartLine line : u.cart) {
                if (line.goodsId.equals(goodsId) && line.unitId.equals(unitId)) {
                    num += line.num;
                }
            }
        }
        return num;
    }

    static String orderCount(User u, String status) {
        int n = 0;
        for (Order o : u.orders) {
            if (status.equals(o.orderStatus)) {
                n++;
            }
        }
        return String.valueOf(n);
    }

    static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    static String img(String name) {
        return url("img/" + name + ".png");
    }

    /** The address of a path on this server. */
    static String url(String path) {
        return "http://127.0.0.1:" + port + "/" + path;
    }

    /** A deep copy of a seed object with every "img" member turned from a name into this server's image URL. */
    static JsonObject images(JsonObject seedObject) {
        JsonObject copy = seedObject.deepCopy();
        for (Map.Entry<String, JsonElement> e : copy.entrySet()) {
            if (e.getKey().equals("img") && e.getValue().isJsonPrimitive()) {
                e.setValue(GSON.toJsonTree(img(e.getValue().getAsString())));
            } else if (e.getValue().isJsonObject()) {
                e.setValue(images(e.getValue().getAsJsonObject()));
            }
        }
        return copy;
    }

    /** A 120x120 PNG of one colour picked from the name. */
    static byte[] png(String name) throws IOException {
        byte[] bytes = images.get(name);
        if (bytes == null) {
            BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.9f);
            for (int x = 0; x < 120; x++) {
                for (int y = 0; y < 120; y++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            bytes = out.toByteArray();
            images.put(name, bytes);
        }
        return bytes;
    }

    static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!key.isEmpty()) {
                into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n = in.read(buf); n > 0; n = in.read(buf)) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    // ---------------------------------------------------------------- request, routes, seed model

    /** One endpoint; text = the caller's bean has a String errno ("0"), else an int one (0). */
    abstract static class Route {
        private final boolean text;

        Route(boolean text) {
            this.text = text;
        }

        abstract JsonElement answer(Call c);

        void errno(JsonObject answer, int errno) {
            if (text) {
                answer.addProperty("errno", String.valueOf(errno));
            } else {
                answer.addProperty("errno", errno);
            }
        }
    }

    /** A refusal the caller shows: becomes errno 1 with this message. */
    static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    static class Call {
        private final Map<String, String> params;
        String message = "success";
        final JsonObject extra = new JsonObject();
        String session;

        Call(Map<String, String> params) {
            this.params = params;
        }

        String param(String name, String fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : value;
        }

        User userOrNull() {
            User u = tokens.get(param("token", ""));
            String id = param("userId", param("user_id", ""));
            for (int i = 0; u == null && i < data.users.size(); i++) {
                if (data.users.get(i).userId.equals(id)) {
                    u = data.users.get(i);
                }
            }
            return u;
        }

        User user() {
            User u = userOrNull();
            if (u == null) {
                throw new Fail("登录已失效，请重新登录");
            }
            return u;
        }
    }

    static class Data {
        JsonObject config;
        JsonArray categories;
        JsonArray ads;
        List<Goods> goods;
        List<User> users;
        JsonArray brands;
        /** The hour the server started: flash-sale sessions are counted from it. */
        transient LocalDateTime opened = LocalDateTime.now().truncatedTo(ChronoUnit.HOURS);
        JsonArray regions;
        JsonArray shopTypes;
        final Map<String, String> smsCodes = new HashMap<>();
        final Map<String, User> sessions = new HashMap<>();
        final List<String> phonesVerified = new ArrayList<>();
    }

    static class Goods {
        String goodsId;
        String goodsName;
        String goodsImg;
        String goodsUnit;
        String catId;
        String catIds;
        String brandId;
        boolean isNew;
        int saleNum;
        List<Spec> specs;
        List<String> gallery;
        String detail;
        List<String> detailImgs;
    }

    /** A sale unit of a goods; huodongtype != 0 means an activity (seckill etc.) with its own price and limit. */
    static class Spec {
        String unitId;
        String unitName;
        String specification;
        String price;
        String memberPrice;
        int huodongtype;
        String sk_goods_price = "0.00";
        int sk_goods_purchasing;
        int purchasing;
        int stock = -1;
    }

    static class User {
        String userId;
        String userPhone;
        String password;
        String token;
        String userName;
        String userPhoto;
        String userScore;
        String shopName;
        String typeName;
        String shopAddress;
        String province;
        String city;
        String area;
        String areaId;
        String isAudit;
        int ismember;
        String inviteCode;
        List<String> favorites = new ArrayList<>();
        List<JsonObject> coupons = new ArrayList<>();
        List<CartLine> cart = new ArrayList<>();
        List<Order> orders = new ArrayList<>();
        List<Footprint> footprints = new ArrayList<>();
        boolean popupSeen;
        List<String> arrivalNotices = new ArrayList<>();
        List<Address> addresses = new ArrayList<>();
        /** The cart lines of the last confirmOrder, which submitOrder turns into an order. */
        List<String> checkout = new ArrayList<>();
        /** Credit pay (registerquery_ljlpay): 1 approved, 2 under review, 3 not registered. */
        int creditStatus = 3;
        /** The order whose cancelling qxorder asked to confirm (errno 2); qxallorder cancels it. */
        String cancelPending;
        String memberNum;
        String memberStart;
        String memberEnd;
        List<JsonObject> memberOrders = new ArrayList<>();
        List<JsonObject> messages = new ArrayList<>();
        List<String> opinions = new ArrayList<>();
        List<JsonObject> scores = new ArrayList<>();
    }

    /** A product the user opened (goodsInfo, clickrRecord), newest first in User.footprints. */
    static class Footprint {
        String goodsId;
        String time;
    }

    static class CartLine {
        String cartId;
        String goodsId;
        String unitId;
        int num;
        String isCheck = "1";
    }

    static class Order {
        String orderId;
        String orderNo;
        String orderStatus;
        String createTime;
        List<OrderLine> goods = new ArrayList<>();
        String deliveryTime = "";
        String userName;
        String userPhone;
        String userAddress;
        String orderRemarks = "";
        /** 1 offline, 2 YiBao, 3 credit, 4 Alipay, 5 WeChat; 0 unknown */
        int payFrom;
        String couponMoney = "0.00";
        List<String> couponIds = new ArrayList<>();
        JsonObject evaluation;
    }

    static class OrderLine {
        String goodsId;
        String unitId;
        int goodsNum;
        String goodsPrice;
    }

    /** A delivery address: the region's ids and names as the city list gives them, and the street. */
    static class Address {
        String addressId;
        String userName;
        String userPhone;
        String province;
        String provinceName;
        String city;
        String cityName;
        String area;
        String areaName;
        String userAddress;
        String isDefault = "0";
    }
}
