/*
 * Smoke run rather than a check: it starts a local hotel server, builds MainActivity under
 * Robolectric, waits for the home gallery to fill and prints the greeting, city, stay dates and
 * number of featured hotels. It asserts nothing, so it fails only when a view is missing or the
 * gallery stays empty past waitFor's ten seconds.
 */
package cn.zalteno.floathotel;

import android.support.v4.view.PagerAdapter;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.zalteno.floathotel.activity.MainActivity;
import cn.zalteno.floathotel.gallery.Gallery;
import hotelserver.HotelServer;

/**
 * Starts the server stand-in, opens MainActivity under Robolectric and prints what the home tab shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        HotelServer server = TestSupport.startServer();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            final View home = main.findViewById(R.id.content);
            final Gallery gallery = (Gallery) home.findViewById(R.id.gallery);
            // The gallery fills only after the app's network answer is handled on the main looper,
            // which waitFor keeps running.
            TestSupport.waitFor(() -> gallery.getAdapter() != null && gallery.getAdapter().getCount() > 0);
            System.out.println("server: http://127.0.0.1:" + server.port());
            System.out.println(TestSupport.text(home, R.id.hello_name_tv) + "  " + TestSupport.text(home, R.id.message_tv));
            System.out.println("city: " + TestSupport.text(home, R.id.location_tv));
            System.out.println("stay: " + TestSupport.text(home, R.id.start_stay_tv) + " - " + TestSupport.text(home, R.id.leave_stay_tv));
            PagerAdapter hotels = gallery.getAdapter();
            System.out.println("featured hotels: " + hotels.getCount());
        } finally {
            // In finally, so the server stops even when a lookup or the wait fails.
            server.stop();
        }
    }
}
