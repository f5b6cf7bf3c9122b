package hotelserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory state of the server stand-in, loaded from seed.json. Every record is a JsonObject of string fields.
 * In the seed, "today", "today+N", "today-N" become dates and "now", "now-N" unix seconds when loaded.
 */
class Store {
    static final int PAGE_SIZE = 10;

    static final String ENTITY_F = "userid tokencode";
    static final String USER_F = "userid username nickname realname corpname userinfo usermobile useremail userweixin usermaplat"
            + " usermaplong usermapaddr usercityid usercityname usercitypath idcardtype idcardno followmecount followtocount shopstatus"
            + " userstatus agentstatus rolecode invitemecode invitemename myinvitecode myinvitenum bindqq bindweibo bindweixin agentid"
            + " agentname dateline modifytime operateuid operateuname useravatar useravatar_small useravatar_middle email mobile";
    static final String FEE_F = "userid username levelid levelname levelcode leveldiscount pointnum coinnum coinback cardnum"
            + " pointsigndate pointsignsend pointdaydate pointdaysend dateline modifytime operateuid operateuname usermobile realname"
            + " nickname userinfo outquerytime outmemberid outcardtype outcardid";
    static final String SHOP_F = "shopid shopcode shopname cityname mapposlat mapposlong shopaddr shopdistance shopmoneymin shopstarnum"
            + " shopscorenum shopcommentcnt shopmaindata shopcover shopmobile shoptel shopinfo dateline modifytime operateuid operateuname";
    static final String SHOP_LIST_F = SHOP_F + " cityshow useravatar useravatar_small useravatar_middle";
    static final String ROOM_F = "goodsid shopid shopname goodsname goodstype goodsprice feelevelflag feecardflag";
    static final String ORDER_F = "orderid orderno orderstatus userid shopid shopname goodsid goodsname goodsnum goodsprice orderday"
            + " startdate starttime finishdate linkman linktel orderremark goodsamount totalamount cardid paytradeid dateline modifytime";
    static final String COIN_TRADE_F = "tradeid tradetime tradetitle userid username payuserno busicode tradebody tradedata payamount"
            + " dateline modifytime operateuid operateuname insert";
    static final String TRADE_F = "tradedate " + COIN_TRADE_F;
    static final String CARD_F = "cardid cardname cardmoney sendtype sendstartdate sendenddate sendnummax shopid shopname cardplannum"
            + " cardsendnum usecardday usemoneymin validmonthnum paypoint cardcover cardbrief dateline modifytime operateuid operateuname";
    static final String COUPON_F = "usercardid cardid cardname cardmoney usemoneymin userid startdate enddate usestatus orderid"
            + " cardcover cardbrief dateline";
    static final String CONTACT_F = "contactid realname mobilenumber cardtypeid cardno";
    static final String WALLET_F = "billid billdate billtime userid username billtype busitype title coinnum message paytype paytradeid"
            + " payuserid payusername billdata billstatus isdelete dateline modifytime";
    static final String POINT_F = "billid billdate billtime userid username billtype busitype title pointnum dateline";
    static final String COMMENT_F = "orderid orderno shopid shopname goodsname startdate finishdate commentstatus scorenum message dateline";
    static final String CITY_F = "regionid regionname";
    static final String DICT_F = "dictkey dictname";
    static final String VERSION_F = "versionid versioncode appid appcode appname versionos versioninfo downloadnum downloadurl dateline"
            + " modifytime operateuid operateuname";

