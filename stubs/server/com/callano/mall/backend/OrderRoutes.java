/*
 * Backend stand-in (test code, part of MallServer): the order and address endpoints (addresses, submitting, paying, listing, cancelling and reviewing orders).
 * Its pages (/page/pay, /page/receipt) stand in for the YiBao and credit cashiers, which here show the order unpaid, and
 * for an order's receipt.
 */
package com.callano.mall.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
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
                    double subtotal = linePrice(s, u, n);
                    JsonObject o = new JsonObject();
                    o.addProperty("goodsId", line.goodsId);
                    o.addProperty("goodsName", goods(line.goodsId).goodsName);
                    o.addProperty("goodsImg", img(goods(line.goodsId).goodsImg));
                    o.addProperty("specification", s.specification);
                    o.addProperty("price", money(userPrice(s, u)));
                    o.addProperty("unitName", s.unitName);
                    o.addProperty("goodsNum", String.valueOf(n));
                    o.addProperty("subtotal", money(subtotal));
                    list.add(o);
                    num += n;
                    total += subtotal;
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
        routes.put("defaultAddress", new Route(true) {
            @Override
            JsonElement answer(Call c) {
                User u = c.user();
                Address chosen = address(u, c.param("addressid", ""));
                for (Address a : u.addresses) {
                    a.isDefault = a == chosen ? "1" : "0";
                }
                c.message = "设置成功";
                return null;
            }
        });
        routes.put("delAddress", new Route(true) {
            @Override
            JsonElement answer(Call c) {
                User u = c.user();
                Address gone = address(u, c.param("addressid", ""));
                u.addresses.remove(gone);
                if ("1".equals(gone.isDefault) && !u.addresses.isEmpty()) {
                    u.addresses.get(0).isDefault = "1";
                }
                c.message = "删除成功";
                return null;
            }
        });
        routes.put("addAddress", new Route(true) {
            @Override
            JsonElement answer(Call c) {
                User u = c.user();
                Address a = new Address();
                int id = 0;
                for (User each : data.users) {
                    for (Address old : each.addresses) {
                        id = Math.max(id, Integer.parseInt(old.addressId));
                    }
                }
                a.addressId = String.valueOf(id + 1);
                fill(a, c, c.param("isdefault", "0"));
                u.addresses.add(a);
                c.message = "添加成功";
                return null;
            }
        });
        routes.put("addressInfo", new Route(true) {
            @Override
            JsonElement answer(Call c) {
                Address a = address(c.user(), c.param("addressid", ""));
                JsonObject path = new JsonObject();
                path.add("sheng", area(a.province, a.provinceName));
                path.add("shi", area(a.city, a.cityName));
                path.add("qu", area(a.area, a.areaName));
                JsonObject o = new JsonObject();
                o.addProperty("userName", a.userName);
                o.addProperty("userPhone", a.userPhone);
                o.addProperty("userAddress", a.userAddress);
                o.add("areaIdPath", path);
                return o;
            }
        });
        routes.put("editAddress", new Route(true) {
            @Override
            JsonElement answer(Call c) {
                Address a = address(c.user(), c.param("addressId", ""));
                fill(a, c, c.param("isDefault", a.isDefault));
                c.message = "修改成功";
                return null;
            }
        });
        routes.put("deliveryTime", new Route(false) {
            @Override
            JsonElement answer(Call c) {
                c.user();
                JsonArray list = new JsonArray();
                for (JsonElement time : data.config.getAsJsonArray("deliveryTimes")) {
                    JsonObject o = new JsonObject();
                    o.add("deliveryTime", time);
                    list.add(o);
                }
                return list;
            }
        });
        routes.put("submitOrder", new Route(false) {
            @Override
            JsonElement answer(Call c) {
                User u = c.user();
                List<CartLine> lines = new ArrayList<>();
                for (CartLine line : u.cart) {
                    if (u.checkout.contains(line.cartId)) {
                        lines.add(line);
                    }
                }
                if (lines.isEmpty()) {
                    throw new Fail("没有要结算的商品，请重新从购物车结算");
                }
                Address a = address(u, c.param("addressId", ""));
                if ("1".equals(c.param("deliveryTimeFlag", "0")) && c.param("deliveryTime", "").isEmpty()) {
                    throw new Fail("请选择收货时间");
                }
                int payFrom = Integer.parseInt(c.param("payFrom", "0"));
                JsonObject payment = null;
                for (JsonElement e : data.config.getAsJsonArray("payments")) {
                    if (e.getAsJsonObject().get("id").getAsInt() == payFrom && e.getAsJsonObject().get("enabled").getAsInt() == 1) {
                        payment = e.getAsJsonObject();
                    }
                }
                if (payment == null) {
                    throw new Fail("请选择支付方式");
                }
                double couponMoney = 0;
                List<String> couponIds = new ArrayList<>();
                for (String id : c.param("couponIds", "0").split(",")) {
                    if (!id.trim().isEmpty() && !id.trim().equals("0")) {
                        int index = Integer.parseInt(id.trim()) - 1;
                        if (index < 0 || index >= u.coupons.size() || !usable(u.coupons.get(index), lines, u)) {
                            throw new Fail("优惠券不可用");
                        }
                        couponMoney += u.coupons.get(index).get("coupons_amount").getAsDouble();
                        couponIds.add(id.trim());
                    }
                }
                Order o = new Order();
                int id = 0;
                for (User each : data.users) {
                    for (Order old : each.orders) {
                        id = Math.max(id, Integer.parseInt(old.orderId));
                    }
                }
                o.orderId = String.valueOf(id + 1);
                LocalDateTime now = LocalDateTime.now();
                o.orderNo = now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmm")) + String.format("%04d", id + 1);
                o.createTime = now.format(TIME);
                // offline payment is paid on delivery, so the order waits for shipping; the others wait for payment
                o.orderStatus = payFrom == 1 ? "1" : "0";
                o.payFrom = payFrom;
                o.userName = a.userName;
                o.userPhone = a.userPhone;
                o.userAddress = region(a) + a.userAddress;
                o.deliveryTime = c.param("deliveryTime", "");
                o.orderRemarks = c.param("orderRemarks", "");
                for (CartLine line : lines) {
                    Spec s = spec(line.goodsId, line.unitId);
                    int n = deliverable(line);
                    int sale = activityUnits(s, n);
                    o.goods.add(orderLine(line, sale, userPrice(s, u)));
                    // units past an activity's limit go at the usual price, on a line of their own
                    if (n > sale) {
                        o.goods.add(orderLine(line, n - sale, usualPrice(s, u)));
                    }
                    if (s.stock >= 0) {
                        s.stock -= n;
                    }
                    u.cart.remove(line);
                }
                o.couponMoney = money(Math.min(couponMoney, total(o)));
                o.couponIds = couponIds;
                for (String couponId : couponIds) {
                    u.coupons.get(Integer.parseInt(couponId) - 1).addProperty("status", "1");
                }
                u.orders.add(o);
                u.checkout.clear();
                JsonObject result = new JsonObject();
                result.addProperty("orderId", o.orderId);
                result.addProperty("paytoken", payFrom == 4 ? payLink(o) : "");
                result.add("paytokens", payFrom == 5 ? wechatPay(o) : null);
                c.message = "订单提交成功";
                return result;
            }
        });
        routes.put("orderStatus", new Route(false) {
            @Override
            JsonElement answer(Call c) {
                Order o = order(null, c.param("orderId", ""));
                String pay = "";
                for (JsonElement e : data.config.getAsJsonArray("payments")) {
                    if (e.getAsJsonObject().get("id").getAsInt() == o.payFrom) {
                        pay = e.getAsJsonObject().get("payName").getAsString();
                    }
                }
                JsonObject result = new JsonObject();
                result.addProperty("orderNo", o.orderNo);
                result.addProperty("time", o.createTime);
                result.addProperty("endOrder", pay + "，应付" + money(total(o) - Double.parseDouble(o.couponMoney)) + "元，"
                        + ("0".equals(o.orderStatus) ? "等待付款" : "等待发货"));
                return result;
            }
        });
        // YiBao (sendPay.php) and credit (payment_ljlpay) hand out the cashier page of this stand-in, which answers unpaid
        routes.put("sendPay.php", new Route(false) {
            @Override
            JsonElement answer(Call c) {
                return GSON.toJsonTree(payLink(unpaid(c, "requestid")));
            }
        });
        routes.put("registerquery_ljlpay", new Route(false) {
            @Override
            JsonElement answer(Call c) {
                c.extra.addProperty("status", c.user().creditStatus);
                return null;
            }
        });
        routes.put("payment_ljlpay", new Route(false) {
            @Override
            JsonElement answer(Call c) {
                if (c.user().creditStatus != 1) {
                    throw new Fail("采易贷未开通");
                }
                c.extra.addProperty("url", payLink(unpaid(c, "requestid")));
                return null;
            }
        });
        // orderStatus of the list: none = all; 0 unpaid, 1 to ship, 2 to receive, 3 to review; newest first
        routes.put("orderList", new Route(true) {
            @Override
            JsonElement answer(Call c) {
                User u = c.user();
                String status = c.param("orderStatus", "");
                List<Order> found = new ArrayList<>();
                for (Order o : u.orders) {
                    if (status.isEmpty() || status.equals(o.orderStatus)) {
                        found.add(0, o);
                    }
                }
                JsonArray list = new JsonArray();
                for (Order o : page(found, c)) {
                    JsonObject item = payment(o);
                    item.addProperty("orderId", o.orderId);
                    item.addProperty("orderNo", o.orderNo);
                    item.addProperty("orderStatus", o.orderStatus);
                    item.addProperty("realTotalMoney", money(total(o) - Double.parseDouble(o.couponMoney)));
                    item.add("goods", lines(o));
                    list.add(item);
                }
                return list;
            }
        });
        // errno 1: past cancelling; 2: the order used coupons, which go with it (qxallorder confirms)
        routes.put("qxorder", new Route(false) {
            @Override
            JsonElement answer(Call c) {
                User u = c.user();
                Order o = cancellable(order(u, c.param("oid", "")));
                if (!o.couponIds.isEmpty()) {
                    u.cancelPending = o.orderId;
                    c.extra.addProperty("errno", 2);
                    c.message = "该订单使用了优惠券，取消后优惠券将一并作废，确定取消吗？";
                    return null;
                }
                o.orderStatus = "5";
                c.message = "取消订单成功";
                return null;
            }
        });
        routes.put("qxallorder", new Route(false) {
            @Override
            JsonElement answer(Call c) {
                User u = c.user();
                if (u.cancelPending == null) {
                    throw new Fail("没有待取消的订单");
                }
                cancellable(order(u, u.cancelPending)).orderStatus = "5";
                u.cancelPending = null;
                c.message = "取消订单成功";
                return null;
            }
        });
        routes.put("confirmReceipt", new Route(false) {
            @Override
            JsonElement answer(Call c) {
                Order o = order(c.user(), c.param("orderId", ""));
                if (!"2".equals(o.orderStatus)) {
                    throw new Fail("该订单不是待收货订单");
                }
                o.orderStatus = "3";
                c.message = "确认收货成功";
                return null;
            }
        });
        routes.put("evaluate", new Route(false) {
            @Override
            JsonElement answer(Call c) {
                Order o = order(c.user(), c.param("oid", ""));
                if (!"3".equals(o.orderStatus)) {
                    throw new Fail("该订单不能评价");
                }
                JsonObject e = new JsonObject();
                for (String rating : new String[]{"shangpin", "peisong", "fuwu"}) {
                    double stars = Double.parseDouble(c.param(rating, "0"));
                    if (stars < 1 || stars > 5) {
                        throw new Fail("请为订单评分");
                    }
                    e.addProperty(rating, stars);
                }
                e.addProperty("txt", c.param("txt", ""));
                JsonArray photos = new JsonArray();
                for (String photo : new String[]{"imgone", "imgtwo", "imgthree"}) {
                    if (!c.param(photo, "").isEmpty()) {
                        photos.add(c.param(photo, ""));
                    }
                }
                e.add("photos", photos);
                o.evaluation = e;
                o.orderStatus = "4";
                c.message = "评价成功";
                return null;
            }
        });
        routes.put("orderDetail", new Route(true) {
            @Override
            JsonElement answer(Call c) {
                User u = c.user();
                Order o = order(u, c.param("orderId", ""));
                JsonObject pay = payment(o);
                for (Map.Entry<String, JsonElement> e : pay.entrySet()) {
                    c.extra.add(e.getKey(), e.getValue());
                }
                c.extra.addProperty("orderId", o.orderId);
                c.extra.addProperty("orderNo", o.orderNo);
                c.extra.addProperty("orderStatus", o.orderStatus);
                c.extra.addProperty("payType", o.payFrom == 1 ? 0 : 1);
                c.extra.addProperty("payFrom", String.valueOf(o.payFrom));
                // the receipt is printed when the goods go out
                boolean shipped = "234".contains(o.orderStatus);
                c.extra.addProperty("saltUrl", shipped ? pageUrl("receipt", o) : "0");
                c.extra.addProperty("userName", o.userName != null ? o.userName : u.userName);
                c.extra.addProperty("userPhone", o.userPhone != null ? o.userPhone : u.userPhone);
                c.extra.addProperty("userAddress", o.userAddress != null ? o.userAddress : u.province + u.city + u.area + u.shopAddress);
                c.extra.addProperty("totalMoney", money(total(o)));
                c.extra.addProperty("coupons_amount", o.couponMoney);
                c.extra.addProperty("realTotalMoney", money(total(o) - Double.parseDouble(o.couponMoney)));
                c.extra.addProperty("createTime", o.createTime);
                return lines(o);
            }
        });
    }

    /** The cashier page (YiBao, credit) or the receipt page of an order on this stand-in. */
    static String htmlPage(String path, String query) {
        Order o = order(null, query == null ? "" : query.replaceAll(".*orderId=([^&]*).*", "$1"));
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
        if (path.endsWith("/receipt")) {
            html.append("<h3>订单小票</h3><p>订单编号: ").append(o.orderNo).append("</p><p>下单时间: ").append(o.createTime).append("</p><table>");
            for (OrderLine line : o.goods) {
                html.append("<tr><td>").append(goods(line.goodsId).goodsName).append("</td><td>").append(line.goodsPrice)
                        .append(" x ").append(line.goodsNum).append("</td></tr>");
            }
            html.append("</table><p>合计: ").append(money(total(o))).append(" 优惠: ").append(o.couponMoney).append("</p>");
        } else {
            // nothing pays here: the page shows the order unpaid and leads back to the merchant's return address
            String back = o.payFrom == 3 ? "https://203.0.113.10/newcaiba/index.php/home/index/back_url?orderId=" + o.orderId
                    : "https://203.0.113.10/mall/extend/zgt-bz/php/callback.php?requestid=" + o.orderId;
            html.append("<h3>").append(o.payFrom == 3 ? "采易贷支付" : "易宝支付").append("</h3><p>订单编号: ").append(o.orderNo)
                    .append("</p><p>应付金额: ").append(money(total(o) - Double.parseDouble(o.couponMoney)))
                    .append("元</p><p>支付状态: 未支付</p><a href=\"").append(back).append("\">返回商户</a>");
        }
        return html.append("</body></html>").toString();
    }

    static String pageUrl(String kind, Order o) {
        return url("page/" + kind + "?orderId=" + o.orderId);
    }

    /** What the app's pay buttons use: the cashier page (YiBao, credit), the Alipay order string, or none. */
    static String payLink(Order o) {
        if (o.payFrom == 2 || o.payFrom == 3) {
            return pageUrl("pay", o);
        }
        if (o.payFrom == 4) {
            // The order string here puts out_trade_no, total_amount and subject as plain top-level
            // fields and carries no sign. An Alipay app-pay order string is different: it carries
            // those fields inside a biz_content JSON value, adds sign_type, timestamp and version,
            // and ends with a signature the Alipay SDK checks.
            return "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + o.orderNo
                    + "&total_amount=" + money(total(o) - Double.parseDouble(o.couponMoney)) + "&subject=" + o.orderNo;
        }
        return "";
    }

    /** The WeChat pay request of an order (the real SDK, with no WeChat app here, sends nothing). */
    static JsonObject wechatPay(Order o) {
        JsonObject w = new JsonObject();
        w.addProperty("appid", "WX_APP_ID_PLACEHOLDER");
        w.addProperty("partnerid", "1900000000");
        // The prepayid is built from the order number, and sign is the fixed text "unsigned". A
        // WeChat app-pay request differs on both counts: its prepayid comes back from WeChat's
        // unified-order call, and its sign is computed over appid, partnerid, prepayid, package,
        // noncestr and timestamp. noncestr here is the order number's hash, so it stays the same
        // for an order, whereas WeChat expects a random string.
        w.addProperty("prepayid", "wx" + o.orderNo);
        w.addProperty("package", "Sign=WXPay");
        w.addProperty("noncestr", Integer.toHexString(o.orderNo.hashCode()));
        w.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        w.addProperty("sign", "unsigned");
        return w;
    }

    /** payFrom, ljlpay_url and ljlpay_urls of an order, for paying it again. */
    static JsonObject payment(Order o) {
        JsonObject pay = new JsonObject();
        pay.addProperty("payFrom", o.payFrom);
        pay.addProperty("ljlpay_url", "0".equals(o.orderStatus) ? payLink(o) : "");
        pay.add("ljlpay_urls", "0".equals(o.orderStatus) && o.payFrom == 5 ? wechatPay(o) : null);
        return pay;
    }

    static OrderLine orderLine(CartLine line, int num, double price) {
        OrderLine ol = new OrderLine();
        ol.goodsId = line.goodsId;
        ol.unitId = line.unitId;
        ol.goodsNum = num;
        ol.goodsPrice = money(price);
        return ol;
    }

    static JsonArray lines(Order o) {
        JsonArray list = new JsonArray();
        for (OrderLine line : o.goods) {
            Goods g = goods(line.goodsId);
            JsonObject item = new JsonObject();
            item.addProperty("goodsName", g.goodsName);
            item.addProperty("goodsImg", img(g.goodsImg));
            item.addProperty("goodsNum", String.valueOf(line.goodsNum));
            item.addProperty("goodsPrice", line.goodsPrice);
            item.addProperty("goodsUnit", spec(line.goodsId, line.unitId).unitName);
            item.addProperty("subtotal", money(Double.parseDouble(line.goodsPrice) * line.goodsNum));
            list.add(item);
        }
        return list;
    }

    static double total(Order o) {
        double total = 0;
        for (OrderLine line : o.goods) {
            total += Double.parseDouble(line.goodsPrice) * line.goodsNum;
        }
        return total;
    }

    /** An order of this user (of any user when u is null). */
    static Order order(User u, String orderId) {
        for (User each : data.users) {
            for (Order o : each.orders) {
                if ((u == null || u == each) && o.orderId.equals(orderId)) {
                    return o;
                }
            }
        }
        throw new Fail("订单不存在");
    }

    /** An order that waits for payment, which the pay pages are for. */
    static Order unpaid(Call c, String idParam) {
        Order o = order(c.user(), c.param(idParam, ""));
        if (!"0".equals(o.orderStatus)) {
            throw new Fail("该订单无需支付");
        }
        return o;
    }

    /** Unpaid orders, and offline-paid ones not yet shipped, can be cancelled. */
    static Order cancellable(Order o) {
        if (!"0".equals(o.orderStatus) && !("1".equals(o.orderStatus) && o.payFrom == 1)) {
            throw new Fail("该订单不能取消，请联系客服");
        }
        return o;
    }

    static Address address(User u, String addressId) {
        for (Address a : u.addresses) {
            if (a.addressId.equals(addressId)) {
                return a;
            }
        }
        throw new Fail("请选择收货地址");
    }

    /** Sets an address from the add/edit form: the region ids are looked up in the seeded regions for their names. */
    static void fill(Address a, Call c, String isDefault) {
        String province = c.param("province", "");
        String city = c.param("city", "");
        String area = c.param("area", "");
        String[] names = null;
        for (JsonElement p : data.regions) {
            for (JsonElement ci : p.getAsJsonObject().getAsJsonArray("city")) {
                for (JsonElement ar : ci.getAsJsonObject().getAsJsonArray("area")) {
                    if (id(p).equals(province) && id(ci).equals(city) && id(ar).equals(area)) {
                        names = new String[]{name(p), name(ci), name(ar)};
                    }
                }
            }
        }
        if (names == null) {
            throw new Fail("请选择所在地区");
        }
        if (!c.param("userPhone", "").matches("1[3-9]\\d{9}")) {
            throw new Fail("请填写正确手机号");
        }
        if (c.param("userName", "").isEmpty() || c.param("useraddress", "").isEmpty()) {
            throw new Fail("收件人和详细地址不能为空");
        }
        a.userName = c.param("userName", "");
        a.userPhone = c.param("userPhone", "");
        a.province = province;
        a.provinceName = names[0];
        a.city = city;
        a.cityName = names[1];
        a.area = area;
        a.areaName = names[2];
        a.userAddress = c.param("useraddress", "");
        if ("1".equals(isDefault)) {
            for (Address other : c.user().addresses) {
                other.isDefault = "0";
            }
        }
        a.isDefault = "1".equals(isDefault) || c.user().addresses.isEmpty() ? "1" : "0";
    }

    static String id(JsonElement region) {
        return region.getAsJsonObject().get("id").getAsString();
    }

    static String name(JsonElement region) {
        return region.getAsJsonObject().get("name").getAsString();
    }

    static JsonObject area(String id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        return o;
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
                counted += linePrice(spec(line.goodsId, line.unitId), u, deliverable(line));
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
