package cn.zalteno.floathotel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import cn.zalteno.floathotel.activity.LoginActivity;
import hotelserver.HotelServer;

/** Starts the server stand-in, points the app at it, and waits for the app's network answers. */
public final class TestSupport {
    private TestSupport() {
    }

    public static HotelServer startServer() throws Exception {
        HotelServer server = HotelServer.start(0);
        System.setProperty("floathotel.server", "http://127.0.0.1:" + server.port());
        return server;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in through the app's own code tab: phone, the code the server sent, submit; waits until the screen closes. */
    public static void login(HotelServer server, String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login.findViewById(android.R.id.content), R.id.tel_et, phone);
        login.findViewById(R.id.send_check_code_tv).performClick();
        waitFor(() -> server.lastCode(phone, "login") != null);
        type(login.findViewById(android.R.id.content), R.id.input_checkcode_et, server.lastCode(phone, "login"));
        login.findViewById(R.id.submit_login_tv).performClick();
        waitFor(login::isFinishing);
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
