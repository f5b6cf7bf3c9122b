/*
 * Drives MainActivity's home tab and the screens it opens, against the test server from
 * ServerTest. Static helpers build and lay out the activity, stand in for a location fix, find
 * views by their text and tap calendar cells at drawn positions. The tests cover the saved
 * location, the greeting, the gallery (also cached offline), the date round trip, city picking and
 * the service tab. HomeTest's helpers are public static, and openCity is package-private, so other
 * tests can reuse them.
 */
package cn.zalteno.floathotel.fragment;

import static cn.zalteno.floathotel.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.amap.api.location.AMapLocation;

import java.util.Calendar;
import java.util.Map;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.ServerTest;
import cn.zalteno.floathotel.activity.ChooseCityActivity;
import cn.zalteno.floathotel.activity.HotelDetailActivity;
import cn.zalteno.floathotel.activity.IntegralMarketActivity;
import cn.zalteno.floathotel.activity.MainActivity;
import cn.zalteno.floathotel.activity.OrderListActivity;
import cn.zalteno.floathotel.activity.WebviewActivity;
import cn.zalteno.floathotel.calandar.ChooseDateAcivity;
import cn.zalteno.floathotel.calandar.DayPickerView;
import cn.zalteno.floathotel.utils.DateTimeUtil;

