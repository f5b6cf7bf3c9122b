/*
 * Answers the account-related calls of an in-memory hotel server: handle picks a method by call
 * name and returns null for a name it does not know. The methods read request params through r.get
 * and r.has, use the signed-in user r.user where needed, check their input and change records in
 * the shared Store (users, verify codes, feedbacks, uploads, offline cards, devices). On success
 * they return an ok answer with a message and optional data. Login, third-party login and binding
 * set r.bindTo to the user's userid, and logout sets it to an empty string.
 */
package hotelserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Arrays;

import hotelserver.HotelServer.Req;

import static hotelserver.Store.*;

/** c=common_member, common_auth, common_category, common_base, system_member and push_user. */
class AccountApi {
    private final Store s;

    AccountApi(Store s) {
        this.s = s;
    }

    /** The answer, or null when the call is not one of these. */
    JsonObject handle(String call, Req r) {
        switch (call) {
            case "common_member/login": return login(r);
            case "common_member/send_verify": return sendVerify(r);
            case "common_member/reset_password": return resetPassword(r);
            case "common_member/user_info": return ok("获取成功", s.userView(r.user));
            case "common_auth/qq": return thirdParty(r, "bindqq");
            case "common_auth/wb": return thirdParty(r, "bindweibo");
            case "common_auth/wx": return thirdParty(r, "bindweixin");
            case "common_category/city_list": return cityList(r);
            case "common_base/dict_entity": return ok("获取成功", data("cardtype", data("list", rows(s.cardtypes, DICT_F))));
            case "common_base/feedback": return feedback(r);
            case "common_base/check_version": return checkVersion(r);
            case "system_member/save_userinfo": return saveUserinfo(r);
            case "system_member/upload_avatar": return uploadAvatar(r);
            case "system_member/logout":
                r.bindTo = "";
                return ok("退出成功", null);
            case "system_member/bind_card": return bindCard(r);
            case "push_user/bind": return bindDevice(r);
            default: return null;
        }
    }

    private JsonObject loggedIn(Req r, JsonObject user, String message) {
        r.bindTo = str(user, "userid");
        return ok(message, view(user, ENTITY_F));
    }

    private JsonObject login(Req r) {
        JsonObject user;
        if (r.has("tokencode")) {
            user = find(s.users, "tokencode", r.get("tokencode"));
            check(user != null, "登录已失效，请重新登录");
        } else if (r.params.containsKey("verify")) {
            String phone = r.get("username").trim();
            s.useCode(phone, "login", r.get("verify").trim());
            user = find(s.users, "usermobile", phone);
            if (user == null) user = s.newUser(phone);
        } else {
            String name = r.get("username").trim(), password = r.get("password");
            user = null;
            for (JsonObject u : s.users) {
                boolean named = str(u, "username").equals(name) || str(u, "usermobile").equals(name);
                if (named && !password.isEmpty() && str(u, "password").equals(password)) user = u;
            }
            check(user != null, "账号或密码错误");
        }
        return loggedIn(r, user, "登录成功");
    }

    private JsonObject sendVerify(Req r) {
        String type = r.get("type"), mobile = r.get("mobile").trim();
        check(Arrays.asList("login", "resetpwd", "resetmobile", "bindcard").contains(type), "验证码类型错误");
        check(r.user != null || type.equals("login") || type.equals("resetpwd"), "请先登录");
        if (mobile.isEmpty()) mobile = str(r.user, "usermobile");
        check(mobile.matches("\\d{11}"), "请输入正确的手机号");
        check(!type.equals("resetpwd") || find(s.users, "usermobile", mobile) != null, "该手机号未注册");
        s.newCode(mobile, type);
        return ok("验证码已发送", null);
    }

    private JsonObject resetPassword(Req r) {
        String mobile = r.has("mobile") ? r.get("mobile").trim() : str(r.user, "usermobile");
        JsonObject user = find(s.users, "usermobile", mobile);
        check(user != null, "该手机号未注册");
        check(!r.get("password").isEmpty(), "请输入新密码");
        s.useCode(mobile, "resetpwd", r.get("verify").trim());
        set(user, "password", r.get("password"));
        return ok("密码重置成功", null);
    }

    /** qq/wb/wx login by the platform user id kept in bindqq/bindweibo/bindweixin; loginfrom=bind binds it. */
    private JsonObject thirdParty(Req r, String field) {
        String authuid = r.get("authuid");
        check(!authuid.isEmpty(), "授权信息不完整");
        if (r.get("loginfrom").equals("bind")) {
            check(r.user != null, "请先登录");
            set(r.user, field, authuid);
            return loggedIn(r, r.user, "绑定成功");
        }
        JsonObject user = find(s.users, field, authuid);
        check(user != null, "该账号尚未绑定手机号");
        return loggedIn(r, user, "登录成功");
    }

