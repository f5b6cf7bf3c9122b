package hotelserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import hotelserver.HotelServer.Req;

import static hotelserver.Store.*;

/**
 * c=fee_user, fee_coin, fee_base_card and fee_user_card: points, sign-in, levels, wallet coins, trades and their payment,
 * coupons. Weixin and Alipay cannot be reached here: their payment parameters are stand-in values.
 */
class FeeApi {
    private final Store s;

    FeeApi(Store s) {
        this.s = s;
    }

    /** The answer, or null when the call is not one of these. */
    JsonObject handle(String call, Req r) {
        switch (call) {
            case "fee_user/signin": return signin(r);
            case "fee_user/point_bill_page": return ok("获取成功", data("rows", rows(page(mine(s.pointBills, r.user), r.get("page")), POINT_F)));
            case "fee_user/point_upgrade": return upgrade(r);
            case "fee_user/app_pay_create": return payCreate(r);
            case "fee_user/app_pay_finish": return payFinish(r);
            case "fee_coin/buy_coin": return buyCoin(r);
            case "fee_coin/bill_page": return walletBills(r);
            case "fee_base_card/card_page": return cardPage(r);
            case "fee_user_card/send_card": return sendCard(r);
            case "fee_user_card/bill_page": return couponPage(r);
            default: return null;
        }
    }

    private JsonObject signin(Req r) {
        JsonObject fee = fee(r.user);
        check(!str(fee, "pointsigndate").equals(today()), "今天已经签到过了");
        int points = Integer.parseInt(str(s.seed, "signpoint"));
        s.points(r.user, points, "signin", "每日签到");
        set(fee, "pointsigndate", today());
        set(fee, "pointsignsend", points);
        return ok("签到成功，获得" + points + "积分", null);
    }

    /** Moves the user to a higher level, paid with the level's levelpoint. */
    private JsonObject upgrade(Req r) {
        JsonObject level = find(s.levels, "levelcode", r.get("levelcode"));
        check(level != null, "会员等级不存在");
        JsonObject fee = fee(r.user);
        check(amount(level, "levelid").compareTo(amount(fee, "levelid")) > 0, "您已是该等级或更高等级会员");
        int price = integer(level, "levelpoint");
        check(integer(fee, "pointnum") >= price, "积分不足");
        s.points(r.user, -price, "upgrade", "升级" + str(level, "levelname"));
        for (String f : "levelid levelname levelcode leveldiscount".split(" ")) set(fee, f, str(level, f));
        return ok("升级成功", null);
    }

    /** The session user's unpaid trade; a room trade's order must still be unpaid. */
    private JsonObject unpaidTrade(Req r) {
        s.expireOrders();
        JsonObject t = find(s.trades, "tradeid", r.get("tradeid"));
        check(t != null && str(t, "userid").equals(str(r.user, "userid")), "交易不存在");
        check(!str(t, "paystatus").equals("1"), "该交易已支付");
        JsonObject order = find(s.orders, "paytradeid", str(t, "tradeid"));
        check(order == null || str(order, "orderstatus").equals("0"), "订单已取消，不能支付");
        return t;
    }

    private JsonObject payCreate(Req r) {
        JsonObject t = unpaidTrade(r);
        String paytype = r.get("paytype");
        JsonObject d = new JsonObject();
        d.addProperty("tradeid", str(t, "tradeid"));
        if (paytype.equals("coin")) {
            check(!str(t, "busicode").equals("buycoin"), "钱包充值不能用钱包支付");
            check(amount(fee(r.user), "coinnum").compareTo(amount(t, "payamount")) >= 0, "钱包余额不足");
        } else if (paytype.equals("weixin")) {
            // The WeChat Pay fields below are fixed strings and random hex, so they do not match a
            // real prepay order. Real WeChat Pay needs a registered appid and partnerid and a
            // prepayid issued by its own order API. Its sign is computed from the other request
            // fields with the merchant key, not drawn at random.
            JsonObject wx = new JsonObject();
            wx.addProperty("appid", "wx-stand-in");
            wx.addProperty("partnerid", "stand-in");
            wx.addProperty("prepayid", "prepay-" + str(t, "tradeid"));
            wx.addProperty("noncestr", s.hex(8));
            wx.addProperty("timestamp", String.valueOf(nowSeconds()));
            wx.addProperty("sign", s.hex(16));
            d.add("wxpay", wx);
        } else if (paytype.equals("alipay")) {
            // This order string carries only the trade id, amount and subject, with no app id and
            // no signature. An order string for the Alipay SDK must be signed by the merchant's
            // server before payV2 can use it.
            d.add("alipay", data("order_str", new JsonPrimitive("out_trade_no=" + str(t, "tradeid")
                    + "&total_amount=" + str(t, "payamount") + "&subject=" + str(t, "tradetitle"))));
        } else {
            throw new Fail("不支持的支付方式");
        }
        set(t, "paytype", paytype);
        return ok("支付已创建", d);
    }

