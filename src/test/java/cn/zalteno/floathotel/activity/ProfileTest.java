/*
 * Robolectric tests of the profile and settings screens, reached from the "mine" tab through
 * fromCenter, against the local test server. Each test starts logged in as MEMBER and checks three
 * places that must agree: the screen, the server's stored records read through stored and member,
 * and the cached user read through userInfo. The helpers imported from AccountTest open screens,
 * type, tap, read toasts and pass results back to the screen that asked, with answer. A change is
 * asserted on the server and in the cache only after the editing screen has finished and its
 * result has been passed back.
 */
package cn.zalteno.floathotel.activity;

import static cn.zalteno.floathotel.TestSupport.waitFor;
import static cn.zalteno.floathotel.activity.AccountTest.MEMBER;
import static cn.zalteno.floathotel.activity.AccountTest.answer;
import static cn.zalteno.floathotel.activity.AccountTest.click;
import static cn.zalteno.floathotel.activity.AccountTest.loggedIn;
import static cn.zalteno.floathotel.activity.AccountTest.next;
import static cn.zalteno.floathotel.activity.AccountTest.open;
import static cn.zalteno.floathotel.activity.AccountTest.prefs;
import static cn.zalteno.floathotel.activity.AccountTest.shown;
import static cn.zalteno.floathotel.activity.AccountTest.stored;
import static cn.zalteno.floathotel.activity.AccountTest.tap;
import static cn.zalteno.floathotel.activity.AccountTest.toast;
import static cn.zalteno.floathotel.activity.AccountTest.typeIn;
import static cn.zalteno.floathotel.activity.AccountTest.userInfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.ServerTest;
import cn.zalteno.floathotel.TestSupport;
import cn.zalteno.floathotel.entity.UserInfoResponse;
import cn.zalteno.floathotel.utils.JsonUtil;

