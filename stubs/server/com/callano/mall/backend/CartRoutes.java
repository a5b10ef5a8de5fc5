/*
 * Backend stand-in (test code, part of MallServer): the product and cart endpoints (goods details, favourites, add to cart, cart lines, checkout).
 */
package com.callano.mall.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Iterator;
import java.util.Map;

import static com.callano.mall.backend.MallServer.*;

final class CartRoutes {

    private CartRoutes() {
    }

    static void register(Map<String, Route> routes) {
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
                checkQuantity(spec(goodsId, unitId), num);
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

    /** Refuses a cart quantity past the spec's stock or its (non-activity) purchase limit. */
    static void checkQuantity(Spec s, int num) {
        if (s.stock >= 0 && num > s.stock) {
            throw new Fail("本商品库存数目为:" + s.stock + "件");
        }
        if (s.purchasing > 0 && num > s.purchasing) {
            throw new Fail("本商品限购数目为:" + s.purchasing + "件");
        }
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
        f.time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        u.footprints.add(0, f);
    }
}
