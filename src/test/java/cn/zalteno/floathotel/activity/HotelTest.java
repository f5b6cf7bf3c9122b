/*
 * Robolectric tests for the hotel list opened from the home tab, the keyword search with its
 * stored history, and a hotel's detail page. They use home, locate, layout, popup, row, tap, day
 * and md from the statically imported helper classes. To test failed loads, they point the
 * floathotel.server system property at port 1 on localhost, where requests fail. They then point
 * it back at the server's port and repeat the scroll, so the tests expect the app to read this
 * property for every request.
 */
package cn.zalteno.floathotel.activity;

import static cn.zalteno.floathotel.TestSupport.*;
import static cn.zalteno.floathotel.fragment.HomeTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;

import java.util.List;

import okio.Buffer;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.ServerTest;
import cn.zalteno.floathotel.calandar.ChooseDateAcivity;
import cn.zalteno.floathotel.db.KeywordDao;
import cn.zalteno.floathotel.manager.HttpManager;
import cn.zalteno.floathotel.utils.DateTimeUtil;

/** Finding hotels by city and by keyword, and a hotel's detail page. */
@RunWith(RobolectricTestRunner.class)
public class HotelTest extends ServerTest {

    static int count(RecyclerView rv) {
        // The adapter's item count, as the list reports it.
        return rv.getAdapter().getItemCount();
    }

