/*
 * Robolectric tests of the member screens against the local test server that ServerTest provides:
 * wallet and top-up, points bills, the points market, coupons, reviews and the membership-level
 * web page. Each test logs in through TestSupport.login, builds screens with open, waits for
 * network results with waitFor, and reads the next screen from the intent a shadow recorded. Toast
 * and dialog counts are global across screens, so helpers record them before acting and wait for
 * them to grow. loadMoreAfterAFailure points the app at an unreachable address through the
 * "floathotel.server" system property and restores it before its second scroll.
 */
package cn.zalteno.floathotel.activity;

import static cn.zalteno.floathotel.TestSupport.text;
import static cn.zalteno.floathotel.TestSupport.type;
import static cn.zalteno.floathotel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.ServerTest;
import cn.zalteno.floathotel.TestSupport;
import cn.zalteno.floathotel.entity.CouponEntity;
import cn.zalteno.floathotel.manager.PreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class MemberTest extends ServerTest {

    /**
     * setup drives the screen through its whole start so its views exist and its first requests
     * have started; the intent carries the extras the screen reads.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent());
    }

    /** Waits until the list holds n rows. */
    private static RecyclerView list(View root, int id, int n) {
        // The wait ends only when the count equals n exactly, so a list that passes n keeps
        // waiting.
        RecyclerView list = root.findViewById(id);
        waitFor(() -> list.getAdapter().getItemCount() == n);
        return list;
    }

    private static void layout(RecyclerView list, int height) {
        // The list has no size until it is measured and laid out, and RecyclerView only makes
        // holders for rows that fit; without this, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
    }

    /** Lays the list out tall enough for every row and returns row pos. */
    private static View row(RecyclerView list, int pos) {
        // At 3000 px every row of these short lists gets a holder; a row left out would give null
        // and fail on itemView.
        layout(list, 3000);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static Intent next(Activity from, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so each call consumes one started
        // screen, in the order they were started.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Taps the view and returns the text of the toast that follows. */
    private static String tap(View v) {
        // The count is taken before the click so that an earlier toast with the same text cannot
        // end the wait.
        int shown = ShadowToast.shownToastCount();
        v.performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    private static Intent extra(String key, String value) {
        return new Intent().putExtra(key, value);
    }

    @Test
    public void walletTabsAndTopUp() {
        TestSupport.login(server, "13800138000");
        MyWalletActivity wallet = open(MyWalletActivity.class);
        // A fresh member's balance is shown with two decimals.
        assertEquals("0.00", text(wallet.getWindow().getDecorView(), R.id.remain_money_tv));
        ViewGroup tabs = wallet.findViewById(R.id.indicator);
        assertEquals("充值记录", ((android.widget.TextView) tabs.getChildAt(1)).getText().toString());
        ViewPager pager = wallet.findViewById(R.id.viewPager);
        // Fragment 0 is the usage tab; its list first holds two rows.
        RecyclerView usage = list(wallet.getSupportFragmentManager().getFragments().get(0).getView(), R.id.xrecyclerview, 2);
        assertEquals("¥379.50", text(row(usage, 0), R.id.num_tv));
        // Tapping the second indicator tab moves the pager to page 1, the top-up records.
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        View topUps = wallet.getSupportFragmentManager().getFragments().get(1).getView();
        assertEquals("钱包充值", text(row(list(topUps, R.id.xrecyclerview, 1), 0), R.id.title_tv));
        // top-up: nothing typed keeps submit off; an amount makes a buycoin trade and opens its payment
        wallet.findViewById(R.id.store_ll).performClick();
        StoreMoneyActivity store = open(StoreMoneyActivity.class, next(wallet, StoreMoneyActivity.class));
        View submit = store.findViewById(R.id.submit_bt);
        // With nothing typed, submit does not take clicks at all.
        assertFalse(submit.isClickable());
        type(store.findViewById(android.R.id.content), R.id.money_et, "0");
        // Typing "0" makes submit clickable, but the amount is refused with a toast and the screen
        // stays open.
        assertEquals("请输入正确的充值金额", tap(submit));
        type(store.findViewById(android.R.id.content), R.id.money_et, "200");
        assertTrue(submit.isClickable());
        submit.performClick();
        // A valid amount creates a trade on the server; the store screen finishes and starts the
        // payment with that trade's id.
        waitFor(store::isFinishing);
        Intent pay = next(store, PayActivity.class);
        assertEquals("buycoin", pay.getStringExtra("busicode"));
        assertFalse(pay.getStringExtra("tradeid").isEmpty());
        PayActivity payScreen = open(PayActivity.class, pay);
        // When the trade tops up the wallet itself, the wallet payment option is hidden.
        assertEquals(View.GONE, payScreen.findViewById(R.id.wallet_pay_rl).getVisibility());
        assertEquals("¥200", text(payScreen.getWindow().getDecorView(), R.id.money_tv));
    }

    @Test
    public void pointsBalanceBillsAndRules() {
        TestSupport.login(server, "13800138000");
        JiFenActivity points = open(JiFenActivity.class);
        assertEquals("860", text(points.getWindow().getDecorView(), R.id.all_jifen_tv));
        // The first page of bills holds ten rows.
        RecyclerView bills = list(points.getWindow().getDecorView(), R.id.xrecyclerview, 10);
        // scrolled to the end, the next page is appended
        layout(bills, 800);
        bills.scrollBy(0, 100000);
        // 12 is the first page of 10 plus the 2 rows of page 2; row 11 is the last of them.
        waitFor(() -> bills.getAdapter().getItemCount() == 12);
        assertEquals("新会员赠送", text(row(bills, 11), R.id.title_tv));
        points.findViewById(R.id.right_rl).performClick();
        assertTrue(next(points, WebviewActivity.class).getStringExtra("webUrl").endsWith("c=info&m=point"));
    }

    @Test
    public void marketExchangeAndShortPoints() {
        TestSupport.login(server, "13800138000");
        IntegralMarketActivity market = open(IntegralMarketActivity.class);
        RecyclerView cards = list(market.getWindow().getDecorView(), R.id.xrecyclerview, 4);
        // the member holds two of card 1 (one used); five per member
        for (int i = 0; i < 3; i++) {
            // The member holds 2 of card 1, so three more exchanges bring it to 5, the limit.
            assertEquals("兑换成功", tap(row(cards, 0).findViewById(R.id.exchange_tv)));
        }
        assertEquals("已达到兑换上限", tap(row(cards, 0).findViewById(R.id.exchange_tv)));
        // The fourth card costs 900 points, and the member has 560 left after the exchanges.
        assertEquals("积分不足", tap(row(cards, 3).findViewById(R.id.exchange_tv)));   // 900 points, 560 left
        // The coupon screen then waits for five coupon rows.
        list(open(MyCouponActivity.class).getWindow().getDecorView(), R.id.recyclerview, 5);
        market.findViewById(R.id.right_rl).performClick();
        assertTrue(next(market, WebviewActivity.class).getStringExtra("webUrl").endsWith("c=info&m=pay_point"));
    }

    /** Scrolls to the list's end with the server unreachable, then, with it back, again: waits for that second request. */
    private static void loadMoreAfterAFailure(RecyclerView list) {
        // The server address is saved so it can be restored after the forced failure.
        String up = System.getProperty("floathotel.server");
        // A 60 px list is shorter than any of these lists, so scrolling reaches the end and
        // triggers load-more.
        layout(list, 60);
        // Port 1 on the local host accepts nothing, so the load-more request fails.
        System.setProperty("floathotel.server", "http://127.0.0.1:1");
        int shown = ShadowDialog.getShownDialogs().size();
        list.scrollBy(0, 100000);
        // A new dialog that has been shown and then dismissed means the failed request has
        // finished.
        waitFor(() -> ShadowDialog.getShownDialogs().size() > shown && !ShadowDialog.getLatestDialog().isShowing());
        System.setProperty("floathotel.server", up);
        // Scrolling back up first gives the list a real movement to the end again; a scroll at the
        // end it already reached moves nothing.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        // A second new dialog beyond the recorded count means the retried request was sent.
        waitFor(() -> ShadowDialog.getShownDialogs().size() > shown + 1);
    }

    @Test
    public void loadMoreAfterAFailedPage() {
        TestSupport.login(server, "13800138000");
        RecyclerView bills = list(open(JiFenActivity.class).getWindow().getDecorView(), R.id.xrecyclerview, 10);
        loadMoreAfterAFailure(bills);
        // 10 + 2 = 12 shows that the failed request did not advance the page counter, so the retry
        // fetched page 2.
        waitFor(() -> bills.getAdapter().getItemCount() == 12);   // page 2, not 3
        loadMoreAfterAFailure(list(open(IntegralMarketActivity.class).getWindow().getDecorView(), R.id.xrecyclerview, 4));
        View usage = open(MyWalletActivity.class).getSupportFragmentManager().getFragments().get(0).getView();
        loadMoreAfterAFailure(list(usage, R.id.xrecyclerview, 2));
    }

    @Test
    public void couponPickedForAnOrder() {
        TestSupport.login(server, "13800138000");
        // from_order turns a row tap into picking that coupon and returning it to the caller.
        Intent fromOrder = new Intent().putExtra("from_order", true);
        MyCouponActivity coupons = open(MyCouponActivity.class, fromOrder);
        RecyclerView rows = list(coupons.getWindow().getDecorView(), R.id.recyclerview, 2);
        row(rows, 1).performClick();
        // Row 1 is picked; the screen returns RESULT_OK with that coupon as "couponEntity".
        assertEquals(Activity.RESULT_OK, shadowOf(coupons).getResultCode());
        CouponEntity picked = (CouponEntity) shadowOf(coupons).getResultIntent().getSerializableExtra("couponEntity");
        assertEquals("10元优惠券", picked.getCardname());
        MyCouponActivity none = open(MyCouponActivity.class, fromOrder);
        // The no-coupon button finishes the screen with a result that carries extras but no
        // coupon.
        none.findViewById(R.id.no_use_coupon_tv).performClick();
        assertTrue(none.isFinishing());
        Bundle back = shadowOf(none).getResultIntent().getExtras();
        assertNull(back.getSerializable("couponEntity"));
        // Opened without from_order, the screen hides the no-coupon button.
        assertEquals(View.GONE, open(MyCouponActivity.class).findViewById(R.id.no_use_coupon_tv).getVisibility());
    }

    private static void rate(View bar, float x) {
        // A single ACTION_DOWN sets a rating bar from the touch x, so an x past the bar's width
        // gives it the full rating.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
    }

    @Test
    public void commentMovesFromToWriteToWritten() {
        TestSupport.login(server, "13800138000");
        MyCommentActivity mine = open(MyCommentActivity.class);
        View toWrite = mine.getSupportFragmentManager().getFragments().get(0).getView();
        View written = mine.getSupportFragmentManager().getFragments().get(1).getView();
        // The member starts with three orders to review and one review written.
        RecyclerView pending = list(toWrite, R.id.recyclerview, 3);
        list(written, R.id.recyclerview, 1);
        row(pending, 0).findViewById(R.id.to_comment_tv).performClick();
        Intent writeIntent = next(mine, CommentActivity.class);
        CommentActivity write = open(CommentActivity.class, writeIntent);
        View root = write.getWindow().getDecorView();
        View publish = write.findViewById(R.id.right_rl);
        publish.performClick();
        // The toast is read at once, without waiting, because this check happens before any
        // request.
        assertEquals("还没评论哦", ShadowToast.getTextOfLatestToast());
        type(root, R.id.comment_et, "安静整洁");
        int[] bars = {R.id.ratingbar, R.id.ratingbar1, R.id.ratingbar2};
        for (int id : bars) {
            // Only three of the four bars are rated here, so publishing is still refused.
            rate(root.findViewById(id), 1000);
        }
        publish.performClick();
        assertEquals("还没评分哦", ShadowToast.getTextOfLatestToast());
        View last = root.findViewById(R.id.ratingbar3);
        rate(last, last.getWidth() * 0.5f);
        publish.performClick();
        waitFor(write::isFinishing);
        // Both lists change on the open screen itself: to-write drops from 3 to 2 and written
        // grows from 1 to 2.
        assertEquals(2, pending.getAdapter().getItemCount());
        RecyclerView done = written.findViewById(R.id.recyclerview);
        assertEquals(2, done.getAdapter().getItemCount());
        assertEquals("4分", text(row(done, 1), R.id.score_tv));
        // a second review of that order is refused
        CommentActivity twice = open(CommentActivity.class, writeIntent);
        type(twice.getWindow().getDecorView(), R.id.comment_et, "再评一次");
        for (int id : new int[]{R.id.ratingbar, R.id.ratingbar1, R.id.ratingbar2, R.id.ratingbar3}) {
            rate(twice.findViewById(id), 1000);
        }
        assertEquals("该订单已评价", tap(twice.findViewById(R.id.right_rl)));
        // A refused review leaves the screen open.
        assertFalse(twice.isFinishing());
        // the server keeps it: a new screen lists 2 and 2
        MyCommentActivity again = open(MyCommentActivity.class);
        list(again.getSupportFragmentManager().getFragments().get(0).getView(), R.id.recyclerview, 2);
        list(again.getSupportFragmentManager().getFragments().get(1).getView(), R.id.recyclerview, 2);
    }

    private static Object bridge(WebviewActivity web) {
        // The object registered under the JavaScript name "android" is the activity itself, so it
        // can be cast and its bridge methods called directly.
        return shadowOf((WebView) web.findViewById(R.id.webview)).getJavascriptInterface("android");
    }

    @Test
    public void levelPageBridgeAndTitle() throws Exception {
        String page = "http://lodging.example/index.php?d=wap&c=info&m=level";
        // Logged out, both bridge calls send the user to the login screen instead.
        WebviewActivity out = open(WebviewActivity.class, extra("webUrl", page));
        ((WebviewActivity) bridge(out)).upgradeByMoney("500");
        next(out, LoginActivity.class);
        ((WebviewActivity) bridge(out)).upgradeByPoint("DIAMOND");
        next(out, LoginActivity.class);

        TestSupport.login(server, "13800138000");
        WebviewActivity web = open(WebviewActivity.class, extra("webUrl", page));
        WebView view = web.findViewById(R.id.webview);
        // the page's <title>, as the server serves it, becomes the bar title
        URL url = new URL("http://127.0.0.1:" + server.port() + "/index.php?" + new URL(shadowOf(view).getLastLoadedUrl()).getQuery());
        String html;
        try (InputStream in = url.openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // (?s) lets . match line breaks, so the text between the title tags is taken even from a
        // multi-line page.
        String title = html.replaceFirst("(?s).*<title>(.*)</title>.*", "$1");
        // The test server's page is not rendered here, so the title the page carries is handed to
        // the chrome client, which puts it on the title bar.
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, title);
        assertEquals("会员等级", text(web.getWindow().getDecorView(), R.id.common_title_tv));
        assertTrue(html.contains("android.upgradeByPoint('DIAMOND')"));

        WebviewActivity bridge = (WebviewActivity) bridge(web);
        for (String m : new String[]{"upgradeByMoney", "upgradeByPoint"}) {
            // WebView exposes a bridge method to page scripts only if it carries
            // @JavascriptInterface.
            assertTrue(WebviewActivity.class.getMethod(m, String.class).isAnnotationPresent(JavascriptInterface.class));
        }
        // The money path opens the top-up screen with the amount filled in and submit enabled.
        bridge.upgradeByMoney("500");
        StoreMoneyActivity store = open(StoreMoneyActivity.class, next(web, StoreMoneyActivity.class));
        assertEquals("500", text(store.getWindow().getDecorView(), R.id.money_et));
        assertTrue(store.findViewById(R.id.submit_bt).isClickable());
        // A level at or below the member's current one is refused with a toast.
        bridge.upgradeByPoint("SILVER");
        waitFor(() -> "您已是该等级或更高等级会员".equals(ShadowToast.getTextOfLatestToast()));
        bridge.upgradeByPoint("DIAMOND");
        waitFor(() -> "升级成功".equals(ShadowToast.getTextOfLatestToast()));
        // the refreshed user reaches the cache the other screens read
        waitFor(() -> new PreferenceManager(web).getUserInfo("user_info").contains("钻石会员"));
        // The balance was 860 in the points test; 60 here shows that the upgrade spent points.
        assertEquals("60", text(open(JiFenActivity.class).getWindow().getDecorView(), R.id.all_jifen_tv));
    }

    @Test
    public void levelPageOpensOtherHostsOutside() {
        // No login is needed to check how links are routed.
        WebviewActivity web = open(WebviewActivity.class, extra("webUrl", "http://lodging.example/index.php?d=wap&c=info&m=level"));
        WebView view = web.findViewById(R.id.webview);
        String own = shadowOf(view).getLastLoadedUrl().replace("m=level", "m=point");
        // A URL on the page's own host is loaded inside the WebView; a URL on another host is
        // handed out as a view intent carrying that URL as its data.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, own);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://other.example/pay");
        assertEquals(own, shadowOf(view).getLastLoadedUrl());
        assertEquals("http://other.example/pay", shadowOf(web).getNextStartedActivity().getDataString());
    }

    @Test
    public void commentListLoadsMoreAgainAfterAFailedPage() {
        TestSupport.login(server, "13800138000");
        MyCommentActivity mine = open(MyCommentActivity.class);
        // Fragment 0 is the to-review list, with three rows at first.
        loadMoreAfterAFailure(list(mine.getSupportFragmentManager().getFragments().get(0).getView(), R.id.recyclerview, 3));
    }
}