/** Profile and settings screens, each test started logged in through the app's own log in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends ServerTest {

    @Before
    public void logIn() throws Exception {
        // Runs before every test, so each one begins logged in.
        TestSupport.login(server, MEMBER);
    }

    JsonObject member() throws Exception {
        // The first stored user on the server is read afresh on each call, so asserts see the
        // server's current data.
        return stored(server, "users").get(0);
    }

    String code(Activity a, int button, String phone, String type) {
        // The request goes through the shared helper, which is handed this test's server.
        return AccountTest.code(server, a, button, phone, type);
    }

    /** Opens the screen behind a row of the "mine" tab. */
    static <T extends Activity> T fromCenter(int row, Class<T> c) {
        MainActivity main = open(MainActivity.class, null);
        click(main, R.id.mine_rl);
        // The "mine" fragment's rows exist only after its transaction has run.
        main.getSupportFragmentManager().executePendingTransactions();
        click(main, row);
        return next(main, c);
    }

    /** The profile screen, once its card-type dictionary is cached. */
    static SettingActivity profile() {
        SettingActivity s = fromCenter(R.id.head_rl, SettingActivity.class);
        // Tests that read the ID type name depend on this cache being filled first.
        waitFor(() -> !prefs().getString("dictionaryResponse").isEmpty());
        return s;
    }

    static String popupText(PopupWindow p, int id) {
        return ((TextView) p.getContentView().findViewById(id)).getText().toString();
    }

    /** The first visit caches the dictionary and names the ID type from it. */
    @Test
    public void profileScreen() {
        SettingActivity s = profile();
        // The phone 13800138000 is shown with its middle four digits masked as 138****8000.
        assertEquals("小浮 138****8000 身份证 440101199001011234", shown(s, R.id.name_tv) + " " + shown(s, R.id.tel_tv) + " "
                + shown(s, R.id.card_type_tv) + " " + shown(s, R.id.card_number_tv));
    }

    /** A stored profile without an avatar opens the "mine" tab and the profile screen. */
    @Test
    public void profileWithoutAvatar() {
        UserInfoResponse u = userInfo();
        // Clearing the avatar in the cached profile checks that both screens still open without
        // one.
        u.getData().setUseravatar_middle(null);
        prefs().saveUserInfo("user_info", JsonUtil.toJson(u));
        assertEquals("小浮", shown(fromCenter(R.id.head_rl, SettingActivity.class), R.id.name_tv));
    }

    @Test
    public void changeAvatar() throws Exception {
        SettingActivity s = profile();
        click(s, R.id.change_head_rl);
        // A 40 by 30 PNG in the cache directory plays the photo the user picked.
        File photo = new File(s.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
        // The picker request is answered with RESULT_OK and the photo's file URI, as the system
        // would.
        shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The seed avatar path changes only after the upload succeeds and the cache is refreshed.
        waitFor(() -> !"static/avatar.png".equals(userInfo().getData().getUseravatar_middle()));
        String avatar = member().get("useravatar_middle").getAsString();
        assertEquals(avatar, userInfo().getData().getUseravatar_middle());
        byte[] jpeg = new URL("http://127.0.0.1:" + server.port() + "/static/" + avatar).openStream().readAllBytes();
        // The first two bytes 0xFF 0xD8 mark a JPEG, so the stored avatar is a JPEG even though a
        // PNG was picked.
        assertEquals(0xffd8, (jpeg[0] & 255) << 8 | jpeg[1] & 255);
    }

    @Test
    public void editNicknameAndIdNumber() throws Exception {
        SettingActivity s = profile();
        click(s, R.id.nickname_rl);
        UpdateInfoActivity edit = next(s, UpdateInfoActivity.class);
        assertEquals("小浮", shown(edit, R.id.update_info_et));
        // A nickname of only a space is refused.
        typeIn(edit, R.id.update_info_et, " ");
        click(edit, R.id.right_rl);
        // There is nothing to wait for, so the test sleeps and then drains the main looper,
        // letting any late reply arrive before it checks that nothing changed.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(edit.isFinishing());
        assertEquals("小浮", member().get("nickname").getAsString());
        typeIn(edit, R.id.update_info_et, "大浮");
        click(edit, R.id.right_rl);
        waitFor(edit::isFinishing);
        answer(s, edit);
        click(s, R.id.card_number_rl);
        UpdateInfoActivity id = next(s, UpdateInfoActivity.class);
        typeIn(id, R.id.update_info_et, "110101199202022222");
        click(id, R.id.right_rl);
        waitFor(id::isFinishing);
        answer(s, id);
        String both = "大浮 110101199202022222";
        assertEquals(both, shown(s, R.id.name_tv) + " " + shown(s, R.id.card_number_tv));
        // The new nickname and ID number reach the server and the cached profile as well as the
        // screen.
        assertEquals(both, member().get("nickname").getAsString() + " " + member().get("idcardno").getAsString());
        assertEquals(both, userInfo().getData().getNickname() + " " + userInfo().getData().getIdcardno());
    }

    @Test
    public void changePhone() throws Exception {
        SettingActivity s = profile();
        click(s, R.id.tel_rl);
        BindPhoneActivity bind = next(s, BindPhoneActivity.class);
        typeIn(bind, R.id.input_phone_et, "13900002222");
        // The code the server sent for the type "resetmobile" is fetched, and a wrong code is made
        // by appending a digit.
        String code = code(bind, R.id.get_code_tv, "13900002222", "resetmobile");
        typeIn(bind, R.id.input_check_code_et, code + "1");
        assertEquals("验证码错误", tap(bind, R.id.confirm_tv));
        typeIn(bind, R.id.input_check_code_et, code);
        click(bind, R.id.confirm_tv);
        waitFor(bind::isFinishing);
        answer(s, bind);
        // The new phone is masked the same way: 139****2222.
        assertEquals("139****2222", shown(s, R.id.tel_tv));
        assertEquals("13900002222", member().get("usermobile").getAsString());
        assertEquals("13900002222", userInfo().getData().getUsermobile());
    }

    @Test
    public void chooseIdType() throws Exception {
        SettingActivity s = profile();
        click(s, R.id.card_rl);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // The dialog lists four ID types; position 1 is 护照, which the server stores as type "2".
        assertEquals(4, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        waitFor(() -> "护照".equals(shown(s, R.id.card_type_tv)));
        assertEquals("2", member().get("idcardtype").getAsString());
        // A new profile screen still shows 护照, so the choice reached the stored data that screen
        // reads.
        assertEquals("护照", shown(open(SettingActivity.class, null), R.id.card_type_tv));
    }

    @Test
    public void resetPasswordFromProfile() {
        SettingActivity s = profile();
        click(s, R.id.reset_password_rl);
        // Resetting the password first asks for confirmation in a dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
        waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
        ResetPasswordActivity reset = next(s, ResetPasswordActivity.class);
        click(reset, R.id.update_password_bt);
        assertEquals("请输入验证码", toast());
        // The code is the last one the server sent to MEMBER for "resetpwd".
        typeIn(reset, R.id.input_check_code_et, server.lastCode(MEMBER, "resetpwd"));
        typeIn(reset, R.id.input_password_et, "abc999");
        click(reset, R.id.update_password_bt);
        waitFor(reset::isFinishing);
        next(reset, LoginActivity.class);
        // The new password works for a fresh login.
        assertTrue(loggedIn(MEMBER, "abc999"));
    }

    @Test
    public void clearCache() throws Exception {
        // A 3072-byte file in the cache directory is 3.0KB on its own.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pages");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "a.bin"))) {
            out.write(new byte[3072]);
        }
        OtherSettingActivity o = fromCenter(R.id.setting_rl, OtherSettingActivity.class);
        // The pattern allows 3.0 to 9.9KB, so other cached files may add to the total.
        assertTrue(shown(o, R.id.cache_tv).matches("[3-9]\\.\\dKB"));
        click(o, R.id.clear_cache_rl);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
        waitFor(() -> {
            // Each poll advances the main looper by one second, so delayed posts from the clearing
            // are run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return "0M".equals(shown(o, R.id.cache_tv));
        });
        assertFalse(dir.exists());
    }

    @Test
    public void checkForUpdate() throws Exception {
        // External storage is marked mounted before the update download runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        OtherSettingActivity o = fromCenter(R.id.setting_rl, OtherSettingActivity.class);
        click(o, R.id.version_update_rl);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("1. 新增积分兑换优惠券\n2. 优化预订流程", popupText(pop, R.id.tv_desc));
        pop.getContentView().findViewById(R.id.bt_yes).performClick();
        waitFor(() -> !pop.isShowing());
        // The download reaches 100%, but the package fails its check, and the yes button stays
        // disabled.
        assertEquals("下载进度：100.0%", popupText(pop, R.id.tv_update_pro));
        assertEquals("安装包校验失败", toast());
        assertFalse(pop.getContentView().findViewById(R.id.bt_yes).isEnabled());
        // Raising the installed version name to 2.0.0 makes the same check report that the app is
        // up to date.
        shadowOf(o.getPackageManager()).getInternalMutablePackageInfo(o.getPackageName()).versionName = "2.0.0";
        assertEquals("已是最新版本", tap(o, R.id.version_update_rl));
    }

    @Test
    public void feedback() throws Exception {
        OtherSettingActivity o = fromCenter(R.id.setting_rl, OtherSettingActivity.class);
        click(o, R.id.suggestion_rl);
        SuggestionActivity f = next(o, SuggestionActivity.class);
        click(f, R.id.submit_suggestion_bt);
        assertEquals("请输入反馈问题与意见", toast());
        typeIn(f, R.id.suggestion_et, "早餐可以更丰富");
        click(f, R.id.submit_suggestion_bt);
        waitFor(f::isFinishing);
        JsonObject fb = stored(server, "feedbacks").get(0);
        // The stored feedback carries user id 1 and the text as typed.
        assertEquals("1 早餐可以更丰富", fb.get("userid").getAsString() + " " + fb.get("content").getAsString());
    }

    /** Binds an online card, then an offline one; the screen shows the card after the next auto-login. */
    @Test
    public void memberCard() throws Exception {
        JsonObject fee = member().getAsJsonObject("fee");
        // The loop binds an online card first, then an offline one, each from a fresh card screen.
        for (int option : new int[] {R.id.online_ll, R.id.outline_ll}) {
            VipCardActivity v = fromCenter(R.id.vip_card_rl, VipCardActivity.class);
            click(v, R.id.bind_tv);
            ShadowDialog.getLatestDialog().findViewById(option).performClick();
            BindCardActivity b = next(v, BindCardActivity.class);
            // Choosing the online option hides online_ll on the bind screen; the offline option
            // shows it.
            assertEquals(option == R.id.online_ll ? View.GONE : View.VISIBLE, b.findViewById(R.id.online_ll).getVisibility());
            typeIn(b, R.id.tel_et, MEMBER);
            typeIn(b, R.id.check_code_et, code(b, R.id.get_code_tv, MEMBER, "bindcard"));
            if (option == R.id.outline_ll) {
                // An offline card needs a card number; a wrong password is then refused before the
                // right one is typed.
                assertEquals("请输入卡号", tap(b, R.id.submit_bt));
                typeIn(b, R.id.card_number_et, "80010002");
                typeIn(b, R.id.password_et, "123456");
                assertEquals("卡号或密码错误", tap(b, R.id.submit_bt));
                typeIn(b, R.id.password_et, "654321");
            }
            click(b, R.id.submit_bt);
            waitFor(b::isFinishing);
            // The online bind records card type APP with a generated number; the offline bind
            // records LDC with the number typed.
            assertEquals(option == R.id.online_ll ? "APP 8800000001" : "LDC 80010002",
                    fee.get("outcardtype").getAsString() + " " + fee.get("outcardid").getAsString());
        }
        open(MainActivity.class, null);
        // Opening the main screen refreshes the cached user until it holds the offline card type
        // LDC.
        waitFor(() -> "LDC".equals(userInfo().getData().getFee().getOutcardtype()));
        VipCardActivity v = fromCenter(R.id.vip_card_rl, VipCardActivity.class);
        assertEquals("金卡会员 类型：线下会员卡 卡号：80010002", shown(v, R.id.card_name_tv) + " " + shown(v, R.id.card_type_tv) + " "
                + shown(v, R.id.card_number_tv));
    }
}
