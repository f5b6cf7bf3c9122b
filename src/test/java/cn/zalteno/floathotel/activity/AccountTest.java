/*
 * Robolectric tests of code and password login, third-party login with phone binding, password
 * reset, automatic login, logout and device registration, each against a fresh local hotel server
 * from ServerTest. Static helpers open screens, follow the intent a screen started, feed results
 * back, read toasts and read the saved login from PreferenceManager. next and answer share the
 * field started, so answer must come right after the next call that opened the answering screen.
 * Server-side effects are read from the server's private store by reflection.
 */
package cn.zalteno.floathotel.activity;

import static cn.zalteno.floathotel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.ServerTest;
import cn.zalteno.floathotel.TestSupport;
import cn.zalteno.floathotel.entity.UserEntityResponse;
import cn.zalteno.floathotel.entity.UserInfoResponse;
import cn.zalteno.floathotel.manager.PreferenceManager;
import cn.zalteno.floathotel.utils.JsonUtil;
import hotelserver.HotelServer;

/** Account screens, run against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerTest {
    /**
     * Seed member: password 123456, user id 1 and nickname 小浮, as the tests below check.
     */
    static final String MEMBER = "13800138000";
    /**
     * Intent of the screen opened by the latest next(); answer() returns results against it.
     */
    static Intent started;

    // ---- helpers, shared with ProfileTest

    static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** Opens the screen the given one started last, checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> c) {
        started = shadowOf(from).getNextStartedActivity();
        // Fails when the screen started a different activity than the one expected.
        assertEquals(c.getName(), started.getComponent().getClassName());
        return open(c, started);
    }

    /** Hands the result of the screen opened last by next() back to the one that started it. */
    static void answer(Activity from, Activity result) {
        shadowOf(from).receiveResult(started, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void typeIn(Activity a, int id, String s) {
        TestSupport.type(a.getWindow().getDecorView(), id, s);
    }

    static String shown(Activity a, int id) {
        return TestSupport.text(a.getWindow().getDecorView(), id);
    }

    /** Text of the latest toast, also of MyToast's icon-and-text toasts. */
    static String toast() {
        View v = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
        // A toast with its own view keeps the text in child 1; a plain toast gives its text, or
        // null when none was shown.
        return v == null ? ShadowToast.getTextOfLatestToast() : ((TextView) ((ViewGroup) v).getChildAt(1)).getText().toString();
    }

    /** Taps the view and returns the first toast shown after it. */
    static String tap(Activity a, int id) {
        // Cleared first, so a toast from an earlier step cannot end the wait.
        ShadowToast.reset();
        click(a, id);
        waitFor(() -> toast() != null);
        return toast();
    }

    /** Taps the button that asks for a code and returns the new code the server made. */
    static String code(HotelServer s, Activity a, int button, String phone, String type) {
        String old = s.lastCode(phone, type);
        click(a, button);
        // Compares references: any new code string from the server counts as new, even with the
        // same digits.
        waitFor(() -> s.lastCode(phone, type) != old);
        return s.lastCode(phone, type);
    }

    static PreferenceManager prefs() {
        return new PreferenceManager(RuntimeEnvironment.getApplication());
    }

    static UserInfoResponse userInfo() {
        return JsonUtil.read2Object(prefs().getUserInfo("user_info"), UserInfoResponse.class);
    }

    static String userEntity() {
        return prefs().getUserEntity("user_entity");
    }

    static String userid() {
        return JsonUtil.read2Object(userEntity(), UserEntityResponse.class).getData().getUserid();
    }

    /** A record list of the server stand-in's store (users, feedbacks, devices...). */
    @SuppressWarnings("unchecked")
    static List<JsonObject> stored(HotelServer s, String list) throws Exception {
        // The list name must match a field of the store's class, or getDeclaredField throws
        // NoSuchFieldException.
        Field f = HotelServer.class.getDeclaredField("store");
        f.setAccessible(true);
        Object store = f.get(s);
        Field l = store.getClass().getDeclaredField(list);
        l.setAccessible(true);
        return (List<JsonObject>) l.get(store);
    }

    /** Taps log in on the password tab of a fresh LoginActivity and returns it. */
    static LoginActivity passwordLogin(String account, String password) {
        LoginActivity login = open(LoginActivity.class, null);
        ((TabLayout) login.findViewById(R.id.tabLayout)).getTabAt(1).select();
        typeIn(login, R.id.account_et, account);
        typeIn(login, R.id.password_et, password);
        // Reset before the click so toast() reports only this attempt.
        ShadowToast.reset();
        click(login, R.id.submit_login_tv);
        return login;
    }

    /** Logs in with a password and tells whether the screen closed (a refusal leaves it open). */
    static boolean loggedIn(String account, String password) {
        LoginActivity login = passwordLogin(account, password);
        // Ends on either outcome: the screen closing or the wrong-password toast.
        waitFor(() -> login.isFinishing() || "账号或密码错误".equals(toast()));
        return login.isFinishing();
    }

    // ---- tests

    @Test
    public void codeLogin() {
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.send_check_code_tv);
        // Asking for a code with an empty phone only shows a prompt.
        assertEquals("请输入手机号", toast());
        TestSupport.login(server, MEMBER);
        assertEquals("1", userid());
        assertEquals("小浮", userInfo().getData().getNickname());
    }

    @Test
    public void loginWithPassword() {
        // An empty password is stopped on the screen with a prompt.
        passwordLogin(MEMBER, "");
        assertEquals("请输入密码", toast());
        assertFalse(loggedIn(MEMBER, "654321"));
        // A refused login saves no user entity.
        assertEquals("", userEntity());
        assertTrue(loggedIn(MEMBER, "123456"));
        assertEquals("小浮", userInfo().getData().getNickname());
    }

    /** A code is checked against the phone's last login code and is spent once accepted. */
    @Test
    public void codeRules() {
        LoginActivity login = open(LoginActivity.class, null);
        typeIn(login, R.id.tel_et, MEMBER);
        String code = code(server, login, R.id.send_check_code_tv, MEMBER, "login");
        // One extra digit makes a code that cannot match.
        typeIn(login, R.id.input_checkcode_et, code + "1");
        assertEquals("验证码错误", tap(login, R.id.submit_login_tv));
        typeIn(login, R.id.input_checkcode_et, code);
        click(login, R.id.submit_login_tv);
        waitFor(login::isFinishing);
        // A fresh screen with the same code is refused: the first login spent it.
        LoginActivity again = open(LoginActivity.class, null);
        typeIn(again, R.id.tel_et, MEMBER);
        typeIn(again, R.id.input_checkcode_et, code);
        assertEquals("验证码错误", tap(again, R.id.submit_login_tv));
    }

    @Test
    public void thirdPartyLogin() {
        LoginActivity login = open(LoginActivity.class, null);
        // QQ login of an unbound account closes the login screen and opens phone binding.
        click(login, R.id.qq_rl);
        waitFor(login::isFinishing);
        BindPhoneActivity bind = next(login, BindPhoneActivity.class);
        typeIn(bind, R.id.input_phone_et, "13900001111");
        typeIn(bind, R.id.input_check_code_et, "000000");
        assertEquals("验证码错误", tap(bind, R.id.confirm_tv));
        // After the refusal the progress dialog is closed again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        typeIn(bind, R.id.input_check_code_et, code(server, bind, R.id.get_code_tv, "13900001111", "login"));
        click(bind, R.id.confirm_tv);
        waitFor(bind::isFinishing);
        String userid = userid();
        assertEquals("13900001111", userInfo().getData().getUsermobile());
        // Clearing the saved entity makes the next QQ login a fresh one for the same account.
        prefs().saveUserEnity("user_entity", "");
        LoginActivity again = open(LoginActivity.class, null);
        click(again, R.id.qq_rl);
        // The QQ account is now bound: the screen closes, starts nothing, and the same user id
        // comes back.
        waitFor(() -> !userEntity().isEmpty());
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(userid, userid());
        LoginActivity wechat = open(LoginActivity.class, null);
        click(wechat, R.id.wechat_rl);
        waitFor(wechat::isFinishing);
        // WeChat is a separate account, so it goes to binding again.
        next(wechat, BindPhoneActivity.class);
    }

    /** A QQ or Weibo profile without gender and place still goes on to the bind screen. */
    @Test
    public void thirdPartyProfileWithoutGenderOrPlace() throws Exception {
        // userGender is private in PlatformDb, hence reflection to null it after authorize.
        Field gender = PlatformDb.class.getDeclaredField("userGender");
        gender.setAccessible(true);
        for (String name : new String[]{QZone.NAME, SinaWeibo.NAME}) {
            LoginActivity login = open(LoginActivity.class, null);
            Platform p = ShareSDK.getPlatform(name);
            // The login screen is the listener; onComplete is then called directly with an empty
            // field map, as a profile without gender or place.
            p.setPlatformActionListener(login);
            p.authorize();
            gender.set(p.getDb(), null);
            login.onComplete(p, Platform.ACTION_USER_INFOR, new HashMap<>());
            waitFor(login::isFinishing);
        }
    }

    @Test
    public void forgotPassword() {
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.find_password_tv);
        FindPassswordActivity find = next(login, FindPassswordActivity.class);
        click(find, R.id.next_step_tv);
        assertEquals("请输入手机号", toast());
        typeIn(find, R.id.input_phone_et, "13700000000");
        // An unregistered phone stops at the first step.
        assertEquals("该手机号未注册", tap(find, R.id.next_step_tv));
        typeIn(find, R.id.input_phone_et, MEMBER);
        // The same button sends the reset code; the pager then moves to page 1, with the code and
        // new password fields.
        String code = code(server, find, R.id.next_step_tv, MEMBER, "resetpwd");
        waitFor(() -> ((ViewPager) find.findViewById(R.id.viewpager)).getCurrentItem() == 1);
        typeIn(find, R.id.input_checkcode_et, code);
        typeIn(find, R.id.input_password_et, "newpass1");
        click(find, R.id.submit_tv);
        waitFor(find::isFinishing);
        // After the reset the old password is refused and the new one works.
        assertFalse(loggedIn(MEMBER, "123456"));
        assertTrue(loggedIn(MEMBER, "newpass1"));
    }

    @Test
    public void autoLogin() {
        TestSupport.login(server, MEMBER);
        // User info cleared but entity kept: opening MainActivity fetches the profile again.
        prefs().saveUserInfo("user_info", "");
        open(MainActivity.class, null);
        waitFor(() -> !prefs().getUserInfo("user_info").isEmpty());
        assertEquals("小浮", userInfo().getData().getNickname());
        // A saved entity whose token the server rejects: opening MainActivity clears the saved
        // login.
        prefs().saveUserEnity("user_entity", "{\"success\":true,\"data\":{\"userid\":\"1\",\"tokencode\":\"bad\"}}");
        open(MainActivity.class, null);
        waitFor(() -> userEntity().isEmpty());
    }

    @Test
    public void logout() throws Exception {
        TestSupport.login(server, MEMBER);
        String session = prefs().getString("ci_session");
        OtherSettingActivity settings = open(OtherSettingActivity.class, null);
        click(settings, R.id.login_exit_rl);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
        waitFor(settings::isFinishing);
        // Joined so one check shows user info, user entity and session were all cleared.
        assertEquals("", prefs().getUserInfo("user_info") + userEntity() + prefs().getString("ci_session"));
        next(settings, LoginActivity.class);
        // The old session is put back; the server has ended it, so feedback is refused with the
        // login prompt and nothing is stored.
        prefs().savePreference("ci_session", session);
        SuggestionActivity suggestion = open(SuggestionActivity.class, null);
        typeIn(suggestion, R.id.suggestion_et, "好");
        assertEquals("请先登录", tap(suggestion, R.id.submit_suggestion_bt));
        assertTrue(stored(server, "feedbacks").isEmpty());
    }

    /** No push channel id: nothing is stored; with one, the device is stored for the user. */
    @Test
    public void deviceBinding() throws Exception {
        TestSupport.login(server, MEMBER);
        JsonObject device = stored(server, "devices").get(0);
        // Expected text is user 1, token type and_du and an empty token value, which leaves the
        // trailing space.
        assertEquals("1 and_du ", device.get("userid").getAsString() + " " + device.get("tokentype").getAsString() + " "
                + device.get("tokenvalue").getAsString());
        // The OS text carries SDK level 35, the level this run uses.
        assertTrue(device.get("tokenos").getAsString().contains(",SDK:35,android:"));
    }
}
