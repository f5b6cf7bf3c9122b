package hotelserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hotelserver.HotelServer.Req;

import static hotelserver.Store.*;

/** c=mall_shop, mall_goods, mall_order, mall_comment, mall_user_contact, and the d=wap web pages. */
class MallApi {
    private final Store s;

    MallApi(Store s) {
        this.s = s;
    }

    /** The answer, or null when the call is not one of these. */
    JsonObject handle(String call, Req r) {
        switch (call) {
            case "mall_shop/shop_home": return ok("获取成功", data("shoplist", shops(s.shops, r, SHOP_LIST_F)));
            case "mall_shop/shop_page": return shopPage(r);
            case "mall_shop/shop_byid": return shopById(r);
            case "mall_goods/goods_list": return goodsList(r);
            case "mall_order/order_room": return quoteAnswer(r);
            case "mall_order/pay_room": return payRoom(r);
            case "mall_order/order_page": return orderPage(r);
            case "mall_order/order_cancel": return orderCancel(r);
            case "mall_order/order_delete": return orderDelete(r);
            case "mall_comment/comment_page": return commentPage(r);
            case "mall_comment/comment_save": return commentSave(r);
            case "mall_user_contact/contact_page": return ok("获取成功", data("rows", rows(mine(s.contacts, r.user), CONTACT_F)));
            case "mall_user_contact/contact_save": return contactSave(r);
            case "mall_user_contact/contact_delete": return contactDelete(r);
            default: return null;
        }
    }

    // ---- hotels and rooms

    /** Shops with shopdistance in km from the request's maplat/maplong ("" without them). */
    private JsonArray shops(List<JsonObject> list, Req r, String fields) {
        Double lat = coord(r.get("maplat")), lng = coord(r.get("maplong"));
        JsonArray a = new JsonArray();
        for (JsonObject shop : list) {
            JsonObject v = view(shop, fields);
            Double shopLat = coord(str(shop, "mapposlat")), shopLong = coord(str(shop, "mapposlong"));
            if (lat != null && lng != null && shopLat != null && shopLong != null) {
                v.addProperty("shopdistance", String.format("%.2f", km(lat, lng, shopLat, shopLong)));
            }
            a.add(v);
        }
        return a;
    }