    /** A refused request: its message becomes the answer's message. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String message) {
            super(message);
        }
    }

    final JsonObject seed;
    final Path staticDir;
    final List<JsonObject> cities, shops, rooms, levels, cards, offlineCards, cardtypes, versions, users, contacts, coupons,
            orders, trades, walletBills, pointBills, comments;
    final List<JsonObject> feedbacks = new ArrayList<>(), devices = new ArrayList<>();
    final Map<String, String> codes = new ConcurrentHashMap<>(), madeCodes = new ConcurrentHashMap<>();
    final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    Store(Path seedFile) throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)).getAsJsonObject();
        resolveDates(seed);
        staticDir = seedFile.toAbsolutePath().getParent().resolve("static").normalize();
        cities = list("cities");
        shops = list("shops");
        rooms = list("rooms");
        levels = list("levels");
        cards = list("cards");
        offlineCards = list("offlinecards");
        cardtypes = list("cardtypes");
        versions = list("versions");
        users = list("users");
        contacts = list("contacts");
        coupons = list("coupons");
        orders = list("orders");
        trades = list("trades");
        walletBills = list("walletbills");
        pointBills = list("pointbills");
        comments = list("comments");
        for (JsonObject r : rooms) {
            if (str(r, "shopname").isEmpty()) set(r, "shopname", str(find(shops, "shopid", str(r, "shopid")), "shopname"));
        }
        for (JsonObject u : users) {
            if (str(u, "tokencode").isEmpty()) set(u, "tokencode", hex(16));
        }
    }

    private List<JsonObject> list(String key) {
        List<JsonObject> l = new ArrayList<>();
        if (seed.has(key)) for (JsonElement e : seed.getAsJsonArray(key)) l.add(e.getAsJsonObject());
        return l;
    }

    private static void resolveDates(JsonElement e) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) resolveDates(x);
        } else if (e.isJsonObject()) {
            for (Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                JsonElement v = x.getValue();
                if (!v.isJsonPrimitive()) {
                    resolveDates(v);
                } else if (v.getAsString().matches("today([+-]\\d+)?")) {
                    x.setValue(new JsonPrimitive(LocalDate.now().plusDays(offset(v.getAsString(), 5)).toString()));
                } else if (v.getAsString().matches("now([+-]\\d+)?")) {
                    x.setValue(new JsonPrimitive(String.valueOf(nowSeconds() + offset(v.getAsString(), 3))));
                }
            }
        }
    }

    private static long offset(String v, int from) {
        return v.length() > from ? Long.parseLong(v.substring(from).replace("+", "")) : 0;
    }

    // ---- answers and records

    static JsonObject ok(String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("message", message);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    static JsonObject fail(String message) {
        JsonObject o = ok(message, null);
        o.addProperty("success", false);
        return o;
    }

    static void check(boolean condition, String message) {
        if (!condition) throw new Fail(message);
    }

    static String str(JsonObject o, String key) {
        if (o == null) return "";
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() || !v.isJsonPrimitive() ? "" : v.getAsString();
    }

    static void set(JsonObject o, String key, Object value) {
        o.addProperty(key, String.valueOf(value));
    }

    /** The record's listed fields, each a string ("" when missing). */
    static JsonObject view(JsonObject o, String fields) {
        JsonObject v = new JsonObject();
        for (String f : fields.split(" ")) v.addProperty(f, str(o, f));
        return v;
    }

    static JsonObject data(String key, JsonElement value) {
        JsonObject d = new JsonObject();
        d.add(key, value);
        return d;
    }

