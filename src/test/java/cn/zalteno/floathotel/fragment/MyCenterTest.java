/*
 * Checks MainActivity's fourth tab against the test server. center() builds a fresh activity on
 * that tab and opens() taps a row and names the screen it started. Logged in, the header shows the
 * account, each row opens its own screen, and the service row asks for CALL_PHONE before dialling.
 * Logged out, guarded rows open the login screen. Sign-in succeeds once per day, even from a
 * second screen that still offers it, and the points list shows today's bill first.
 */
package cn.zalteno.floathotel.fragment;

import static cn.zalteno.floathotel.TestSupport.text;
import static cn.zalteno.floathotel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.ServerTest;
import cn.zalteno.floathotel.TestSupport;
import cn.zalteno.floathotel.activity.*;

@RunWith(RobolectricTestRunner.class)
public class MyCenterTest extends ServerTest {

    /** MainActivity switched to its fourth tab. */
    private static MainActivity center() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab switch is a fragment transaction, so it is run at once before any of the tab's
        // views are looked up.
        main.findViewById(R.id.mine_rl).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        return main;
    }

    /** Taps the row and returns the name of the screen it opened. */
    private static String opens(Activity from, int row) {
        from.findViewById(row).performClick();
        // getNextStartedActivity consumes the intent, so each call sees only the screen opened by
        // this row.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loggedInHeaderRowsAndServiceCall() {
        TestSupport.login(server, "13800138000");
        MainActivity main = center();
        View root = main.findViewById(R.id.scroll_view);
        assertEquals("小浮", text(root, R.id.name_tv));
        assertEquals("金卡会员", text(root, R.id.range_tv));
        assertEquals(View.GONE, root.findViewById(R.id.login_register_tv).getVisibility());
        // rows and screens pair up by index. head_rl opens SettingActivity, while setting_rl opens
        // OtherSettingActivity.
        int[] rows = {R.id.my_order_rl, R.id.my_comments_rl, R.id.my_jifen_rl, R.id.my_wallet_rl, R.id.my_coupon_rl,
                R.id.vip_card_rl, R.id.vip_range_rl, R.id.linkman_rl, R.id.setting_rl, R.id.head_rl};
        Class<?>[] screens = {OrderListActivity.class, MyCommentActivity.class, JiFenActivity.class, MyWalletActivity.class,
                MyCouponActivity.class, VipCardActivity.class, WebviewActivity.class, LinkManActivity.class,
                OtherSettingActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i].getName(), opens(main, rows[i]));
        }
        // service row: confirm, the CALL_PHONE request goes out, its result reaches the fragment through MainActivity
        main.findViewById(R.id.client_rl).performClick();
        // The call needs confirming in a dialog first. Only the confirm tap sends the permission
        // request.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        int code = shadowOf(main).getLastRequestedPermission().requestCode;
        String[] perms = {Manifest.permission.CALL_PHONE};
        // The results are fed in by hand with the request code that was actually used. A denial
        // ends in a toast, and a grant starts ACTION_DIAL with the service number.
        main.onRequestPermissionsResult(code, perms, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请求拨打电话失败", ShadowToast.getTextOfLatestToast());
        main.onRequestPermissionsResult(code, perms, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
    }

    @Test
    public void loggedOutRowsOpenLogin() {
        MainActivity main = center();
        View root = main.findViewById(R.id.scroll_view);
        assertTrue(root.findViewById(R.id.welcome_tips_tv).isShown());
        assertTrue(root.findViewById(R.id.login_register_tv).isShown());
        assertEquals(View.GONE, root.findViewById(R.id.name_tv).getVisibility());
        // In this state, tapping any of these rows, and the sign-in entry, starts LoginActivity.
        int[] guarded = {R.id.my_order_rl, R.id.my_comments_rl, R.id.my_jifen_rl, R.id.my_wallet_rl, R.id.my_coupon_rl,
                R.id.vip_card_rl, R.id.linkman_rl, R.id.head_rl, R.id.sign_in_ll};
        for (int row : guarded) {
            assertEquals(LoginActivity.class.getName(), opens(main, row));
        }
    }

    @Test
    public void signInOncePerDay() {
        TestSupport.login(server, "13800138000");
        // two screens opened before the sign-in, both offering it
        View one = center().findViewById(R.id.scroll_view);
        View two = center().findViewById(R.id.scroll_view);
        assertEquals("签到", text(one, R.id.sign_in_tv));
        one.findViewById(R.id.sign_in_ll).performClick();
        // Signing in is asynchronous: the label flips to 已签到 and a toast reports 10 points.
        waitFor(() -> "已签到".equals(text(one, R.id.sign_in_tv)));
        assertEquals("签到成功，获得10积分", ShadowToast.getTextOfLatestToast());
        // The second screen was not refreshed, so it still offers sign-in. The server refuses the
        // repeat and its label stays 签到.
        two.findViewById(R.id.sign_in_ll).performClick();
        waitFor(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("签到", text(two, R.id.sign_in_tv));
        // today's sign-in bill heads the points list
        JiFenActivity points = Robolectric.buildActivity(JiFenActivity.class).setup().get();
        RecyclerView list = points.findViewById(R.id.xrecyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // measure(0, 0) passes UNSPECIFIED specs, so the list lays out rows and the holder at
        // position 0 can be found.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // The first bill's date starts with today's date in ISO form, so the new sign-in heads the
        // list.
        assertTrue(text(list.findViewHolderForAdapterPosition(0).itemView, R.id.date_tv).startsWith(LocalDate.now().toString()));
    }
}
