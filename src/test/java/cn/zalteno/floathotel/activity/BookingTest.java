/*
 * Robolectric tests of booking and paying against a fresh local hotel server, logged in before
 * each test as the seed member. They drive the order form, its coupon, contact and date pickers,
 * the arrival-time wheel, the pay screen and the order list, and check quoted prices, toasts and
 * stored orders. Pickers are opened from the intent the form started and answered with
 * receiveResult; lists are measured and laid out by hand before rows are read. One test points the
 * app at other servers through the floathotel.server property.
 */
package cn.zalteno.floathotel.activity;

import static cn.zalteno.floathotel.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.LocalDate;

import cn.zalteno.floathotel.PaidAlipay;
import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.ServerTest;
import cn.zalteno.floathotel.entity.HotelRoomEntity;
import cn.zalteno.floathotel.utils.JsonUtil;
import cn.zalteno.floathotel.wxapi.WXPayEntryActivity;

/** Booking a room and paying for it, logged in as the seed member (金卡会员 9.5折, 0 coins). */
@RunWith(RobolectricTestRunner.class)
public class BookingTest extends ServerTest {

    @Before
    public void logIn() throws Exception {
        // Every test books as this member, so its 9.5折 discount and wallet apply.
        login(server, "13800138000");
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static View content(Activity a) {
        return a.findViewById(android.R.id.content);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static Intent dates(Intent i, int from, int to) {
        // ISO dates counted from today: dates(i, 1, 3) is tomorrow to three days out, two nights.
        return i.putExtra("startDate", LocalDate.now().plusDays(from).toString()).putExtra("endDate", LocalDate.now().plusDays(to).toString());
    }

    /** Row pos of a list once it has that many rows, laid out. */
    static View row(Activity a, int listId, int pos) {
        RecyclerView rv = a.findViewById(listId);
        // Waits until the list's data has arrived with at least pos + 1 rows.
        waitFor(() -> rv.getAdapter().getItemCount() > pos);
        // Laid out by hand at 480 by 9000 px so row pos has a bound view holder; rows beyond the
        // list's height would have none.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 9000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Text of the latest toast, plain or MyToast's icon and text. */
    static String toast() {
        View t = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
        // A toast with its own ViewGroup keeps the text in child 1; otherwise the plain text, null
        // when none.
        return t instanceof ViewGroup ? ((TextView) ((ViewGroup) t).getChildAt(1)).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    static void waitToast(String text) {
        waitFor(() -> text.equals(toast()));
        // Cleared so a later waitToast cannot match this same toast.
        ShadowToast.reset();
    }

    /** Hands the picker's answer back to the screen that started it. */
    static void answer(Activity to, Intent pick, Activity from) {
        shadowOf(to).receiveResult(pick, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    static OrderRoomActivity orderForm(String room) {
        // The room is a HotelRoomEntity parsed from JSON; the stay is tomorrow, one night.
        return open(OrderRoomActivity.class, dates(new Intent().putExtra("roomEntity", JsonUtil.read2Object(room, HotelRoomEntity.class)), 1, 2));
    }

    /** Books a room for one night from tomorrow; answers the intent that opens PayActivity. */
    static Intent book(String goodsid) {
        // Both flags 1: the member discount applies and coupons are offered.
        OrderRoomActivity order = orderForm("{goodsid:'" + goodsid + "',feelevelflag:'1',feecardflag:'1'}");
        // Waits for the quote so the form is ready before submitting.
        waitFor(() -> !text(content(order), R.id.order_money_tv).isEmpty());
        type(content(order), R.id.name_et, "王五");
        type(content(order), R.id.tel_et, "13700137000");
        click(order, R.id.submit_tv);
        waitFor(order::isFinishing);
        return next(order);
    }

    static boolean[] checks(PayActivity pay) {
        // Checked states in the order wallet, WeChat, Alipay.
        return new boolean[] {((CheckBox) pay.findViewById(R.id.wallet_cb)).isChecked(), ((CheckBox) pay.findViewById(R.id.wechat_cb)).isChecked(),
                ((CheckBox) pay.findViewById(R.id.ali_cb)).isChecked()};
    }

    @Test
    public void bookRoomFromHotel() {
        HotelDetailActivity hotel = open(HotelDetailActivity.class, dates(new Intent().putExtra("shopId", "1"), 1, 3));
        row(hotel, R.id.recyclerview, 0).findViewById(R.id.order_tv).performClick();
        OrderRoomActivity order = open(OrderRoomActivity.class, next(hotel));
        View f = content(order);
        // 标准间 205 x 2 nights, 9.5折
        waitFor(() -> text(f, R.id.order_money_tv).equals("389.50"));
        assertEquals("410.00", text(f, R.id.original_money_tv));
        assertEquals("金卡会员9.5折", text(f, R.id.discount_tv));
        click(order, R.id.add_iv);
        // Two rooms: 389.50 × 2 = 779.00.
        waitFor(() -> text(f, R.id.order_money_tv).equals("779.00"));
        click(order, R.id.sub_iv);
        // The second tap shows the count does not go below 1.
        click(order, R.id.sub_iv);
        waitFor(() -> text(f, R.id.order_money_tv).equals("389.50"));
        assertEquals("1", text(f, R.id.room_num_tv));

        click(order, R.id.coupon_rl);
        Intent pick = next(order);
        MyCouponActivity coupons = open(MyCouponActivity.class, pick);
        row(coupons, R.id.recyclerview, 1).performClick();
        answer(order, pick, coupons);
        // Row 1 is the 10元 coupon: 389.50 - 10 = 379.50.
        waitFor(() -> text(f, R.id.order_money_tv).equals("379.50"));
        assertEquals("10元优惠券", text(f, R.id.coupon_tttle_tv));

        click(order, R.id.choose_date_ll);
        pick = next(order);
        assertEquals("cn.zalteno.floathotel.calandar.ChooseDateAcivity", pick.getComponent().getClassName());
        // The date picker is answered directly with days 2 to 5, three nights.
        shadowOf(order).receiveResult(pick, Activity.RESULT_OK, dates(new Intent(), 2, 5));
        // 205 × 3 = 615.00; × 0.95 = 584.25; less the 10 coupon = 574.25.
        waitFor(() -> text(f, R.id.order_money_tv).equals("574.25"));
        assertEquals("615.00", text(f, R.id.original_money_tv));

        click(order, R.id.live_time_rl);
        Dialog wheel = ShadowDialog.getLatestDialog();
        View loop = wheel.findViewById(R.id.wheelview);
        // Height of one wheel row: 18sp text times 2.2.
        int h = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, loop.getResources().getDisplayMetrics()) * 2.2f);
        // Each entry is time, action, y: down at y 300, then move and lift three rows higher,
        // which lands the wheel on 15:00.
        int[][] drag = {{0, 0, 300}, {500, MotionEvent.ACTION_MOVE, 300 - 3 * h}, {1000, MotionEvent.ACTION_UP, 300 - 3 * h}};
        for (int[] e : drag) {
            // obtain(downTime, eventTime, action, x, y, metaState), with x fixed at 10.
            loop.dispatchTouchEvent(MotionEvent.obtain(0, e[0], e[1], 10, e[2], 0));
        }
        wheel.findViewById(R.id.btn_confirm).performClick();
        assertFalse(wheel.isShowing());
        assertEquals("15:00", text(f, R.id.live_time_tv));

        click(order, R.id.submit_tv);
        // An empty contact name is refused with a prompt.
        waitToast("请输入联系人姓名");
        click(order, R.id.link_list_tv);
        pick = next(order);
        LinkManActivity links = open(LinkManActivity.class, pick);
        // Row 1 of the contact list fills both name and phone.
        row(links, R.id.recyclerview, 1).performClick();
        answer(order, pick, links);
        assertEquals("张三 13800138000", text(f, R.id.name_et) + " " + text(f, R.id.tel_et));
        click(order, R.id.submit_tv);
        waitFor(order::isFinishing);
        Intent pay = next(order);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The pay intent carries the final price and the room business code.
        assertEquals("574.25 room", pay.getStringExtra("money") + " " + pay.getStringExtra("busicode"));

        // the new order, newest first in my orders, holds what the form sent
        OrderListActivity list = open(OrderListActivity.class, null);
        row(list, R.id.xrecyclerview, 0).performClick();
        OrderDetailActivity detail = open(OrderDetailActivity.class, next(list));
        // Arrival is the picked start, two days out, at the wheel's 15:00, with three nights and
        // one room.
        assertEquals(LocalDate.now().plusDays(2) + " 15:00 张三 标准间(共3晚,1间) 574.25 未支付", text(content(detail), R.id.start_date_tv) + " "
                + text(content(detail), R.id.name_tv) + " " + text(content(detail), R.id.room_tv) + " " + text(content(detail), R.id.order_money_tv) + " "
                + text(content(detail), R.id.order_state_tv));
    }

    @Test
    public void quoteFollowsRoomFlagsAndCoupons() {
        // 豪华套房 502: no level discount, coupons taken
        OrderRoomActivity order = orderForm("{goodsid:'5',feelevelflag:'0',feecardflag:'1'}");
        View f = content(order);
        // Without the level discount the quote is the room's 502.
        waitFor(() -> text(f, R.id.order_money_tv).equals("502.00"));
        assertEquals(View.GONE, order.findViewById(R.id.discount_rl).getVisibility());
        click(order, R.id.coupon_rl);
        Intent pick = next(order);
        MyCouponActivity coupons = open(MyCouponActivity.class, pick);
        row(coupons, R.id.recyclerview, 0).performClick();
        answer(order, pick, coupons);
        // Row 0 here is the 30元 coupon: 502 - 30 = 472.
        waitFor(() -> text(f, R.id.order_money_tv).equals("472.00"));
        click(order, R.id.coupon_rl);
        pick = next(order);
        coupons = open(MyCouponActivity.class, pick);
        // Using no coupon restores the full price and empties the coupon title.
        click(coupons, R.id.no_use_coupon_tv);
        answer(order, pick, coupons);
        waitFor(() -> text(f, R.id.order_money_tv).equals("502.00"));
        assertEquals("", text(f, R.id.coupon_tttle_tv));

        // 大床房 245: level discount, no coupon row
        OrderRoomActivity big = orderForm("{goodsid:'2',feelevelflag:'1',feecardflag:'0'}");
        // 245 × 0.95 = 232.75.
        waitFor(() -> text(content(big), R.id.order_money_tv).equals("232.75"));
        assertEquals(View.GONE, big.findViewById(R.id.coupon_rl).getVisibility());

        // 标准间 194.75 is below the 30元 coupon's 300 minimum: refused, the price stays
        OrderRoomActivity small = orderForm("{goodsid:'1',feelevelflag:'1',feecardflag:'1'}");
        // 205 × 0.95 = 194.75.
        waitFor(() -> text(content(small), R.id.order_money_tv).equals("194.75"));
        click(small, R.id.coupon_rl);
        pick = next(small);
        coupons = open(MyCouponActivity.class, pick);
        row(coupons, R.id.recyclerview, 0).performClick();
        answer(small, pick, coupons);
        waitToast("未达到优惠券最低消费金额");
        // The refused coupon leaves the quote as it was.
        assertEquals("194.75", text(content(small), R.id.order_money_tv));
    }

    @Test
    public void unpaidLeavesTheOrderUnpaid() {
        PayActivity pay = open(PayActivity.class, book("1"));
        assertEquals("¥194.75", text(content(pay), R.id.money_tv));
        // The wallet is picked first; with 0 coins paying by it is refused.
        assertArrayEquals(new boolean[] {true, false, false}, checks(pay));
        click(pay, R.id.submit_bt);
        waitToast("钱包余额不足");

        click(pay, R.id.wechat_pay_rl);
        // Tapping a payment row ticks only its box.
        assertArrayEquals(new boolean[] {false, true, false}, checks(pay));
        click(pay, R.id.submit_bt);
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        // Opened without wxapi_err_code, the WeChat answer ends as cancelled.
        WXPayEntryActivity wx = open(WXPayEntryActivity.class, next(pay));
        waitFor(wx::isFinishing);
        waitToast("支付已取消");

        click(pay, R.id.alipay_rl);
        assertArrayEquals(new boolean[] {false, false, true}, checks(pay));
        click(pay, R.id.submit_bt);
        // Without the PaidAlipay shadow the Alipay call ends as cancelled too, and the pay screen
        // stays open.
        waitToast("支付已取消");
        assertFalse(pay.isFinishing());

        OrderListActivity list = open(OrderListActivity.class, null);
        View r = row(list, R.id.xrecyclerview, 0);
        // The order stays unpaid, with its to-pay button shown.
        assertEquals("未支付 " + View.VISIBLE, ((TextView) r.findViewById(R.id.order_status_tv)).getText() + " " + r.findViewById(R.id.to_pay_tv).getVisibility());
    }

    @Test
    public void failedOrderAndDatalessPayReplyAreReported() throws Exception {
        OrderRoomActivity order = orderForm("{goodsid:'1',feelevelflag:'1',feecardflag:'1'}");
        waitFor(() -> !text(content(order), R.id.order_money_tv).isEmpty());
        type(content(order), R.id.name_et, "王五");
        type(content(order), R.id.tel_et, "13700137000");
        // Points the app at local port 1 so the order request fails.
        System.setProperty("floathotel.server", "http://127.0.0.1:1");
        click(order, R.id.submit_tv);
        waitToast("提交订单失败");

        // a pay server that answers success without data
        HttpServer bare = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bare.createContext("/", ex -> {
            // 16 is the byte length of the body {"success":true}.
            ex.sendResponseHeaders(200, 16);
            ex.getResponseBody().write("{\"success\":true}".getBytes());
            ex.close();
        });
        bare.start();
        System.setProperty("floathotel.server", "http://127.0.0.1:" + bare.getAddress().getPort());
        // Opened with just a trade id and amount; wallet and WeChat both get success without data
        // and report failure.
        PayActivity pay = open(PayActivity.class, new Intent().putExtra("tradeid", "1").putExtra("money", "1"));
        click(pay, R.id.submit_bt);
        waitToast("支付失败");
        click(pay, R.id.wechat_pay_rl);
        click(pay, R.id.submit_bt);
        waitToast("支付失败");
        // The next test's setup points the property back at its own server.
        bare.stop(0);
    }

    @Test
    @Config(shadows = PaidAlipay.class)
    public void paidMarksTheOrderPaid() {
        // no coins yet: a top-up paid through WeChat (the test plays WeChat's paid answer)
        StoreMoneyActivity store = open(StoreMoneyActivity.class, null);
        type(content(store), R.id.money_et, "300");
        click(store, R.id.submit_bt);
        waitFor(store::isFinishing);
        PayActivity topUp = open(PayActivity.class, next(store));
        // A top-up hides the wallet row and picks WeChat.
        assertEquals(View.GONE, topUp.findViewById(R.id.wallet_pay_rl).getVisibility());
        assertArrayEquals(new boolean[] {false, true, false}, checks(topUp));
        click(topUp, R.id.submit_bt);
        waitFor(() -> shadowOf(topUp).peekNextStartedActivity() != null);
        // wxapi_err_code 0 is WeChat's success code, so the top-up screen finishes.
        open(WXPayEntryActivity.class, next(topUp).putExtra("wxapi_err_code", 0));
        waitFor(topUp::isFinishing);

        // the wallet now covers a room; a second room is paid through Alipay
        PayActivity wallet = open(PayActivity.class, book("1"));
        // 300 coins cover 194.75: the wallet pays, and the screen returns RESULT_OK with the same
        // trade id.
        click(wallet, R.id.submit_bt);
        waitFor(wallet::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(wallet).getResultCode());
        assertEquals(wallet.getIntent().getStringExtra("tradeid"), shadowOf(wallet).getResultIntent().getStringExtra("tradeid"));
        // Room 3 comes to 229.90, paid through the shadowed Alipay.
        PayActivity ali = open(PayActivity.class, book("3"));
        click(ali, R.id.alipay_rl);
        click(ali, R.id.submit_bt);
        waitFor(ali::isFinishing);

        // 300 - 194.75 left: not enough for a third room of 229.90
        PayActivity third = open(PayActivity.class, book("3"));
        // 105.25 coins remain, so the wallet is refused.
        click(third, R.id.submit_bt);
        waitToast("钱包余额不足");

        OrderListActivity list = open(OrderListActivity.class, null);
        // Newest first: row 0 is the third, unpaid order, rows 1 and 2 the two paid ones.
        for (int i = 1; i <= 2; i++) {
            assertEquals("已支付", text(row(list, R.id.xrecyclerview, i), R.id.order_status_tv));
        }
    }
}