    private JsonObject shopPage(Req r) {
        String keyword = r.get("keyword").trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject shop : s.shops) {
            boolean inCity = !r.has("cityid") || str(shop, "cityid").equals(r.get("cityid"));
            boolean named = str(shop, "shopname").contains(keyword) || str(shop, "shopaddr").contains(keyword);
            if (inCity && named) found.add(shop);
        }
        return ok("获取成功", data("rows", shops(page(found, r.get("page")), r, SHOP_LIST_F)));
    }

    private JsonObject shopById(Req r) {
        JsonObject shop = find(s.shops, "shopid", r.get("shopid"));
        check(shop != null, "酒店不存在");
        return ok("获取成功", shops(Arrays.asList(shop), r, SHOP_F).get(0));
    }

    private JsonObject goodsList(Req r) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject room : s.rooms) {
            if (str(room, "shopid").equals(r.get("shopid")) && (!r.has("goodstype") || str(room, "goodstype").equals(r.get("goodstype")))) {
                found.add(room);
            }
        }
        return ok("获取成功", data("rows", rows(found, ROOM_F)));
    }

    // ---- price quote and orders

    private static class Quote {
        JsonObject room, coupon;
        int rooms;
        long nights;
        BigDecimal goodsamount, totalamount;
    }

    /** nightly price x rooms x nights, then the level discount (room feelevelflag "1"), then the coupon (feecardflag "1"). */
    private Quote quote(Req r) {
        Quote q = new Quote();
        q.room = find(s.rooms, "goodsid", r.get("goodsid"));
        check(q.room != null, "房型不存在");
        BigDecimal rooms = num(r.get("goodsnum"));
        check(rooms != null && rooms.signum() > 0 && rooms.stripTrailingZeros().scale() <= 0, "房间数量不正确");
        q.rooms = rooms.intValue();
        LocalDate start, finish;
        try {
            start = LocalDate.parse(r.get("startdate").trim());
            finish = LocalDate.parse(r.get("finishdate").trim());
        } catch (DateTimeParseException e) {
            throw new Fail("入住日期不正确");
        }
        q.nights = ChronoUnit.DAYS.between(start, finish);
        check(!start.isBefore(LocalDate.now()) && q.nights > 0, "入住日期不正确");
        q.goodsamount = amount(q.room, "goodsprice").multiply(BigDecimal.valueOf(q.rooms * q.nights));
        BigDecimal total = q.goodsamount;
        JsonObject fee = fee(r.user);
        if (str(q.room, "feelevelflag").equals("1") && amount(fee, "levelid").signum() > 0) {
            total = total.multiply(discount(str(fee, "leveldiscount")));
        }
        if (r.has("cardid")) {
            check(str(q.room, "feecardflag").equals("1"), "该房型不能使用优惠券");
            q.coupon = usableCoupon(r.user, r.get("cardid"));
            check(q.coupon != null, "优惠券不可用");
            check(total.compareTo(amount(q.coupon, "usemoneymin")) >= 0, "未达到优惠券最低消费金额");
            total = total.subtract(amount(q.coupon, "cardmoney")).max(BigDecimal.ZERO);
        }
        q.totalamount = total.setScale(2, RoundingMode.HALF_UP);
        return q;
    }

    /** leveldiscount in 折 ("9.5折" = pay 95%); anything unreadable means no discount. */
    private static BigDecimal discount(String leveldiscount) {
        BigDecimal zhe = num(leveldiscount.replaceAll("[^0-9.]", ""));
        if (zhe == null || zhe.signum() <= 0 || zhe.compareTo(BigDecimal.TEN) >= 0) return BigDecimal.ONE;
        return zhe.divide(BigDecimal.TEN);
    }

    /** The user's unused, unexpired coupon of that base card. */
    private JsonObject usableCoupon(JsonObject user, String cardid) {
        for (JsonObject c : mine(s.coupons, user)) {
            if (str(c, "cardid").equals(cardid) && str(c, "usestatus").equals("0") && str(c, "enddate").compareTo(today()) >= 0) return c;
        }
        return null;
    }

    private JsonObject quoteAnswer(Req r) {
        Quote q = quote(r);
        JsonObject d = new JsonObject();
        d.addProperty("goodsamount", money(q.goodsamount));
        d.addProperty("totalamount", money(q.totalamount));
        return ok("计算成功", d);
    }

    private JsonObject payRoom(Req r) {
        Quote q = quote(r);
        JsonObject o = new JsonObject();
        String orderid = nextId(s.orders, "orderid");
        set(o, "orderid", orderid);
        set(o, "orderno", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + orderid);
        set(o, "orderstatus", "0");
        set(o, "userid", str(r.user, "userid"));
        for (String f : "shopid shopname goodsid goodsname goodsprice".split(" ")) set(o, f, str(q.room, f));
        set(o, "goodsnum", q.rooms);
        set(o, "orderday", q.nights);
        for (String f : "startdate starttime finishdate linkman linktel orderremark".split(" ")) set(o, f, r.get(f).trim());
        set(o, "goodsamount", money(q.goodsamount));
        set(o, "totalamount", money(q.totalamount));
        set(o, "cardid", str(q.coupon, "cardid"));
        set(o, "dateline", nowSeconds());
        set(o, "modifytime", nowSeconds());
        JsonObject trade = s.newTrade(r.user, "room", "预订" + str(q.room, "shopname") + str(q.room, "goodsname"),
                q.totalamount, orderid);
        set(o, "paytradeid", str(trade, "tradeid"));
        s.orders.add(o);
        if (q.coupon != null) {
            set(q.coupon, "usestatus", "1");
            set(q.coupon, "orderid", orderid);
        }
        return ok("下单成功", view(trade, TRADE_F));
    }

    private JsonObject orderPage(Req r) {
        s.expireOrders();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : mine(s.orders, r.user)) if (!str(o, "isdelete").equals("1")) list.add(o);
        return ok("获取成功", data("rows", rows(page(list, r.get("page")), ORDER_F)));
    }

    private JsonObject userOrder(Req r) {
        JsonObject o = find(s.orders, "orderid", r.get("orderid"));
        check(o != null && str(o, "userid").equals(str(r.user, "userid")) && !str(o, "isdelete").equals("1"), "订单不存在");
        return o;
    }

    private JsonObject orderCancel(Req r) {
        s.expireOrders();
        JsonObject o = userOrder(r);
        check(str(o, "orderstatus").equals("0"), "该订单不能取消");
        set(o, "orderstatus", "-1");
        set(o, "modifytime", nowSeconds());
        return ok("订单已取消", null);
    }

    private JsonObject orderDelete(Req r) {
        JsonObject o = userOrder(r);
        set(o, "isdelete", "1");
        return ok("订单已删除", null);
    }

    // ---- comments: one row per paid order ("2", "3", "9"); commentstatus "1" reviewed, otherwise "0" to review

    private static boolean reviewable(JsonObject order) {
        return Arrays.asList("2", "3", "9").contains(str(order, "orderstatus")) && !str(order, "isdelete").equals("1");
    }

    private JsonObject commentPage(Req r) {
        String wanted = r.get("commentstatus").equals("1") ? "1" : "0";
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : mine(s.orders, r.user)) {
            if (!reviewable(o)) continue;
            JsonObject c = find(s.comments, "orderid", str(o, "orderid"));
            JsonObject row = view(o, COMMENT_F);
            row.addProperty("commentstatus", c == null ? "0" : "1");
            for (String f : "scorenum message dateline".split(" ")) row.addProperty(f, c == null ? "" : str(c, f));
            if (str(row, "commentstatus").equals(wanted)) list.add(row);
        }
        return ok("获取成功", data("rows", rows(page(list, r.get("page")), COMMENT_F)));
    }

    private JsonObject commentSave(Req r) {
        JsonObject o = userOrder(r);
        check(reviewable(o), "该订单不能评价");
        check(find(s.comments, "orderid", str(o, "orderid")) == null, "该订单已评价");
        BigDecimal score = num(r.get("scorenum"));
        check(score != null && score.stripTrailingZeros().scale() <= 0, "评分不正确");
        JsonObject c = new JsonObject();
        set(c, "commentid", nextId(s.comments, "commentid"));
        set(c, "orderid", str(o, "orderid"));
        set(c, "userid", str(r.user, "userid"));
        set(c, "shopid", str(o, "shopid"));
        set(c, "scorenum", score.intValue());
        set(c, "message", r.get("message"));
        set(c, "dateline", nowSeconds());
        s.comments.add(c);
        JsonObject shop = find(s.shops, "shopid", str(o, "shopid"));
        if (shop != null) {
            int count = integer(shop, "shopcommentcnt");
            BigDecimal sum = amount(shop, "shopscorenum").multiply(BigDecimal.valueOf(count)).add(BigDecimal.valueOf(score.intValue()));
            set(shop, "shopcommentcnt", count + 1);
            set(shop, "shopscorenum", sum.divide(BigDecimal.valueOf(count + 1), 1, RoundingMode.HALF_UP).toPlainString());
        }
        return ok("评价成功", null);
    }

    // ---- contacts

    private JsonObject userContact(Req r) {
        JsonObject c = find(s.contacts, "contactid", r.get("contactid"));
        check(c != null && str(c, "userid").equals(str(r.user, "userid")), "联系人不存在");
        return c;
    }

    private JsonObject contactSave(Req r) {
        JsonObject c;
        if (r.has("contactid")) {
            c = userContact(r);
        } else {
            c = new JsonObject();
            set(c, "contactid", nextId(s.contacts, "contactid"));
            set(c, "userid", str(r.user, "userid"));
            s.contacts.add(c);
        }
        for (String f : "realname mobilenumber cardtypeid cardno".split(" ")) {
            if (r.params.containsKey(f)) set(c, f, r.get(f).trim());
        }
        return ok("保存成功", view(c, CONTACT_F));
    }

    private JsonObject contactDelete(Req r) {
        s.contacts.remove(userContact(r));
        return ok("删除成功", null);
    }

    // ---- d=wap pages shown in the app's web view

    String wapPage(Req r) {
        String call = r.get("c") + "/" + r.get("m"), title;
        StringBuilder b = new StringBuilder();
        JsonObject shop = find(s.shops, "shopid", r.get("shopid"));
        switch (call) {
            case "info/level":
                title = "会员等级";
                for (JsonObject l : s.levels) {
                    b.append("<p>").append(str(l, "levelname")).append("：订房").append(str(l, "leveldiscount")).append("<br>")
                            .append("<button onclick=\"android.upgradeByPoint('").append(str(l, "levelcode")).append("')\">")
                            .append(str(l, "levelpoint")).append("积分升级</button> ")
                            .append("<button onclick=\"android.upgradeByMoney('").append(str(l, "levelmoney")).append("')\">充值")
                            .append(str(l, "levelmoney")).append("元</button></p>");
                }
                break;
            case "info/point":
                title = "积分规则";
                b.append("<p>每日签到可得").append(str(s.seed, "signpoint")).append("积分。</p><p>积分可升级会员等级、兑换优惠券。</p>");
                break;
            case "info/pay_point":
                title = "兑换规则";
                for (JsonObject c : s.cards) {
                    b.append("<p>").append(str(c, "cardname")).append("：").append(str(c, "paypoint")).append("积分，")
                            .append(str(c, "cardbrief")).append("</p>");
                }
                break;
            case "shop/detail":
                title = "酒店相册";
                if (shop != null) b.append("<img src=\"/").append(str(shop, "shopcover")).append("\" width=\"100%\">");
                break;
            case "shop/":
                title = "酒店介绍";
                if (shop != null) {
                    b.append("<h3>").append(str(shop, "shopname")).append("</h3><p>").append(str(shop, "shopaddr")).append("</p><p>电话：")
                            .append(str(shop, "shoptel")).append("</p><p>").append(str(shop, "shopmaindata")).append("</p><p>")
                            .append(str(shop, "shopinfo")).append("</p>");
                }
                break;
            case "shop/comment":
                title = "酒店点评";
                for (JsonObject c : s.comments) {
                    if (shop != null && str(c, "shopid").equals(str(shop, "shopid"))) {
                        b.append("<p>").append(str(c, "scorenum")).append("分：").append(escape(str(c, "message"))).append("</p>");
                    }
                }
                break;
            case "news/":
                title = "资讯";
                b.append("<p>暂无资讯</p>");
                break;
            case "question/":
                title = "常见问题";
                b.append("<p>未支付的订单保留45分钟，超时自动取消。</p><p>钱包余额可用于支付订房订单。</p>");
                break;
            default:
                title = "页面不存在";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + title + "</title></head><body>" + b + "</body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
