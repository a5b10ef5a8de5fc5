/*
 * Backend stand-in (test code, part of MallServer): the browsing endpoints (search, goods lists, promotions, brands, flash sales).
 * Flash-sale sessions are seeded as hours from the hour the server started ("from", "hours"), so a running session,
 * one coming within a day and one a day later exist whatever the time of day.
 */
package com.callano.mall.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.callano.mall.backend.MallServer.*;

final class BrowseRoutes {


    private BrowseRoutes() {
    }

    static void register(Map<String, Route> routes) {
        routes.put("pinpai", new Route(false) {
            @Override
            JsonElement answer(Call c) {
                String cat = c.param("pid", "");
                JsonArray list = new JsonArray();
                for (JsonElement brand : data.brands) {
                    for (Goods g : data.goods) {
                        if ((cat.equals(g.catIds) || cat.equals(g.catId)) && g.brandId.equals(brand.getAsJsonObject().get("brandId").getAsString())) {
                            list.add(brand);
                            break;
                        }
                    }
                }
                return list;
            }
        });
        routes.put("hotSou", new Route(false) {
            @Override
            JsonElement answer(Call c) {
                JsonArray list = new JsonArray();
                for (JsonElement word : data.config.getAsJsonArray("hotSearch")) {
                    JsonObject o = new JsonObject();
                    o.add("name", word);
                    list.add(o);
                }
                return list;
            }
        });
        routes.put("goodsSearch", new Route(false) {
            @Override
            JsonElement answer(Call c) {
                String word = c.param("search", "");
                List<Goods> found = new ArrayList<>();
                for (Goods g : data.goods) {
                    if (g.goodsName.contains(word) || brandName(g).contains(word)) {
                        found.add(g);
                    }
                }
                // SearchResultsActivity reads it as Goods: stock (-1 unlimited) and the member price beside
                JsonArray list = guigeList(found, c, c.userOrNull());
                for (JsonElement e : list) {
                    Goods g = goods(e.getAsJsonObject().get("goodsId").getAsString());
                    e.getAsJsonObject().addProperty("goodsStock", String.valueOf(g.specs.get(0).stock));
                    for (int i = 0; i < g.specs.size(); i++) {
                        e.getAsJsonObject().getAsJsonArray("guige").get(i).getAsJsonObject().addProperty("memberPrice", g.specs.get(i).memberPrice);
                    }
                }
                return list;
            }
        });
        routes.put("newHotGoodsList", new Route(false) {
            @Override
            JsonElement answer(Call c) {
                boolean hot = "2".equals(c.param("type", "1"));
                List<Goods> found = new ArrayList<>();
                for (Goods g : data.goods) {
                    if (hot || g.isNew) {
                        found.add(g);
                    }
                }
                if (hot) {
                    Collections.sort(found, new Comparator<Goods>() {
                        @Override
                        public int compare(Goods a, Goods b) {
                            return Integer.compare(b.saleNum, a.saleNum);
                        }
                    });
                }
                return guigeList(found, c, c.userOrNull());
            }
        });
        routes.put("activitys", new Route(false) {
            @Override
            JsonElement answer(Call c) {
                User u = c.userOrNull();
                int type = Integer.parseInt(c.param("type", "2"));
                List<Goods> found = new ArrayList<>();
                List<Spec> specs = new ArrayList<>();
                for (Goods g : data.goods) {
                    for (Spec s : g.specs) {
                        if (s.huodongtype == type) {
                            found.add(g);
                            specs.add(s);
                            break;
                        }
                    }
                }
                JsonArray list = new JsonArray();
                for (Goods g : page(found, c)) {
                    Spec s = specs.get(found.indexOf(g));
                    JsonObject o = goodsLine(g, s, u);
                    o.addProperty("guige", s.specification);
                    if (type != 2) {
                        o.addProperty("shopPrice", money(userPrice(s, u)));
                    }
                    list.add(o);
                }
                return list;
            }
        });
        routes.put("seckillGoodsStart", new Route(false) {
            @Override
            JsonElement answer(Call c) {
                LocalDateTime now = LocalDateTime.now();
                for (JsonElement e : data.config.getAsJsonArray("seckill")) {
                    JsonObject session = e.getAsJsonObject();
                    if (!now.isBefore(at(session, 0)) && now.isBefore(at(session, 1))) {
                        c.extra.addProperty("start_time", at(session, 0).format(TIME));
                        c.extra.addProperty("endTime", at(session, 1).format(TIME));
                        return sessionGoods(session, c.userOrNull());
                    }
                }
                return new JsonArray();
            }
        });
        routes.put("seckillTimeFuture", new Route(false) {
            @Override
            JsonElement answer(Call c) {
                return sessionTimes("2".equals(c.param("type", "1")) ? 2 : 1);
            }
        });
        routes.put("aseckillTime", new Route(false) {
            @Override
            JsonElement answer(Call c) {
                return sessionTimes(0);
            }
        });
        Route sessionGoods = new Route(false) {
            @Override
            JsonElement answer(Call c) {
                for (JsonElement e : data.config.getAsJsonArray("seckill")) {
                    if (at(e.getAsJsonObject(), 0).format(TIME).equals(c.param("starttime", ""))) {
                        return sessionGoods(e.getAsJsonObject(), c.userOrNull());
                    }
                }
                throw new Fail("该场次不存在");
            }
        };
        routes.put("seckillGoods", sessionGoods);
        routes.put("aseckillGoods", sessionGoods);
    }

