/*
 * Backend stand-in (test code, part of MallServer): the order and address endpoints (addresses, submitting, paying, listing, cancelling and reviewing orders).
 */
package com.callano.mall.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.callano.mall.backend.MallServer.*;

final class OrderRoutes {

    private OrderRoutes() {
    }

    static void register(Map<String, Route> routes) {
        // errno 0: go on; 3: some goods are short of stock and go out at what is left (the user confirms);
        // 4: below the minimum order price (sendPrice), refused
        routes.put("confirmOrder", new Route(true) {
            @Override
            JsonElement answer(Call c) {
                User u = c.user();
                List<String> ids = Arrays.asList(c.param("cartIds", "").split(","));
                List<CartLine> lines = new ArrayList<>();
                for (CartLine line : u.cart) {
                    if (ids.contains(line.cartId)) {
                        lines.add(line);
                    }
                }
                if (lines.isEmpty()) {
                    throw new Fail("请选择要结算的商品");
                }
                u.checkout = new ArrayList<>(ids);
                JsonArray list = new JsonArray();
                String shortOf = "";
                int num = 0;
                double total = 0;
                for (CartLine line : lines) {
                    Spec s = spec(line.goodsId, line.unitId);
                    int n = deliverable(line);
                    if (n < line.num) {
                        shortOf += "「" + goods(line.goodsId).goodsName + "」库存仅剩" + n + s.unitName + "，";
                    }
                    double price = userPrice(s, u);
                    JsonObject o = new JsonObject();
                    o.addProperty("goodsId", line.goodsId);
                    o.addProperty("goodsName", goods(line.goodsId).goodsName);
                    o.addProperty("goodsImg", img(goods(line.goodsId).goodsImg));
                    o.addProperty("specification", s.specification);
                    o.addProperty("price", money(price));
                    o.addProperty("unitName", s.unitName);
                    o.addProperty("goodsNum", String.valueOf(n));
                    o.addProperty("subtotal", money(price * n));
                    list.add(o);
                    num += n;
                    total += price * n;
                }
                Address a = defaultAddress(u);
                c.extra.addProperty("addressId", a == null ? "" : a.addressId);
                c.extra.addProperty("userName", a == null ? "" : a.userName);
                c.extra.addProperty("userPhone", a == null ? "" : a.userPhone);
                c.extra.addProperty("userAddress", a == null ? "" : region(a) + a.userAddress);
                c.extra.addProperty("goodsNum", String.valueOf(num));
                c.extra.addProperty("totalMoney", money(total));
                c.extra.addProperty("deliveryTimeFlag", data.config.get("deliveryTimeFlag").getAsInt());
                c.extra.addProperty("lastDeliveryTime", u.orders.isEmpty() ? "" : last(u.orders).deliveryTime);
                c.extra.addProperty("limitCouponAmount", data.config.get("limitCouponAmount").getAsString());
                c.extra.addProperty("orderAgainData", "");
                c.extra.add("payment", data.config.get("payments").deepCopy());
                JsonArray coupons = new JsonArray();
                for (int i = 0; i < u.coupons.size(); i++) {
                    JsonObject coupon = u.coupons.get(i);
                    if (usable(coupon, lines, u)) {
                        JsonObject o = coupon.deepCopy();
                        o.addProperty("coupons_id", String.valueOf(i + 1));
                        o.addProperty("coupons_use", coupon.has("coupons_use") ? coupon.get("coupons_use").getAsInt() : 1);
                        o.addProperty("isSelect", 0);
                        coupons.add(o);
                    }
                }
                c.extra.add("couponsUser", coupons);
                double sendPrice = data.config.get("sendPrice").getAsDouble();
                if (total < sendPrice) {
                    c.extra.addProperty("errno", "4");
                    c.message = "订单满" + data.config.get("sendPrice").getAsString() + "元起送，还差" + money(sendPrice - total) + "元";
                } else if (!shortOf.isEmpty()) {
                    c.extra.addProperty("errno", "3");
                    c.message = shortOf + "将按库存配送，是否继续？";
                }
                return list;
            }
        });
        routes.put("allAddress", new Route(true) {
            @Override
            JsonElement answer(Call c) {
                JsonArray list = new JsonArray();
                for (Address a : c.user().addresses) {
                    JsonObject o = new JsonObject();
                    o.addProperty("addressId", a.addressId);
                    o.addProperty("userName", a.userName);
                    o.addProperty("userPhone", a.userPhone);
                    o.addProperty("areaIdPath", region(a));
                    o.addProperty("userAddress", a.userAddress);
                    o.addProperty("isDefault", a.isDefault);
                    list.add(o);
                }
                return list;
            }
        });
    }

    /** How many of a cart line can go out: all of it, or what the spec has left in stock (-1 = no limit). */
    static int deliverable(CartLine line) {
        int stock = spec(line.goodsId, line.unitId).stock;
        return stock < 0 ? line.num : Math.min(line.num, stock);
    }

    /** An unused coupon whose minimum the chosen goods reach; a coupon named for a category counts that category's goods. */
    static boolean usable(JsonObject coupon, List<CartLine> lines, User u) {
        String catId = null;
        for (JsonElement cat : data.categories) {
            if (cat.getAsJsonObject().get("catName").getAsString().equals(coupon.get("catName").getAsString())) {
                catId = cat.getAsJsonObject().get("catId").getAsString();
            }
        }
        double counted = 0;
        for (CartLine line : lines) {
            if (catId == null || catId.equals(goods(line.goodsId).catId)) {
                counted += userPrice(spec(line.goodsId, line.unitId), u) * deliverable(line);
            }
        }
        return "0".equals(coupon.get("status").getAsString()) && counted >= coupon.get("coupons_amount_max").getAsDouble();
    }

    static Address defaultAddress(User u) {
        for (Address a : u.addresses) {
            if ("1".equals(a.isDefault)) {
                return a;
            }
        }
        return u.addresses.isEmpty() ? null : u.addresses.get(0);
    }

    static String region(Address a) {
        return a.provinceName + a.cityName + a.areaName;
    }

    static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }
}
