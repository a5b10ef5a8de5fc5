/*
 * Backend stand-in (test code, part of MallServer): the product and cart endpoints (goods details, favourites, add to cart, cart lines, checkout).
 */
package com.callano.mall.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static com.callano.mall.backend.MallServer.*;

final class CartRoutes {

    private CartRoutes() {
    }

    static void register(Map<String, Route> routes) {
        // isfavorite 0: in this user's favourites (as the product page reads it)
        routes.put("goodsInfo", new Route(false) {
            @Override
            JsonElement answer(Call c) {
                User u = c.user();
                Goods g = goods(c.param("id", ""));
                if (g == null) {
                    throw new Fail("商品不存在");
                }
                footprint(u, g.goodsId);
                JsonObject o = new JsonObject();
                o.addProperty("goodsId", g.goodsId);
                o.addProperty("goodsName", g.goodsName);
                int stock = 0;
                JsonArray guige = new JsonArray();
                for (Spec s : g.specs) {
                    stock = stock < 0 || s.stock < 0 ? -1 : stock + s.stock;
                    JsonObject so = new JsonObject();
                    so.addProperty("unitId", s.unitId);
                    so.addProperty("unitName", s.unitName);
                    so.addProperty("specification", s.specification);
                    so.addProperty("price", u.ismember == 1 ? s.memberPrice : s.price);
                    so.addProperty("sk_goods_price", s.sk_goods_price);
                    so.addProperty("sk_goods_purchasing", String.valueOf(s.sk_goods_purchasing));
                    so.addProperty("str", s.huodongtype == 0 ? "" : "活动价¥" + s.sk_goods_price
                            + (s.sk_goods_purchasing > 0 ? ",限购" + s.sk_goods_purchasing + "件" : ""));
                    so.addProperty("huodongtype", s.huodongtype);
                    so.addProperty("cnum", cartNum(u, g.goodsId, s.unitId));
                    guige.add(so);
                }
                o.addProperty("goodsStock", stock);
                o.add("gallery", urls(g.gallery == null ? Arrays.asList(g.goodsImg) : g.gallery));
                JsonObject desc = new JsonObject();
                desc.addProperty("zi", g.detail == null ? g.goodsName : g.detail);
                desc.add("tu", urls(g.detailImgs == null ? Arrays.<String>asList() : g.detailImgs));
                c.extra.addProperty("isfavorite", u.favorites.contains(g.goodsId) ? 0 : 1);
                c.extra.addProperty("iscx", 0);
                c.extra.add("desc", desc);
                c.extra.add("guige", guige);
                return o;
            }
        });
        // errno "0": now a favourite; "1": no longer one; "2": not logged in
        routes.put("doFavorites", new Route(true) {
            @Override
            JsonElement answer(Call c) {
                User u = c.userOrNull();
                if (u == null) {
                    c.extra.addProperty("errno", "2");
                    c.message = "请登录";
                    return JsonNull.INSTANCE;
                }
                String goodsId = c.param("goodsid", "");
                if (u.favorites.remove(goodsId)) {
                    throw new Fail("取消收藏");
                }
                u.favorites.add(0, goodsId);
                c.message = "收藏成功";
                return JsonNull.INSTANCE;
            }
        });
        routes.put("comeon", new Route(false) {
            @Override
            JsonElement answer(Call c) {
                User u = c.user();
                String goodsId = c.param("goodsId", "");
                if (!u.arrivalNotices.contains(goodsId)) {
                    u.arrivalNotices.add(goodsId);
                }
                c.message = "如果到货会在第一时间通知您!";
                return JsonNull.INSTANCE;
            }
        });
        routes.put("changeCartNum", new Route(false) {
            @Override
            JsonElement answer(Call c) {
                CartLine line = cartLine(c.user(), c.param("cartId", ""));
                int num = Integer.parseInt(c.param("goodsNum", "0"));
                if (num < 1) {
                    throw new Fail("购物车商品最少为一件");
                }
                Spec s = spec(line.goodsId, line.unitId);
                checkQuantity(s, num, cartLimit(s));
                line.num = num;
                return JsonNull.INSTANCE;
            }
        });
        routes.put("delCart", new Route(true) {
            @Override
            JsonElement answer(Call c) {
                User u = c.user();
                List<String> ids = Arrays.asList(c.param("cartIds", "").split(","));
                if (c.param("cartIds", "").isEmpty()) {
                    throw new Fail("请选择要删除的商品");
                }
                for (String id : ids) {
                    u.cart.remove(cartLine(u, id.trim()));
                }
                c.message = "删除成功";
                return JsonNull.INSTANCE;
            }
        });
        // flag 0: goodsNum is the line's new quantity; flag 1: goodsNum is added to it
        routes.put("addToCart", new Route(false) {
            @Override
            JsonElement answer(Call c) {
                User u = c.user();
                if ("0".equals(u.isAudit)) {
                    throw new Fail("账号审核中");
                }
                String goodsId = c.param("goodsId", "");
                String unitId = c.param("goodsSpecId", "");
                if (goods(goodsId) == null || spec(goodsId, unitId) == null) {
                    throw new Fail("商品不存在");
                }
                int num = Integer.parseInt(c.param("goodsNum", "1"));
                if ("1".equals(c.param("flag", "0"))) {
                    num += cartNum(u, goodsId, unitId);
                }
                CartLine line = null;
                for (CartLine each : u.cart) {
                    if (each.goodsId.equals(goodsId) && each.unitId.equals(unitId)) {
                        line = each;
                    }
                }
                if (num <= 0) {
                    u.cart.remove(line);
                    return JsonNull.INSTANCE;
                }
                checkQuantity(spec(goodsId, unitId), num, spec(goodsId, unitId).purchasing);
                if (line == null) {
                    line = new CartLine();
                    line.cartId = String.valueOf(nextCartId());
                    line.goodsId = goodsId;
                    line.unitId = unitId;
                    u.cart.add(line);
                }
                line.num = num;
                c.message = "加入购物车成功";
                return JsonNull.INSTANCE;
            }
        });
        // type 1: a goods opened by its name (a footprint); other types (3: a category) are only counted
        routes.put("clickrRecord", new Route(false) {
            @Override
            JsonElement answer(Call c) {
                User u = c.user();
                if ("1".equals(c.param("type", ""))) {
                    for (Goods g : data.goods) {
                        if (g.goodsName.equals(c.param("name", ""))) {
                            footprint(u, g.goodsId);
                        }
                    }
                }
                return JsonNull.INSTANCE;
            }
        });
    }