    static JsonArray rows(List<JsonObject> l, String fields) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(view(o, fields));
        return a;
    }

    /** One page (1-based, PAGE_SIZE records) of the list; empty past the end. */
    static List<JsonObject> page(List<JsonObject> l, String page) {
        int p;
        try {
            p = Math.max(1, Integer.parseInt(page.trim()));
        } catch (NumberFormatException e) {
            p = 1;
        }
        int from = Math.min(l.size(), (p - 1) * PAGE_SIZE);
        return l.subList(from, Math.min(l.size(), from + PAGE_SIZE));
    }

    /** First record whose field equals a non-empty value, else null. */
    static JsonObject find(List<JsonObject> l, String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonObject o : l) if (str(o, key).equals(value)) return o;
        return null;
    }

    /** The user's records, newest first. */
    static List<JsonObject> mine(List<JsonObject> l, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : l) if (str(o, "userid").equals(str(user, "userid"))) out.add(o);
        Collections.reverse(out);
        return out;
    }

    static String nextId(List<JsonObject> l, String key) {
        long max = 0;
        for (JsonObject o : l) {
            try {
                max = Math.max(max, Long.parseLong(str(o, key)));
            } catch (NumberFormatException e) {
                // not numeric: ignored
            }
        }
        return String.valueOf(max + 1);
    }

    static JsonObject fee(JsonObject user) {
        return user.getAsJsonObject("fee");
    }

    JsonObject userView(JsonObject u) {
        JsonObject v = view(u, USER_F);
        JsonObject fee = view(fee(u), FEE_F);
        for (String f : "userid username usermobile realname nickname userinfo".split(" ")) fee.addProperty(f, str(u, f));
        v.add("fee", fee);
        return v;
    }

    JsonObject newUser(String phone) {
        JsonObject u = new JsonObject();
        set(u, "userid", nextId(users, "userid"));
        set(u, "username", phone);
        set(u, "usermobile", phone);
        set(u, "nickname", "用户" + phone.substring(phone.length() - 4));
        for (String f : "useravatar useravatar_small useravatar_middle".split(" ")) set(u, f, str(seed, "defaultavatar"));
        set(u, "tokencode", hex(16));
        set(u, "dateline", nowSeconds());
        JsonObject fee = new JsonObject();
        set(fee, "levelid", "0");
        set(fee, "pointnum", "0");
        set(fee, "coinnum", "0.00");
        set(fee, "dateline", nowSeconds());
        u.add("fee", fee);
        users.add(u);
        return u;
    }

    // ---- verify codes (printed instead of sent by SMS)

    void newCode(String mobile, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile + "/" + type, code);
        madeCodes.put(mobile + "/" + type, code);
        System.out.println("SMS to " + mobile + " (" + type + "): verify code " + code);
    }

    /** Checks the code last sent to the phone for that purpose and spends it. */
    void useCode(String mobile, String type, String code) {
        check(!code.isEmpty() && code.equals(codes.get(mobile + "/" + type)), "验证码错误");
        codes.remove(mobile + "/" + type);
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // ---- time, numbers, distance

    static long nowSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static String clock() {
        return LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
    }

    /** The text as a number, or null. */
    static BigDecimal num(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static BigDecimal amount(JsonObject o, String key) {
        BigDecimal v = num(str(o, key));
        return v == null ? BigDecimal.ZERO : v;
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static int integer(JsonObject o, String key) {
        BigDecimal v = num(str(o, key));
        return v == null ? 0 : v.intValue();
    }

    static Double coord(String s) {
        try {
            return s == null || s.trim().isEmpty() ? null : Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double long1, double lat2, double long2) {
        double dLat = Math.toRadians(lat2 - lat1), dLong = Math.toRadians(long2 - long1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLong / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- bills and trades

    JsonObject newTrade(JsonObject user, String busicode, String title, BigDecimal payamount, String tradedata) {
        JsonObject t = new JsonObject();
        set(t, "tradeid", nextId(trades, "tradeid"));
        set(t, "tradedate", today());
        set(t, "tradetime", clock());
        set(t, "tradetitle", title);
        set(t, "userid", str(user, "userid"));
        set(t, "username", str(user, "username"));
        set(t, "busicode", busicode);
        set(t, "tradebody", title);
        set(t, "tradedata", tradedata);
        set(t, "payamount", money(payamount));
        set(t, "paystatus", "0");
        set(t, "dateline", nowSeconds());
        trades.add(t);
        return t;
    }

    /** A new bill of the user in list, numbered and dated now. */
    private JsonObject bill(List<JsonObject> list, JsonObject user) {
        JsonObject b = new JsonObject();
        set(b, "billid", nextId(list, "billid"));
        set(b, "billdate", today());
        set(b, "billtime", clock());
        set(b, "userid", str(user, "userid"));
        set(b, "username", str(user, "username"));
        return b;
    }

    void walletBill(JsonObject user, String billtype, String busitype, String title, String coinnum, JsonObject trade) {
        JsonObject b = bill(walletBills, user);
        set(b, "billtype", billtype);
        set(b, "busitype", busitype);
        set(b, "title", title);
        set(b, "coinnum", coinnum);
        set(b, "message", title);
        set(b, "paytype", str(trade, "paytype"));
        set(b, "paytradeid", str(trade, "tradeid"));
        set(b, "billstatus", "1");
        set(b, "isdelete", "0");
        set(b, "dateline", nowSeconds());
        walletBills.add(b);
    }

    /** Adds (or, negative, takes) points and writes the point bill. */
    void points(JsonObject user, int points, String busitype, String title) {
        set(fee(user), "pointnum", integer(fee(user), "pointnum") + points);
        JsonObject b = bill(pointBills, user);
        set(b, "billtype", points < 0 ? "-1" : "1");
        set(b, "busitype", busitype);
        set(b, "title", title);
        set(b, "pointnum", Math.abs(points));
        set(b, "dateline", nowSeconds());
        pointBills.add(b);
    }

    /** Orders left unpaid for 45 minutes become cancelled. */
    void expireOrders() {
        for (JsonObject o : orders) {
            if (str(o, "orderstatus").equals("0") && amount(o, "dateline").longValue() + 45 * 60 < nowSeconds()) {
                set(o, "orderstatus", "-1");
                set(o, "modifytime", nowSeconds());
            }
        }
    }
}