    private JsonObject cityList(Req r) {
        boolean byName = r.get("querytype").equals("all");
        JsonArray rows = new JsonArray();
        for (JsonObject c : s.cities) {
            if (!byName || str(c, "regionname").contains(r.get("cityname").trim())) rows.add(view(c, CITY_F));
        }
        Double lat = coord(r.get("maplat")), lng = coord(r.get("maplong"));
        JsonObject near = null;
        double best = Double.MAX_VALUE;
        for (JsonObject c : s.cities) {
            if (lat == null || lng == null) break;
            double d = km(lat, lng, coord(str(c, "maplat")), coord(str(c, "maplong")));
            if (d < best) {
                best = d;
                near = c;
            }
        }
        JsonObject d = data("rows", rows);
        d.add("usercity", near == null ? JsonNull.INSTANCE : view(near, CITY_F));
        return ok("获取成功", d);
    }

    private JsonObject feedback(Req r) {
        JsonObject f = new JsonObject();
        set(f, "feedbackid", nextId(s.feedbacks, "feedbackid"));
        set(f, "userid", str(r.user, "userid"));
        set(f, "content", r.get("content"));
        set(f, "dateline", nowSeconds());
        s.feedbacks.add(f);
        return ok("感谢您的反馈", null);
    }

    private JsonObject checkVersion(Req r) {
        JsonObject newest = null;
        for (JsonObject v : s.versions) {
            if (str(v, "appcode").equals(r.get("appcode")) && str(v, "versionos").equals(r.get("versionos"))
                    && compareVersions(str(v, "versioncode"), newest == null ? r.get("versioncode") : str(newest, "versioncode")) > 0) {
                newest = v;
            }
        }
        check(newest != null, "已是最新版本");
        return ok("发现新版本", view(newest, VERSION_F));
    }

    /** Dot-separated parts compared numerically, missing parts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long m = i < x.length ? part(x[i]) : 0, n = i < y.length ? part(y[i]) : 0;
            if (m != n) return Long.compare(m, n);
        }
        return 0;
    }

    private static long part(String s) {
        String digits = s.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    private JsonObject saveUserinfo(Req r) {
        if (r.has("usermobile")) {
            String mobile = r.get("usermobile").trim();
            s.useCode(mobile, "resetmobile", r.get("verify").trim());
            set(r.user, "usermobile", mobile);
            return ok("手机号已更换", null);
        }
        for (String field : new String[] {"nickname", "idcardno", "idcardtype"}) {
            if (r.params.containsKey(field)) {
                set(r.user, field, r.get(field));
                set(r.user, "modifytime", nowSeconds());
                return ok("修改成功", null);
            }
        }
        throw new Fail("没有要修改的资料");
    }

    /** Keeps the image in memory, served under /static/. */
    private JsonObject uploadAvatar(Req r) {
        check(r.file != null && r.file.length > 0, "请选择头像");
        String ext = r.fileName.matches(".*\\.\\w+") ? r.fileName.substring(r.fileName.lastIndexOf('.')) : ".jpg";
        String name = "avatar/u" + str(r.user, "userid") + "_" + System.currentTimeMillis() + ext.toLowerCase();
        s.uploads.put(name, r.file);
        for (String f : "useravatar useravatar_small useravatar_middle".split(" ")) set(r.user, f, name);
        return ok("头像上传成功", data("avatar_middle", new JsonPrimitive(name)));
    }

    /** Offline card: a known card number and its password (outcardtype LDC); no card number: a new online card. */
    private JsonObject bindCard(Req r) {
        String cardid = r.get("cardid").trim();
        if (!cardid.isEmpty()) {
            JsonObject card = find(s.offlineCards, "cardid", cardid);
            check(card != null && str(card, "password").equals(r.get("password")), "卡号或密码错误");
        }
        s.useCode(r.get("mobile").trim(), "bindcard", r.get("verify").trim());
        JsonObject fee = fee(r.user);
        set(fee, "outcardtype", cardid.isEmpty() ? "APP" : "LDC");
        set(fee, "outcardid", cardid.isEmpty() ? String.format("88%08d", Long.parseLong(str(r.user, "userid"))) : cardid);
        return ok("会员卡绑定成功", null);
    }

    private JsonObject bindDevice(Req r) {
        JsonObject d = r.has("tokenvalue") ? find(s.devices, "tokenvalue", r.get("tokenvalue"))
                : find(s.devices, "userid", str(r.user, "userid"));
        if (d == null) {
            d = new JsonObject();
            s.devices.add(d);
        }
        set(d, "userid", str(r.user, "userid"));
        for (String f : "tokentype tokenvalue tokenos".split(" ")) set(d, f, r.get(f));
        set(d, "dateline", nowSeconds());
        return ok("设备绑定成功", null);
    }
}