    /** A session's start (end = 0) or end (1): its hours counted from the hour the server started. */
    static LocalDateTime at(JsonObject session, int end) {
        int from = session.get("from").getAsInt();
        return data.opened.plusHours(from + end * session.get("hours").getAsInt());
    }

    /**
     * Sessions' start times: type 1 those starting within a day ("coming"), 2 those starting a day or more from now
     * ("tomorrow"), 0 all sessions but the latter, with their end times (the day's sessions).
     */
    static JsonArray sessionTimes(int type) {
        LocalDateTime now = LocalDateTime.now();
        JsonArray list = new JsonArray();
        for (JsonElement e : data.config.getAsJsonArray("seckill")) {
            LocalDateTime start = at(e.getAsJsonObject(), 0);
            boolean later = !start.isBefore(now.plusDays(1));
            if (type == 0 ? !later : start.isAfter(now) && later == (type == 2)) {
                JsonObject o = new JsonObject();
                o.addProperty("start_time", start.format(TIME));
                if (type == 0) {
                    o.addProperty("end_time", at(e.getAsJsonObject(), 1).format(TIME));
                }
                list.add(o);
            }
        }
        return list;
    }

    /** The goods of a flash-sale session with their sale price, stock, sold count and limit. */
    static JsonArray sessionGoods(JsonObject session, User u) {
        JsonArray list = new JsonArray();
        for (JsonElement e : session.getAsJsonArray("goods")) {
            JsonObject item = e.getAsJsonObject();
            Goods g = goods(item.get("goodsId").getAsString());
            JsonObject o = goodsLine(g, g.specs.get(0), u);
            o.addProperty("specification", g.specs.get(0).specification);
            o.addProperty("sk_goods_stock", item.get("stock").getAsInt());
            o.addProperty("sk_goods_sale", item.get("sale").getAsInt());
            o.addProperty("start_time", at(session, 0).format(TIME));
            o.addProperty("end_time", at(session, 1).format(TIME));
            list.add(o);
        }
        return list;
    }

    /** A goods with a spec's activity price and limit, and its usual price for this user as shopPrice. */
    static JsonObject goodsLine(Goods g, Spec s, User u) {
        JsonObject o = new JsonObject();
        o.addProperty("goodsId", g.goodsId);
        o.addProperty("goodsName", g.goodsName);
        o.addProperty("goodsImg", img(g.goodsImg));
        o.addProperty("shopPrice", u != null && u.ismember == 1 ? s.memberPrice : s.price);
        o.addProperty("sk_goods_price", s.sk_goods_price);
        o.addProperty("sk_goods_purchasing", s.sk_goods_purchasing);
        return o;
    }

    /** The flash-sale ad's page: each session's goods, linked in the secondsKill/<goodsId> form that the app opens as a product. */
    static String seckillPage() {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>秒杀专场</h3>");
        for (JsonElement e : data.config.getAsJsonArray("seckill")) {
            html.append("<p>").append(at(e.getAsJsonObject(), 0).format(TIME)).append("</p>");
            for (JsonElement item : e.getAsJsonObject().getAsJsonArray("goods")) {
                Goods g = goods(item.getAsJsonObject().get("goodsId").getAsString());
                html.append("<p><a href=\"https://203.0.113.1/newcaiba/index.php/home/secondsKill/").append(g.goodsId).append("\">")
                        .append(g.goodsName).append(" ¥").append(g.specs.get(0).sk_goods_price).append("</a></p>");
            }
        }
        return html.append("</body></html>").toString();
    }

    static String brandName(Goods g) {
        for (JsonElement brand : data.brands) {
            if (brand.getAsJsonObject().get("brandId").getAsString().equals(g.brandId)) {
                return brand.getAsJsonObject().get("brandName").getAsString();
            }
        }
        return "";
    }
}