    /** The list for Guangzhou as the home tab opens it, after locating the user there. */
    static HotelListActivity guangzhou() {
        // Sets the location to 23.13, 113.26 as 广州市, then opens the hotel list from the home tab.
        MainActivity main = home();
        View home = main.findViewById(R.id.content);
        locate(main, 23.13, 113.26, "广州市");
        home.findViewById(R.id.chong).performClick();
        waitFor(() -> text(home, R.id.location_tv).equals("广州"));
        home.findViewById(R.id.order_hotel_tv).performClick();
        // Builds the list from the intent the home screen started, so its city and date extras are
        // the ones the app chose.
        return Robolectric.buildActivity(HotelListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void hotelListPagesThroughTheCityAndSaysWhenThereAreNone() {
        // Reads HttpManager's static client field by reflection and adds an interceptor. The
        // client is shared, so the hook sees every request until it is removed.
        List<Interceptor> hooks = ((OkHttpClient) ReflectionHelpers.getStaticField(HttpManager.class, "client")).interceptors();
        StringBuffer sent = new StringBuffer();
        Interceptor hook = chain -> {
            Buffer body = new Buffer();
            chain.request().body().writeTo(body);
            // Each body is followed by '&', so the last field of a body also ends in '&' and the
            // contains checks match whole values.
            sent.append(body.readUtf8()).append('&');
            return chain.proceed(chain.request());
        };
        hooks.add(hook);
        HotelListActivity list = guangzhou();
        View root = list.findViewById(android.R.id.content);
        assertEquals("广州", text(root, R.id.city_tv));
        // Dropping the first five characters gives the date as this label shows it.
        assertEquals(DateTimeUtil.getNextDate().substring(5), text(root, R.id.end_date_tv));
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.xrecyclerview);
        waitFor(() -> count(rv) == 10);
        // Removed so the shared client stops recording once the first page has loaded.
        hooks.remove(hook);
        assertTrue(sent.toString().contains("datein=" + DateTimeUtil.getCurrentDate() + "&"));
        assertTrue(sent.toString().contains("dateout=" + DateTimeUtil.getNextDate() + "&"));
        // The list is laid out so scrolling reaches its end and asks for the next page.
        layout(list);
        System.setProperty("floathotel.server", "http://127.0.0.1:1"); // the next page fails, then loads
        rv.scrollBy(0, 10000);
        waitFor(() -> "获取酒店列表失败".equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty("floathotel.server", "http://127.0.0.1:" + server.port());
        // Scrolling back a little and then down again makes the list ask for the same page once
        // more.
        rv.scrollBy(0, -100);
        rv.scrollBy(0, 10000);
        // The first page holds 10 hotels and the second adds the last one: 10 + 1 = 11.
        waitFor(() -> count(rv) == 11); // Guangzhou has 11 hotels
        assertEquals(View.GONE, root.findViewById(R.id.no_data_tv).getVisibility());

        // The same intent with other city extras, for which the server returns no hotels, so the
        // empty hint appears.
        Intent none = list.getIntent().putExtra("cityId", "110100").putExtra("city", "北京");
        HotelListActivity empty = Robolectric.buildActivity(HotelListActivity.class, none).setup().get();
        waitFor(() -> empty.findViewById(R.id.no_data_tv).getVisibility() == View.VISIBLE);
    }

    @Test
    public void searchByKeywordPagesKeepsAHistoryAndSearchesFromIt() {
        MainActivity main = home();
        main.findViewById(R.id.search_hotel_rl).performClick();
        // The search screen is started for a result, so its intent is recorded among the
        // for-result starts.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        SearchHotelActivity search = Robolectric.buildActivity(SearchHotelActivity.class, open).setup().get();
        layout(search);
        View root = search.findViewById(android.R.id.content);
        RecyclerView rv = (RecyclerView) search.findViewById(R.id.recyclerview);
        KeywordDao history = new KeywordDao(search);
        // An empty keyword sends no request and stores nothing in the history.
        search.findViewById(R.id.search_rl).performClick(); // empty keyword: nothing happens
        assertFalse(search.dialog.isShowing());
        assertTrue(history.queryAll().isEmpty());
        String[] words = {"天河", "浮居", "浮居"};
        for (int i = 0; i < 3; i++) {
            type(root, R.id.search_et, words[i]);
            search.findViewById(R.id.search_rl).performClick();
            // 天河 matches a single hotel, and 浮居 fills a first page of 10. 浮居 is searched twice to
            // check the history keeps it once.
            int rows = i == 0 ? 1 : 10;
            waitFor(() -> count(rv) == rows && !search.dialog.isShowing());
        }
        layout(search);
        System.setProperty("floathotel.server", "http://127.0.0.1:1"); // the next page fails, then loads
        rv.scrollBy(0, 10000);
        waitFor(() -> !search.dialog.isShowing());
        System.setProperty("floathotel.server", "http://127.0.0.1:" + server.port());
        rv.scrollBy(0, -100);
        rv.scrollBy(0, 10000);
        // A second page of 6 after the first 10 gives 16.
        waitFor(() -> count(rv) == 16);
        type(root, R.id.search_et, "");
        // Clearing the keyword opens the history popup.
        ListView rows = (ListView) popup().getContentView().findViewById(R.id.listview);
        assertTrue(popup().isShowing());
        // Newest first, with the repeated 浮居 stored once.
        assertEquals("浮居 天河", rows(rows));
        // Position 1 is 天河; picking it fills the field and runs its search.
        rows.performItemClick(null, 1, 1);
        assertEquals("天河", text(root, R.id.search_et));
        waitFor(() -> count(rv) == 1);
        type(root, R.id.search_et, "");
        popup().getContentView().findViewById(R.id.clear_tv).performClick();
        assertFalse(popup().isShowing());
        assertTrue(history.queryAll().isEmpty());
    }

    @Test
    public void hotelDetailShowsTheHotelItsRoomsDatesAndPages() {
        HotelListActivity list = guangzhou();
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.xrecyclerview);
        waitFor(() -> count(rv) == 10);
        layout(list);
        row(rv, "浮居酒店(天河体育中心店)").performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        // With the server unreachable the detail does not load, and the three page links open
        // nothing.
        System.setProperty("floathotel.server", "http://127.0.0.1:1"); // no detail: its pages do not open
        HotelDetailActivity none = Robolectric.buildActivity(HotelDetailActivity.class, open).setup().get();
        waitFor(() -> !none.dialog.isShowing());
        for (int id : new int[]{R.id.shop_abulm_iv, R.id.hotel_info_rl, R.id.comment_rl}) none.findViewById(id).performClick();
        assertNull(shadowOf(none).getNextStartedActivity());
        System.setProperty("floathotel.server", "http://127.0.0.1:" + server.port());
        HotelDetailActivity detail = Robolectric.buildActivity(HotelDetailActivity.class, open).setup().get();
        ShadowActivity shadow = shadowOf(detail);
        View root = detail.findViewById(android.R.id.content);
        RecyclerView rooms = (RecyclerView) detail.findViewById(R.id.recyclerview);
        // More than one item means the rooms have arrived, so the header fields are filled too.
        waitFor(() -> count(rooms) > 1);
        assertEquals("浮居酒店(天河体育中心店)", text(root, R.id.address_tv));
        assertTrue(text(root, R.id.distance_tv).matches("距离6\\.\\d\\dkm"));
        assertEquals("4.1分", text(root, R.id.conmment_score_tv));
        // The rating bar's private star field is read by reflection and must equal the 4.1 score
        // exactly.
        assertEquals(4.1f, (float) ReflectionHelpers.getField(detail.findViewById(R.id.ratingbar), "star"), 0);
        assertEquals("27条评论", text(root, R.id.comment_count_tv));
        assertEquals("住1晚", text(root, R.id.stay_night_num_tv));

        detail.findViewById(R.id.date_rl).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        ChooseDateAcivity dates = Robolectric.buildActivity(ChooseDateAcivity.class, pick.intent).setup().get();
        // Checking in on day(2) and out on day(5) gives 5 − 2 = 3 nights.
        tap(dates, day(2));
        tap(dates, day(5));
        dates.findViewById(R.id.confirm_date_tv).performClick();
        // Hands the date screen's result back to the detail, as the system would.
        shadow.receiveResult(pick.intent, shadowOf(dates).getResultCode(), shadowOf(dates).getResultIntent());
        assertEquals(md(day(2)).substring(5), text(root, R.id.start_date_tv));
        assertEquals("住3晚", text(root, R.id.stay_night_num_tv));

        String[] call = {Manifest.permission.CALL_PHONE};
        detail.findViewById(R.id.dial_iv).performClick();
        // The call button asks for CALL_PHONE under request code 250, and the results below are
        // delivered under that code.
        assertEquals(250, shadow.getLastRequestedPermission().requestCode);
        detail.onRequestPermissionsResult(250, call, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请求拨打电话失败", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.dial_iv).performClick();
        detail.onRequestPermissionsResult(250, call, new int[]{PackageManager.PERMISSION_GRANTED});
        // Once granted, the dial intent uses the hotel's phone number.
        assertEquals("tel:13800000001", shadow.getNextStartedActivity().getDataString());

        int[] pages = {R.id.shop_abulm_iv, R.id.hotel_info_rl, R.id.comment_rl};
        // Expected query strings for the album, info and comment pages, each checked as the end of
        // the page address.
        String[] urls = {"c=shop&m=detail&shopid=1", "c=shop&shopid=1", "c=shop&m=comment&shopid=1"};
        for (int i = 0; i < pages.length; i++) {
            detail.findViewById(pages[i]).performClick();
            Intent web = shadow.getNextStartedActivity();
            assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
            assertTrue(web.getStringExtra("webUrl").endsWith("index.php?d=wap&" + urls[i]));
        }

        layout(detail);
        // Ordering while logged out leads to the login screen instead of the order form.
        rooms.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.order_tv).performClick();
        assertEquals(LoginActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        login(server, "13800138000");
        rooms.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.order_tv).performClick();
        Intent order = shadow.getNextStartedActivity();
        assertEquals(OrderRoomActivity.class.getName(), order.getComponent().getClassName());
        // The room is sent as a serializable extra, and its name is read by reflection.
        assertEquals("大床房", ReflectionHelpers.callInstanceMethod(order.getSerializableExtra("roomEntity"), "getGoodsname"));
        // The order carries the check-out date chosen on the date screen.
        assertEquals(md(day(5)), order.getStringExtra("endDate"));
    }
}