/** The home tab and what it opens: location, greeting, gallery, dates, city; the service and third tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ServerTest {

    /** MainActivity with its home tab laid out. */
    public static MainActivity home() {
        // setup() moves the activity through its start-up lifecycle. The explicit layout then
        // gives views real sizes, which isShown checks and touch coordinates rely on.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        layout(main);
        return main;
    }

    /** What the AMap client would hand the activity (its service never answers here). */
    public static void locate(MainActivity main, double lat, double lng, String city) {
        // The provider string is left empty; only the fields that onLocationChanged reads are
        // filled in.
        AMapLocation loc = new AMapLocation("");
        loc.setLatitude(lat);
        loc.setLongitude(lng);
        loc.setCity(city);
        loc.setAddress(city + "某路1号");
        main.onLocationChanged(loc);
    }

    public static void layout(Activity a) {
        View d = a.getWindow().getDecorView();
        // A fixed 480x800 pixel frame makes every position derived from view widths and heights
        // repeat from run to run.
        d.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 480, 800);
    }

    /** The shown view holding a TextView with that text, or null. */
    public static View find(View v, String text) {
        // This is a depth-first search: the first matching TextView in child order wins, so
        // duplicated text returns the earliest one.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The child of parent (a list row, a gallery page) that shows that text. */
    public static View row(View parent, String text) {
        ViewGroup g = (ViewGroup) parent;
        for (int i = 0; i < g.getChildCount(); i++) {
            // It returns the direct child, not the matching descendant, so callers can look up
            // other views inside that row or page.
            if (find(g.getChildAt(i), text) != null) return g.getChildAt(i);
        }
        return null;
    }

    public static String md(Calendar c) {
        return DateTimeUtil.getTimeLineDate(c.getTimeInMillis());
    }

    public static Calendar day(int plus) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, plus);
        return c;
    }

    /** Taps a day of the calendar where it is drawn. */
    public static void tap(ChooseDateAcivity a, Calendar c) {
        DayPickerView dpv = (DayPickerView) a.findViewById(R.id.dpv_calendar);
        Calendar now = Calendar.getInstance();
        // pos counts months from the current one, assuming list position 0 is this month. For
        // example, February of next year seen from November gives 1*12 + 1 - 10 = 3.
        int pos = (c.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12 + c.get(Calendar.MONTH) - now.get(Calendar.MONTH);
        ((LinearLayoutManager) dpv.getLayoutManager()).scrollToPositionWithOffset(pos, 0);
        // Laying out after the scroll makes the month at pos attached, so findViewByPosition can
        // return it.
        layout(a);
        View month = dpv.getLayoutManager().findViewByPosition(pos);
        Calendar first = (Calendar) c.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Cells are counted from a Sunday column. If the 1st falls on a Wednesday (DAY_OF_WEEK 4),
        // day 5 gives 4 - 1 + 5 - 1 = 7, which is column 0 of the second row.
        int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + c.get(Calendar.DAY_OF_MONTH) - 1;
        float dp = a.getResources().getDisplayMetrics().density;
        // x is the middle of the cell's column. y goes 72dp down, then 48dp per row, plus half a
        // row. Cell 7 at density 1 lands at 72 + 48 + 24 = 144 px.
        float x = month.getWidth() / 7f * (cell % 7 + 0.5f), y = (72 + 48 * (cell / 7) + 24) * dp;
        // Only one ACTION_UP is sent, so the month view is expected to pick the day on release.
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void locationIsSavedAndLocatesTheHomeCity() {
        MainActivity main = home();
        View home = main.findViewById(R.id.content);
        // the AMap client started its service; under Robolectric that service never answers
        assertEquals("com.amap.api.location.APSService", shadowOf(main.getApplication()).getNextStartedService().getComponent().getClassName());
        // A null location, and later a failed fix, must neither crash nor overwrite the Shenzhen
        // values. The asserts below read what was saved.
        main.onLocationChanged(null);
        locate(main, 22.55, 114.06, "深圳市");
        AMapLocation failed = new AMapLocation(""); // no fix: what was saved stays
        failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
        main.onLocationChanged(failed);
        // Coordinates are stored as strings under these keys in the "com.ydu.mail" preferences,
        // next to the city and full address.
        Map<String, ?> prefs = main.getSharedPreferences("com.ydu.mail", Context.MODE_PRIVATE).getAll();
        assertEquals("22.55", prefs.get("LATgeoLat"));
        assertEquals("114.06", prefs.get("LNGgeoLng"));
        assertEquals("深圳市", prefs.get("city"));
        assertEquals("深圳市某路1号", prefs.get("address"));
        // The chong click makes the tab read the saved location again. The label updates
        // asynchronously, hence waitFor, and it drops the trailing 市.
        home.findViewById(R.id.chong).performClick();
        waitFor(() -> text(home, R.id.location_tv).equals("深圳"));
        locate(main, 31.2, 121.5, "上海市");
        home.findViewById(R.id.chong).performClick();
        waitFor(() -> text(home, R.id.location_tv).equals("上海"));
    }

    @Test
    public void homeGreetsAndShowsFeaturedHotelsAlsoOffline() {
        login(server, "13800138000");
        MainActivity main = home();
        View home = main.findViewById(R.id.content);
        String[] part = {"上午好", "下午好", "晚上好"};
        // getDayType returns an index of 0, 1 or 2 into the three greetings. The name 小浮 comes
        // from the logged-in account.
        assertEquals("小浮," + part[DateTimeUtil.getDayType(System.currentTimeMillis())], text(home, R.id.hello_name_tv));
        ViewPager gallery = (ViewPager) home.findViewById(R.id.gallery);
        // The test server supplies 16 featured hotels. The pages only get views after the second
        // layout.
        waitFor(() -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == 16);
        layout(main);
        row(gallery, "浮居酒店(珠江新城店)").findViewById(R.id.hotel_iv).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(HotelDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the hotel's id as a string extra.
        assertEquals("2", detail.getStringExtra("shopId"));

        // With the server stopped and no active network, a fresh activity still shows 16 pages.
        // The gallery must therefore come from data kept during the first load.
        server.stop();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity offline = home();
        ViewPager cached = (ViewPager) offline.findViewById(R.id.gallery);
        assertEquals(16, cached.getAdapter().getCount());
    }

    @Test
    public void chosenDatesComeBackToTheHomeTab() {
        MainActivity main = home();
        View home = main.findViewById(R.id.content);
        home.findViewById(R.id.choose_date_rl).performClick();
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        ChooseDateAcivity dates = Robolectric.buildActivity(ChooseDateAcivity.class, open).setup().get();
        View root = dates.findViewById(android.R.id.content);
        // The calendar shows three months, and before any tap the start field holds the current
        // date.
        assertEquals(3, ((RecyclerView) dates.findViewById(R.id.dpv_calendar)).getAdapter().getItemCount());
        assertEquals(DateTimeUtil.getCurrentDate(), text(root, R.id.start_date_tv));
        tap(dates, day(3));
        // Tapping a day earlier than the chosen start begins a new range instead of ending one. So
        // the range ends up as day 1 to day 5.
        tap(dates, day(1)); // before the start: starts again
        tap(dates, day(5));
        assertEquals(md(day(1)), text(root, R.id.start_date_tv));
        assertEquals(md(day(5)), text(root, R.id.end_date_tv));
        dates.findViewById(R.id.confirm_date_tv).performClick();
        assertTrue(dates.isFinishing());
        // The picker's result is handed back to MainActivity by hand, because no real activity
        // stack delivers it.
        shadowOf(main).receiveResult(open, shadowOf(dates).getResultCode(), shadowOf(dates).getResultIntent());
        // The home tab shows the calendar's md text without its first five characters.
        assertEquals(md(day(1)).substring(5), text(home, R.id.start_stay_tv));
        assertEquals(md(day(5)).substring(5), text(home, R.id.leave_stay_tv));
    }

    /** The popup's list rows as text, joined by spaces. */
    public static String rows(ListView lv) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            // A row is either a bare TextView or a layout holding text_tv.
            b.append(i > 0 ? " " : "").append(((TextView) (row instanceof TextView ? row : row.findViewById(R.id.text_tv))).getText());
        }
        return b.toString();
    }

    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static ChooseCityActivity openCity(Intent open) {
        ChooseCityActivity city = Robolectric.buildActivity(ChooseCityActivity.class, open).setup().get();
        // The city list loads in the background. The screen is usable once the progress view is
        // gone.
        waitFor(() -> city.findViewById(R.id.progress).getVisibility() == View.GONE);
        layout(city);
        return city;
    }

    @Test
    public void cityIsPickedFromTheIndexTheLocationOrTheSearch() {
        // Port 1 refuses connections, so the list request fails and a toast reports it. The
        // property is then pointed back at the test server.
        System.setProperty("floathotel.server", "http://127.0.0.1:1"); // no network: the list fails
        openCity(new Intent());
        assertEquals("获取城市列表失败", ShadowToast.getTextOfLatestToast());
        System.setProperty("floathotel.server", "http://127.0.0.1:" + server.port());
        MainActivity main = home();
        View home = main.findViewById(R.id.content);
        locate(main, 23.13, 113.26, "广州市");
        home.findViewById(R.id.chong).performClick();
        waitFor(() -> text(home, R.id.location_tv).equals("广州"));
        home.findViewById(R.id.choose_city_rl).performClick();
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        ChooseCityActivity city = openCity(open);
        assertEquals("广州", text(city.findViewById(android.R.id.content), R.id.location_tv));
        // Child 0 of the index layout is the city list and child 1 is the letter bar. The first
        // ten list children hold the hot-city header, its cities, then each letter header and its
        // first city.
        RecyclerView list = (RecyclerView) ((ViewGroup) city.findViewById(R.id.indexableLayout)).getChildAt(0);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 10; i++) shown.append(text(list.getChildAt(i), R.id.text_tv)).append(' ');
        assertEquals("热门城市 广州 深圳 上海 南京 B 北京 C 成都 G ", shown.toString());
        // A successful load stores the raw response under cityResponse, which the next openCity
        // reuses.
        assertFalse(city.getSharedPreferences("com.ydu.mail", Context.MODE_PRIVATE).getString("cityResponse", "").isEmpty());
        View bar = ((ViewGroup) city.findViewById(R.id.indexableLayout)).getChildAt(1); // 热 B C G H N S W X
        // Each of the nine letters takes the smaller of a ninth of the bar and 18dp.
        float slot = Math.min(bar.getHeight() / 9f, 18 * city.getResources().getDisplayMetrics().density);
        // The touch lands on the middle of the third slot, C. For an 800px bar at density 1, slot
        // = 18 and y = (800 - 162) / 2 + 45 = 364.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, (bar.getHeight() - slot * 9) / 2 + slot * 2.5f, 0));
        layout(city);
        assertEquals("C", text(list.getChildAt(0), R.id.text_tv));
        row(list, "成都").performClick();
        // Picking a city returns its id and name as extras. 成都 maps to 510100.
        assertEquals("510100", shadowOf(city).getResultIntent().getStringExtra("cityId"));
        shadowOf(main).receiveResult(open, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        assertEquals("成都", text(home, R.id.location_tv));

        city = openCity(open); // now from the cache
        SearchView search = (SearchView) city.findViewById(R.id.searchview);
        search.setQuery("杭", false);
        waitFor(() -> popup() != null && popup().isShowing());
        PopupWindow first = popup();
        search.setQuery("州", false);
        // Each query that has hits opens a new popup, so the test waits for a different instance
        // than the last one.
        waitFor(() -> popup() != first && popup().isShowing());
        ListView hits = (ListView) popup().getContentView().findViewById(R.id.listview);
        assertEquals("广州 杭州", rows(hits));
        search.setQuery("", false); // cleared: no hits show
        search.setQuery("纽约", false);
        waitFor(() -> "暂无搜索结果".equals(ShadowToast.getTextOfLatestToast()));
        // A query with no hits shows a toast and leaves no popup open, including the one from an
        // earlier query.
        assertFalse(first.isShowing() || popup().isShowing());
        search.setQuery("州", false);
        waitFor(() -> popup().isShowing());
        PopupWindow old = popup();
        int toasts = ShadowToast.shownToastCount();
        search.setQuery("州纽约", false); // no hits: the popup of the old ones closes
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertFalse(old.isShowing());
        search.setQuery("州", false);
        waitFor(() -> popup() != old && popup().isShowing());
        hits = (ListView) popup().getContentView().findViewById(R.id.listview);
        // Position 1 of the hits 广州 and 杭州 is 杭州.
        hits.performItemClick(null, 1, 1);
        assertEquals("330100", shadowOf(city).getResultIntent().getStringExtra("cityId"));
        assertEquals("杭州", shadowOf(city).getResultIntent().getStringExtra("cityName"));

        city = openCity(open);
        // Tapping the located city returns 广州's id without any search.
        city.findViewById(R.id.location_tv).performClick();
        assertEquals("440100", shadowOf(city).getResultIntent().getStringExtra("cityId"));
    }

    @Test
    public void serviceTabOpensItsScreensAndPagesAndTheThirdTabShows() {
        MainActivity main = home();
        main.findViewById(R.id.activity_rl).performClick();
        // Running pending transactions makes the tab switch happen now, so the new tab's views
        // exist before they are looked up.
        main.getSupportFragmentManager().executePendingTransactions();
        layout(main);
        assertTrue(find(main.findViewById(R.id.content), "暂无活动").isShown());
        main.findViewById(R.id.service_rl).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        int[] ids = {R.id.my_order_rl, R.id.jifen_market_rl, R.id.hotel_news_rl, R.id.common_question_rl};
        // The two arrays line up by index, and next ends as the common-question page, which is
        // then opened.
        Class<?>[] opens = {OrderListActivity.class, IntegralMarketActivity.class, WebviewActivity.class, WebviewActivity.class};
        Intent next = null;
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            next = shadowOf(main).getNextStartedActivity();
            assertEquals(opens[i].getName(), next.getComponent().getClassName());
        }
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, next).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/index.php?d=wap&c=question"));
        // The page title comes through the WebChromeClient callback, which the screen copies into
        // its title bar.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "常见问题");
        assertEquals("常见问题", text(page.findViewById(android.R.id.content), R.id.common_title_tv));
    }
}