    /**
     * Refuses a cart quantity past the spec's stock or the limit (0: none). Adding from a product or a list row
     * passes the plain limit only: past an activity's limit the rest is sold at the normal price, as the app says.
     */
    static void checkQuantity(Spec s, int num, int limit) {
        if (s.stock >= 0 && num > s.stock) {
            throw new Fail("本商品库存数目为:" + s.stock + "件");
        }
        if (limit > 0 && num > limit) {
            throw new Fail("本商品限购数目为:" + limit + "件");
        }
    }

    /** The purchase limit the cart shows and keeps to: the activity's while one runs, else the plain one. */
    static int cartLimit(Spec s) {
        return s.huodongtype != 0 ? s.sk_goods_purchasing : s.purchasing;
    }

    static CartLine cartLine(User u, String cartId) {
        for (CartLine line : u.cart) {
            if (line.cartId.equals(cartId)) {
                return line;
            }
        }
        throw new Fail("购物车商品不存在");
    }

    static JsonArray urls(List<String> names) {
        JsonArray list = new JsonArray();
        for (String name : names) {
            list.add(img(name));
        }
        return list;
    }

    static int nextCartId() {
        int max = 0;
        for (User each : data.users) {
            for (CartLine line : each.cart) {
                max = Math.max(max, Integer.parseInt(line.cartId));
            }
        }
        return max + 1;
    }

    /** Makes goodsId the user's newest footprint. */
    static void footprint(User u, String goodsId) {
        for (Iterator<Footprint> it = u.footprints.iterator(); it.hasNext(); ) {
            if (it.next().goodsId.equals(goodsId)) {
                it.remove();
            }
        }
        Footprint f = new Footprint();
        f.goodsId = goodsId;
        f.time = LocalDateTime.now().format(TIME);
        u.footprints.add(0, f);
    }
}