    /** appresultcode 1 pays the trade once and applies it; other codes leave it unpaid. */
    private JsonObject payFinish(Req r) {
        JsonObject t = find(s.trades, "tradeid", r.get("tradeid"));
        if (t != null && str(t, "userid").equals(str(r.user, "userid")) && str(t, "paystatus").equals("1")) return ok("支付成功", null);
        t = unpaidTrade(r);
        switch (r.get("appresultcode")) {
            case "1": break;
            case "-2": throw new Fail("支付已取消");
            case "0": throw new Fail("支付结果未知，请稍后查看订单");
            default: throw new Fail("支付失败");
        }
        check(!str(t, "paytype").isEmpty(), "请先发起支付");
        JsonObject fee = fee(r.user);
        BigDecimal payamount = amount(t, "payamount");
        if (str(t, "paytype").equals("coin")) {
            check(amount(fee, "coinnum").compareTo(payamount) >= 0, "钱包余额不足");
            set(fee, "coinnum", money(amount(fee, "coinnum").subtract(payamount)));
            s.walletBill(r.user, "-1", str(t, "busicode"), str(t, "tradetitle"), money(payamount), t);
        }
        if (str(t, "busicode").equals("buycoin")) {
            set(fee, "coinnum", money(amount(fee, "coinnum").add(payamount)));
            s.walletBill(r.user, "1", "buycoin", str(t, "tradetitle"), money(payamount), t);
        }
        JsonObject order = find(s.orders, "paytradeid", str(t, "tradeid"));
        if (order != null) {
            set(order, "orderstatus", "2");
            set(order, "modifytime", nowSeconds());
        }
        set(t, "paystatus", "1");
        set(t, "modifytime", nowSeconds());
        return ok("支付成功", null);
    }

    private JsonObject buyCoin(Req r) {
        BigDecimal coins = num(r.get("coinnum"));
        check(coins != null && coins.signum() > 0, "请输入正确的充值金额");
        JsonObject t = s.newTrade(r.user, "buycoin", "钱包充值", coins, "");
        return ok("充值订单已创建", view(t, COIN_TRADE_F));
    }

    private JsonObject walletBills(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject b : mine(s.walletBills, r.user)) if (str(b, "billtype").equals(r.get("billtype"))) list.add(b);
        return ok("获取成功", data("rows", rows(page(list, r.get("page")), WALLET_F)));
    }

    private static boolean inWindow(JsonObject card) {
        String today = today();
        return str(card, "sendstartdate").compareTo(today) <= 0 && str(card, "sendenddate").compareTo(today) >= 0;
    }

    private JsonObject cardPage(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : s.cards) if (inWindow(c)) list.add(c);
        return ok("获取成功", data("rows", rows(page(list, r.get("page")), CARD_F)));
    }

    /** Points for a coupon: window, stock (cardplannum), per-user limit (sendnummax, 0 = none) and points checked. */
    private JsonObject sendCard(Req r) {
        JsonObject card = find(s.cards, "cardid", r.get("cardid"));
        check(card != null, "优惠券不存在");
        check(inWindow(card), "不在兑换时间内");
        check(integer(card, "cardsendnum") < integer(card, "cardplannum"), "优惠券已兑完");
        int held = 0;
        for (JsonObject c : mine(s.coupons, r.user)) if (str(c, "cardid").equals(str(card, "cardid"))) held++;
        check(integer(card, "sendnummax") <= 0 || held < integer(card, "sendnummax"), "已达到兑换上限");
        int price = integer(card, "paypoint");
        check(integer(fee(r.user), "pointnum") >= price, "积分不足");
        s.points(r.user, -price, "card", "兑换" + str(card, "cardname"));
        set(card, "cardsendnum", integer(card, "cardsendnum") + 1);
        JsonObject c = new JsonObject();
        set(c, "usercardid", nextId(s.coupons, "usercardid"));
        for (String f : "cardid cardname cardmoney usemoneymin cardcover cardbrief".split(" ")) set(c, f, str(card, f));
        set(c, "userid", str(r.user, "userid"));
        LocalDate today = LocalDate.now();
        LocalDate end = integer(card, "usecardday") > 0 ? today.plusDays(integer(card, "usecardday"))
                : today.plusMonths(integer(card, "validmonthnum"));
        set(c, "startdate", today);
        set(c, "enddate", end);
        set(c, "usestatus", "0");
        set(c, "orderid", "");
        set(c, "dateline", nowSeconds());
        s.coupons.add(c);
        return ok("兑换成功", null);
    }

    /** The user's coupons that can still be used. */
    private JsonObject couponPage(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : mine(s.coupons, r.user)) {
            if (str(c, "usestatus").equals("0") && str(c, "enddate").compareTo(today()) >= 0) list.add(c);
        }
        return ok("获取成功", data("rows", rows(page(list, r.get("page")), COUPON_F)));
    }
}
