/*
 * Backend stand-in (test code, part of MallServer): the "me" endpoints (profile, favourites list, footprints, coupons, messages, service centre, feedback, membership, points).
 */
package com.callano.mall.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static com.callano.mall.backend.MallServer.*;

final class MeRoutes {

    private MeRoutes() {
    }

    static void register(Map<String, Route> routes) {
        routes.put("editUser", new Route(true) {
            @Override
            JsonElement answer(Call c) {
                User u = c.user();
                u.userPhone = c.param("userPhone", u.userPhone);
                u.userName = c.param("userName", u.userName);
                String photo = c.param("userPhoto", "");
                if (!photo.isEmpty()) {
                    u.userPhoto = "avatar_" + u.userId + "_" + Integer.toHexString(photo.hashCode());
                    images.put(u.userPhoto, Base64.getMimeDecoder().decode(photo));
                }
                c.message = "修改成功";
                return new JsonArray();
            }
        });
        routes.put("myFavorites", new Route(false) {
            @Override
            JsonElement answer(Call c) {
                User u = c.user();
                List<Goods> found = new ArrayList<>();
                for (String id : u.favorites) {
                    if (goods(id) != null) {
                        found.add(goods(id));
                    }
                }
                return guigeList(found, c, u);
            }
        });
        routes.put("delfavorite", new Route(false) {
            @Override
            JsonElement answer(Call c) {
                if (!c.user().favorites.remove(c.param("fid", ""))) {
                    throw new Fail("该商品未收藏");
                }
                c.message = "取消收藏成功";
                return JsonNull.INSTANCE;
            }
        });
        routes.put("myFoot", new Route(false) {
            @Override
            JsonElement answer(Call c) {
                User u = c.user();
                List<Goods> found = new ArrayList<>();
                for (Footprint f : u.footprints) {
                    if (goods(f.goodsId) != null && !found.contains(goods(f.goodsId))) {
                        found.add(goods(f.goodsId));
                    }
                }
                return guigeList(found, c, u);
            }
        });
        routes.put("userCoupons", new Route(true) {
            @Override
            JsonElement answer(Call c) {
                String status = c.param("status", "0");
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject coupon : c.user().coupons) {
                    JsonObject shown = coupon.deepCopy();
                    boolean expired = LocalDate.parse(coupon.get("coupons_end_time").getAsString()).isBefore(LocalDate.now());
                    if ("0".equals(coupon.get("status").getAsString()) && expired) {
                        shown.addProperty("status", "2");
                    }
                    if (status.equals(shown.get("status").getAsString())) {
                        found.add(shown);
                    }
                }
                return GSON.toJsonTree(page(found, c));
            }
        });
        routes.put("couponCenter", new Route(true) {
            @Override
            JsonElement answer(Call c) {
                User u = c.user();
                JsonArray list = new JsonArray();
                for (JsonElement e : data.config.getAsJsonArray("couponCenter")) {
                    JsonObject coupon = e.getAsJsonObject().deepCopy();
                    coupon.addProperty("isReceive", owned(u, coupon) ? 1 : 0);
                    list.add(coupon);
                }
                return list;
            }
        });
        routes.put("receiveCoupons", new Route(false) {
            @Override
            JsonElement answer(Call c) {
                User u = c.user();
                JsonObject offered = null;
                for (JsonElement e : data.config.getAsJsonArray("couponCenter")) {
                    if (e.getAsJsonObject().get("coupons_id").getAsString().equals(c.param("couponsId", ""))) {
                        offered = e.getAsJsonObject();
                    }
                }
                if (offered == null) {
                    throw new Fail("优惠券不存在");
                }
                if (owned(u, offered)) {
                    throw new Fail("您已领取过该优惠券");
                }
                int left = offered.get("couponsNum").getAsInt();
                if (left <= 0) {
                    throw new Fail("优惠券已领完");
                }
                offered.addProperty("couponsNum", String.valueOf(left - 1));
                JsonObject coupon = new JsonObject();
                coupon.addProperty("status", "0");
                for (String key : new String[]{"coupons_name", "coupons_amount", "coupons_amount_max",
                        "coupons_start_time", "coupons_end_time", "catName", "coupons_id", "cats_id"}) {
                    coupon.add(key, offered.get(key));
                }
                u.coupons.add(coupon);
                c.message = "领取成功";
                return JsonNull.INSTANCE;
            }
        });
        routes.put("userMessage", new Route(false) {
            @Override
            JsonElement answer(Call c) {
                List<JsonObject> newestFirst = new ArrayList<>(c.user().messages);
                Collections.reverse(newestFirst);
                return GSON.toJsonTree(newestFirst);
            }
        });
        routes.put("readMessage", new Route(false) {
            @Override
            JsonElement answer(Call c) {
                message(c.user(), c.param("messageId", ""), false).addProperty("msgStatus", 1);
                return JsonNull.INSTANCE;
            }
        });
        routes.put("delMessage", new Route(false) {
            @Override
            JsonElement answer(Call c) {
                message(c.user(), c.param("messageId", ""), true);
                c.message = "删除成功";
                return JsonNull.INSTANCE;
            }
        });
        routes.put("serviceCentre", new Route(false) {
            @Override
            JsonElement answer(Call c) {
                JsonArray list = new JsonArray();
                list.add(data.config.getAsJsonObject("serviceCentre").deepCopy());
                return list;
            }
        });
        routes.put("opinion", new Route(false) {
            @Override
            JsonElement answer(Call c) {
                String txt = c.param("txt", "").trim();
                if (txt.length() < 10) {
                    throw new Fail("反馈内容大于十个字符");
                }
                c.user().opinions.add(txt);
                c.message = "提交成功";
                return JsonNull.INSTANCE;
            }
        });
        routes.put("memberInfo", new Route(false) {
            @Override
            JsonElement answer(Call c) {
                User u = c.user();
                boolean member = u.ismember == 1 && u.memberEnd != null && !LocalDate.parse(u.memberEnd).isBefore(LocalDate.now());
                double saved = 0;
                for (Order o : u.orders) {
                    for (OrderLine line : o.goods) {
                        Spec s = spec(line.goodsId, line.unitId);
                        if (!"5".equals(o.orderStatus)) {
                            saved += (Double.parseDouble(s.price) - Double.parseDouble(s.memberPrice)) * line.goodsNum;
                        }
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("memberNum", u.memberNum);
                o.addProperty("startTime", u.memberStart);
                o.addProperty("endTime", u.memberEnd);
                o.addProperty("disMoney", money(saved));
                c.extra.addProperty("is", member ? 1 : 0);
                return o;
            }
        });
        routes.put("memberPrice", new Route(false) {
            @Override
            JsonElement answer(Call c) {
                return data.config.getAsJsonObject("memberPrice").deepCopy();
            }
        });
        routes.put("memberBuy", new Route(false) {
            @Override
            JsonElement answer(Call c) {
                User u = c.user();
                String[] prices = {"monthsMemberPrice", "quarterMemberPrice", "yearMemberPrice"};
                int type = Integer.parseInt(c.param("type", "0"));
                if (type < 1 || type > prices.length) {
                    throw new Fail("请选择会员类型");
                }
                JsonObject order = new JsonObject();
                order.addProperty("order", "M" + u.userId + System.currentTimeMillis());
                order.addProperty("type", type);
                order.addProperty("price", data.config.getAsJsonObject("memberPrice").get(prices[type - 1]).getAsString());
                order.addProperty("txt", c.param("txt", ""));
                order.addProperty("paid", false);
                u.memberOrders.add(order);
                JsonObject o = new JsonObject();
                o.addProperty("order", order.get("order").getAsString());
                return o;
            }
        });
        routes.put("memberSendPay.php", new Route(false) {
            @Override
            JsonElement answer(Call c) {
                JsonObject order = memberOrder(Collections.singletonList(c.user()), c.param("orderId", ""));
                // the YiBao pay page this stand-in hands out: memberPayPage below, which answers unpaid
                return GSON.toJsonTree(url("zgt-bz/php/memberPayPage?orderId=" + order.get("order").getAsString()));
            }
        });
        routes.put("memberPayPage", new Route(false) {
            @Override
            JsonElement answer(Call c) {
                JsonObject order = memberOrder(data.users, c.param("orderId", ""));
                c.message = order.get("paid").getAsBoolean() ? "已支付" : "未支付";
                return order.deepCopy();
            }
        });
        routes.put("lookinte", new Route(false) {
            @Override
            JsonElement answer(Call c) {
                List<JsonObject> newestFirst = new ArrayList<>(c.user().scores);
                Collections.reverse(newestFirst);
                return GSON.toJsonTree(page(newestFirst, c));
            }
        });
    }

    private static boolean owned(User u, JsonObject offered) {
        for (JsonObject coupon : u.coupons) {
            if (offered.get("coupons_id").equals(coupon.get("coupons_id"))) {
                return true;
            }
        }
        return false;
    }

    /** The user's message with that id (removed from the user's list when remove is true); refused when none. */
    private static JsonObject message(User u, String id, boolean remove) {
        for (Iterator<JsonObject> it = u.messages.iterator(); it.hasNext(); ) {
            JsonObject m = it.next();
            if (m.get("id").getAsString().equals(id)) {
                if (remove) {
                    it.remove();
                }
                return m;
            }
        }
        throw new Fail("消息不存在");
    }

    private static JsonObject memberOrder(List<User> users, String orderId) {
        for (User u : users) {
            for (JsonObject order : u.memberOrders) {
                if (order.get("order").getAsString().equals(orderId)) {
                    return order;
                }
            }
        }
        throw new Fail("订单不存在");
    }
}
