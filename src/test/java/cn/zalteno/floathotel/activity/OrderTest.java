/*
 * Robolectric tests of the order list and order detail screens against the local test server,
 * using the screen helpers of BookingTest and TestSupport. myOrders books four more orders so the
 * list spans two pages, then checks that load-more is retried after a failure, that a long press
 * can delete an order, that WeChat payment marks a row paid, and that a tap opens the detail.
 * orderDetail opens the detail of each seeded order, then pays again, cancels and tries a second
 * cancel. rows, scrollDown and status are static so other tests can reuse them.
 */
package cn.zalteno.floathotel.activity;

import static cn.zalteno.floathotel.TestSupport.*;
import static cn.zalteno.floathotel.activity.BookingTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.ServerTest;
import cn.zalteno.floathotel.entity.OrderEntity;
import cn.zalteno.floathotel.wxapi.WXPayEntryActivity;

/** My orders and the order detail; the seed member has orders 7..1 (newest first) in statuses 9, 0, -1, -2, 2, 3, 9. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest extends ServerTest {

    static RecyclerView rows(OrderListActivity list) {
        return list.findViewById(R.id.xrecyclerview);
    }

    /** Scrolls a phone-sized list to its end, as a user would. */
    static void scrollDown(OrderListActivity list) {
        // 480 by 800 px is a phone-sized list, shorter than a page of ten rows, so the 9000 px
        // scroll lands on the end and triggers load-more.
        RecyclerView rv = rows(list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        rv.scrollBy(0, 9000);
    }

    static String status(OrderListActivity list, int pos) {
        return text(row(list, R.id.xrecyclerview, pos), R.id.order_status_tv);
    }

    @Test
    public void myOrders() {
        // logged out: the empty view
        OrderListActivity out = open(OrderListActivity.class, null);
        // With no member logged in, the list shows its empty view.
        waitFor(() -> out.findViewById(R.id.no_data_tv).getVisibility() == View.VISIBLE);

        login(server, "13800138000");
        // Seven seeded orders plus four new ones make 11, so the first page of 10 leaves one row
        // for load-more.
        for (int i = 0; i < 4; i++) {
            book("1");
        }
        MainActivity main = open(MainActivity.class, null);
        click(main, R.id.service_rl);
        // The service fragment's views exist only after its transaction runs, so my_order_rl can
        // be clicked only after this.
        main.getSupportFragmentManager().executePendingTransactions();
        click(main, R.id.my_order_rl);
        OrderListActivity list = open(OrderListActivity.class, next(main));
        // Waiting for row 9 means the whole first page has loaded.
        row(list, R.id.xrecyclerview, 9);
        assertEquals(10, rows(list).getAdapter().getItemCount());
        // a load-more that fails on the network is asked again on the next scroll
        System.setProperty("floathotel.server", "http://127.0.0.1:1");
        scrollDown(list);
        waitFor(() -> !list.dialog.isShowing());
        // The address is rebuilt from the server's port rather than saved beforehand.
        System.setProperty("floathotel.server", "http://127.0.0.1:" + server.port());
        // Scrolling up first lets the next scroll reach the end again and ask once more.
        rows(list).scrollBy(0, -200);
        scrollDown(list);
        waitFor(() -> rows(list).getAdapter().getItemCount() == 11);
        // Row 10 is order 1, the oldest, in status 9, which reads 已退房.
        assertEquals("已退房", status(list, 10));

        // long press, then cancel keeps the row; confirm deletes it
        row(list, R.id.xrecyclerview, 10).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.quit_tv).performClick();
        row(list, R.id.xrecyclerview, 10).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
        waitToast("订单已删除");
        // The deleted row is gone from the open list: 11 − 1 = 10.
        assertEquals(10, rows(list).getAdapter().getItemCount());
        OrderListActivity again = open(OrderListActivity.class, null);
        row(again, R.id.xrecyclerview, 9);
        scrollDown(again);
        // A fresh list loads 10 rows and, after load-more, still only 10, so the server deleted
        // the order too.
        waitFor(() -> rows(again).getAdapter().getItemCount() == 10);

        // pay an unpaid row by WeChat (the test plays the paid answer); the row shows it paid
        assertEquals("未支付", status(list, 1));
        row(list, R.id.xrecyclerview, 1).findViewById(R.id.to_pay_tv).performClick();
        Intent pick = next(list);
        PayActivity pay = open(PayActivity.class, pick);
        // The pay screen shows the order's amount with a currency sign.
        assertEquals("¥194.75", text(content(pay), R.id.money_tv));
        click(pay, R.id.wechat_pay_rl);
        click(pay, R.id.submit_bt);
        // The WeChat payment screen is started on a later pass of the looper, so the test waits
        // for its intent.
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        // Error code 0 plays a successful WeChat payment.
        open(WXPayEntryActivity.class, next(pay).putExtra("wxapi_err_code", 0));
        waitFor(pay::isFinishing);
        answer(list, pick, pay);
        assertEquals("已支付", status(list, 1));
        assertEquals(View.GONE, row(list, R.id.xrecyclerview, 1).findViewById(R.id.to_pay_tv).getVisibility());

        // a tap opens the detail of that row
        row(list, R.id.xrecyclerview, 2).performClick();
        Intent detail = next(list);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Newest first, row 2 is order 9, one of the four booked in this test.
        assertEquals("9", ((OrderEntity) detail.getSerializableExtra("orderEntity")).getOrderid());
    }

    @Test
    public void orderDetail() {
        login(server, "13800138000");
        OrderListActivity list = open(OrderListActivity.class, null);
        // The seeded statuses 9, 0, -1, -2, 2, 3, 9 read, in order, as these seven labels.
        String[] texts = {"已退房", "未支付", "已取消", "订单异常", "已支付", "已入住", "已退房"};
        Intent[] opens = new Intent[7];
        for (int i = 0; i < 7; i++) {
            row(list, R.id.xrecyclerview, i).performClick();
            opens[i] = next(list);
            OrderDetailActivity d = open(OrderDetailActivity.class, opens[i]);
            assertEquals(texts[i], text(content(d), R.id.order_state_tv));
            // Only row 1, the unpaid order, offers the cancel button.
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, d.findViewById(R.id.quit_order_tv).getVisibility());
        }
        OrderDetailActivity first = open(OrderDetailActivity.class, opens[0]);
        // Order 7, the newest seeded order: shop, room with nights and rooms, amount and guest
        // name.
        assertEquals("浮居酒店(北京路店) 标准间(共3晚,1间) 795.15 张三", text(content(first), R.id.shop_name_tv) + " " + text(content(first), R.id.room_tv)
                + " " + text(content(first), R.id.order_money_tv) + " " + text(content(first), R.id.name_tv));

        // unpaid: 去支付 places the order again and opens the payment
        OrderDetailActivity unpaid = open(OrderDetailActivity.class, opens[1]);
        click(unpaid, R.id.submit_tv);
        waitFor(unpaid::isFinishing);
        Intent pay = next(unpaid);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The money extra is the bare amount, without the currency sign the pay screen adds.
        assertEquals("194.75", pay.getStringExtra("money"));

        // cancel: the list shows the row cancelled, without its pay button
        OrderDetailActivity cancel = open(OrderDetailActivity.class, opens[1]);
        click(cancel, R.id.quit_order_tv);
        waitFor(cancel::isFinishing);
        // The cancel ends the detail screen; after the list gets the answer, row 1 reads 已取消.
        answer(list, opens[1], cancel);
        assertEquals("已取消", status(list, 1));
        assertEquals(View.GONE, row(list, R.id.xrecyclerview, 1).findViewById(R.id.to_pay_tv).getVisibility());

        // a stale detail of that order: the server refuses a second cancel
        OrderDetailActivity stale = open(OrderDetailActivity.class, opens[1]);
        click(stale, R.id.quit_order_tv);
        waitToast("该订单不能取消");
        // A refused cancel leaves the detail screen open.
        assertFalse(stale.isFinishing());
    }
}
