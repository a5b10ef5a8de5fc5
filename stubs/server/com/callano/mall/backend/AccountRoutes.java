/*
 * Backend stand-in (test code, part of MallServer): the account endpoints (register, SMS codes, shop registration, forgotten and changed passwords).
 */
package com.callano.mall.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Random;
import java.util.UUID;

import static com.callano.mall.backend.MallServer.*;

final class AccountRoutes {

    private static final Random RANDOM = new Random();

    private AccountRoutes() {
    }

    static void register(Map<String, Route> routes) {
        // provinces with their cities and areas (City bean), for the region pickers
        routes.put("city", new Route(false) {
            @Override
            JsonElement answer(Call c) {
                return data.regions.deepCopy();
            }
        });
        routes.put("checkPhone", new Route(true) {
            @Override
            JsonElement answer(Call c) {
                if (userByPhone(c.param("phone", "")) != null) {
                    throw new Fail("该手机号已注册");
                }
                return new JsonArray();
            }
        });
        routes.put("Smss", new Route(true) {
            @Override
            JsonElement answer(Call c) {
                sendCode(c.param("phone", ""));
                return new JsonArray();
            }
        });
        routes.put("register", new Route(true) {
            @Override
            JsonElement answer(Call c) {
                String phone = c.param("phone", "");
                if (userByPhone(phone) != null) {
                    throw new Fail("该手机号已注册");
                }
                checkCode(phone, c.param("code", ""));
                User u = new User();
                u.userId = String.valueOf(Integer.parseInt(data.users.get(data.users.size() - 1).userId) + 1);
                u.userPhone = phone;
                u.password = c.param("password", "");
                u.userName = u.shopName = u.typeName = u.shopAddress = u.province = u.city = u.area = u.areaId = "";
                u.userPhoto = "avatar_" + u.userId;
                u.userScore = "0";
                u.isAudit = "0";
                u.inviteCode = UUID.randomUUID().toString().substring(0, 6).toUpperCase();
                data.users.add(u);
                data.sessions.put(c.session, u);
                c.message = "注册成功";
                return new JsonArray();
            }
        });
        // the shop types offered in an area, filtered by the search word
        routes.put("shoptypes", new Route(false) {
            @Override
            JsonElement answer(Call c) {
                if (region(c.param("qu", ""), 3) == null) {
                    throw new Fail("请先选择所在地区");
                }
                JsonArray list = new JsonArray();
                for (JsonElement type : data.shopTypes) {
                    if (type.getAsJsonObject().get("typeName").getAsString().contains(c.param("sousuo", ""))) {
                        list.add(type.deepCopy());
                    }
                }
                return list;
            }
        });
        // the shop of the user registered in this session; it starts under review (isAudit "0")
        routes.put("registerShop", new Route(true) {
            @Override
            JsonElement answer(Call c) {
                User u = data.sessions.get(c.session);
                if (u == null) {
                    throw new Fail("请先注册");
                }
                JsonObject province = region(c.param("province", ""), 1);
                JsonObject city = region(c.param("city", ""), 2);
                JsonObject area = region(c.param("area", ""), 3);
                if (province == null || city == null || area == null) {
                    throw new Fail("请选择所在地区");
                }
                u.shopName = c.param("shopName", "");
                u.userName = c.param("shopkeeper", "");
                u.province = province.get("name").getAsString();
                u.city = city.get("name").getAsString();
                u.area = area.get("name").getAsString();
                u.areaId = area.get("id").getAsString();
                u.shopAddress = c.param("shopAddress", "");
                for (JsonElement type : data.shopTypes) {
                    if (type.getAsJsonObject().get("typeId").getAsString().equals(c.param("typeId", ""))) {
                        u.typeName = type.getAsJsonObject().get("typeName").getAsString();
                    }
                }
                u.isAudit = "0";
                JsonObject o = new JsonObject();
                o.addProperty("serviceTel", data.config.get("serviceTel").getAsString());
                JsonArray list = new JsonArray();
                list.add(o);
                c.message = "提交成功，请等待审核";
                return list;
            }
        });
        // the review desk of the backend passes a shop
        routes.put("auditShop", new Route(false) {
            @Override
            JsonElement answer(Call c) {
                registered(c.param("phone", "")).isAudit = "1";
                return new JsonArray();
            }
        });
        routes.put("forgetSmss", new Route(true) {
            @Override
            JsonElement answer(Call c) {
                sendCode(registered(c.param("phone", "")).userPhone);
                return new JsonArray();
            }
        });
        routes.put("forgetSmsVe", new Route(true) {
            @Override
            JsonElement answer(Call c) {
                String phone = registered(c.param("phone", "")).userPhone;
                checkCode(phone, c.param("code", ""));
                data.phonesVerified.add(phone);
                return new JsonArray();
            }
        });
        routes.put("forget", new Route(true) {
            @Override
            JsonElement answer(Call c) {
                User u = registered(c.param("phone", ""));
                if (!data.phonesVerified.contains(u.userPhone)) {
                    throw new Fail("请先验证手机号");
                }
                setPassword(u, c);
                data.phonesVerified.remove(u.userPhone);
                c.message = "密码重置成功，请重新登录";
                return new JsonArray();
            }
        });
        routes.put("editpwd", new Route(true) {
            @Override
            JsonElement answer(Call c) {
                User u = c.user();
                if (!u.password.equals(c.param("oldpwd", ""))) {
                    throw new Fail("原密码错误");
                }
                setPassword(u, c);
                c.message = "密码修改成功，请重新登录";
                return new JsonArray();
            }
        });
    }

    static User userByPhone(String phone) {
        for (User u : data.users) {
            if (u.userPhone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    static User registered(String phone) {
        User u = userByPhone(phone);
        if (u == null) {
            throw new Fail("该手机号未注册");
        }
        return u;
    }

    /** "Sends" a new six-digit code: prints it and keeps it for the phone. */
    static void sendCode(String phone) {
        if (!phone.matches("1[3-9]\\d{9}")) {
            throw new Fail("手机号格式不正确");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        data.smsCodes.put(phone, code);
        System.out.println("[mall] SMS to " + phone + ": " + code);
    }

    static void checkCode(String phone, String code) {
        if (!code.equals(data.smsCodes.get(phone))) {
            throw new Fail("验证码错误");
        }
        data.smsCodes.remove(phone);
    }

    /** Sets the new password: pwd, at least six long, and repwd must agree. */
    static void setPassword(User u, Call c) {
        String pwd = c.param("pwd", "");
        if (pwd.length() < 6) {
            throw new Fail("密码长度不能小于6位");
        }
        if (!pwd.equals(c.param("repwd", ""))) {
            throw new Fail("两次输入的密码不一致");
        }
        u.password = pwd;
    }

    /** A province (level 1), city (2) or area (3) of the seeded regions by its id. */
    static JsonObject region(String id, int level) {
        for (JsonElement p : data.regions) {
            JsonObject province = p.getAsJsonObject();
            if (level == 1 && province.get("id").getAsString().equals(id)) {
                return province;
            }
            for (JsonElement ci : province.getAsJsonArray("city")) {
                JsonObject city = ci.getAsJsonObject();
                if (level == 2 && city.get("id").getAsString().equals(id)) {
                    return city;
                }
                for (JsonElement a : city.getAsJsonArray("area")) {
                    if (level == 3 && a.getAsJsonObject().get("id").getAsString().equals(id)) {
                        return a.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }
}
