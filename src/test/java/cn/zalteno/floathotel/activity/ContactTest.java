/*
 * Robolectric tests that drive the contact list, the contact editor and the phone-book import end
 * to end against the server held in the inherited server field. Each test starts logged in. list()
 * builds and loads LinkManActivity, and rows() forces a layout and reads each row's three fields.
 * tap() clicks a row, next() builds whatever screen the last one started, and back() hands a
 * finished child's result to its parent. edit and delete combine these into full open, change and
 * save round trips, and sameAsServer checks the shown list against a freshly loaded one. Phones
 * answers contact queries with a fixed two-entry book.
 */
package cn.zalteno.floathotel.activity;

import static cn.zalteno.floathotel.TestSupport.text;
import static cn.zalteno.floathotel.TestSupport.type;
import static cn.zalteno.floathotel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.ServerTest;
import cn.zalteno.floathotel.TestSupport;
import cn.zalteno.floathotel.entity.AddLinkManResponse;
import cn.zalteno.floathotel.manager.PreferenceManager;

/** Contact screens, run against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest extends ServerTest {
    /**
     * The two rows the logged-in account's list shows, in rows() format (name, mobile and card
     * number joined by single spaces), with LI listed first.
     */
    private static final String LI = "李四 13900139000 E12345678", ZHANG = "张三 13800138000 440101199001011234";

    @Before
    public void logIn() throws Exception {
        // The account whose contacts are LI and ZHANG; one test later switches to an account that
        // has none.
        TestSupport.login(server, "13800138000");
    }

    /** The phone's contact book (already in name order): display name and number, in the columns asked for. */
    public static class Phones extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor's columns are whatever projection the caller asked for, so the screen
            // reads the values by the names it requested.
            MatrixCursor c = new MatrixCursor(projection);
            String[][] book = {{"Amy", "139 0013 9001"}, {"Bob", "137-0013-7002"}};
            for (String[] p : book) {
                // When the number is the first column asked for, each row is swapped to number
                // then name. Otherwise it is given as name then number. Selection, args and sort
                // are ignored. The numbers keep their spaces and dashes, so any stripping seen in
                // the import test is the app's.
                c.addRow(projection[0].equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? new Object[]{p[1], p[0]} : p);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Opens the screen the given one started last. */
    static <T extends Activity> T next(Activity from, Class<T> c) {
        // getNextStartedActivity takes the recorded intent off the list, so a second call for the
        // same start yields null and fails on getComponent. setup() runs the activity through
        // create, start and resume.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** Waits until the child closes and hands its result to the parent. */
    static void back(Activity parent, Activity child) {
        // The result code and result intent are only final once the child is finishing.
        waitFor(child::isFinishing);
        // Passing the child's own starting intent lets the parent's shadow match it to the
        // recorded start-for-result and recover its request code before calling onActivityResult.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The contact rows as shown: "name mobile cardno". */
    static List<String> rows(Activity a) {
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        // Nothing is laid out on its own here, so the list is measured and laid out at 480 by 4000
        // px. That is tall enough for every row in these tests to get a view holder, where an
        // off-screen position would return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View v = rv.findViewHolderForAdapterPosition(i).itemView;
            out.add(text(v, R.id.name_tv) + " " + text(v, R.id.mobile_tv) + " " + text(v, R.id.card_no_tv));
        }
        return out;
    }

    static void tap(Activity a, int position) {
        // Called for its layout side effect, so the holder at position exists before it is
        // clicked.
        rows(a);
        ((RecyclerView) a.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** A freshly loaded contact list: what the server holds. */
    static LinkManActivity list() {
        LinkManActivity a = Robolectric.buildActivity(LinkManActivity.class).setup().get();
        // Loading ends either with rows or with the empty hint; an account with no contacts never
        // gets rows, so waiting on rows alone would not end.
        waitFor(() -> rows(a).size() > 0 || a.findViewById(R.id.no_data_tv).isShown());
        return a;
    }

    /** The shown list holds what the server holds (a new contact is appended, the server lists it first). */
    static void sameAsServer(LinkManActivity a) {
        // held comes from a second LinkManActivity loaded from the server. Sorting both makes
        // order irrelevant, but a missing, extra or changed row still fails.
        List<String> shown = rows(a), held = rows(list());
        Collections.sort(shown);
        Collections.sort(held);
        assertEquals(held, shown);
    }

    /** A finger on the wheel from y0 to y1, then the frames the screen draws while it settles. */
    static void touch(View wheel, float y0, float y1) {
        // All three events share the down time t. The move comes at t+1000 and the up at t+2000,
        // both at y1, so the gesture ends where the move left the finger.
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 100, y1, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 100, y1, 0));
        View r = wheel.getRootView();
        // An offscreen bitmap the size of the root view, so the whole screen can be drawn without
        // a real surface.
        Canvas c = new Canvas(Bitmap.createBitmap(r.getWidth(), r.getHeight(), Bitmap.Config.ARGB_8888));
        // 25 steps of 20 ms advance the main looper by 500 ms in all, with a draw after each step,
        // so any settling work that happens during drawing also runs.
        for (int k = 0; k < 25; k++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            r.draw(c);
        }
    }

    /** Opens the editor for a row, checks its fields, types a new value into one and saves. */
    static void edit(LinkManActivity links, int row, String shown, String card, int field, String value) {
        tap(links, row);
        AddLinkManActivity e = next(links, AddLinkManActivity.class);
        // card_tv is filled once the card types have loaded; waiting on it makes the following
        // check see the finished form.
        waitFor(() -> !text(root(e), R.id.card_tv).isEmpty());
        // For LI with card type 护照 the expected text is "李四 13900139000 E12345678 护照 删除". In edit
        // mode the top-right label reads 删除, where a new contact's form reads 通讯录.
        assertEquals(shown + " " + card + " 删除", text(root(e), R.id.link_name_et) + " " + text(root(e), R.id.link_tel_et) + " "
                + text(root(e), R.id.card_number_et) + " " + text(root(e), R.id.card_tv) + " " + text(root(e), R.id.right_tv));
        // field is the view id of the input to overwrite, and value replaces its text.
        type(root(e), field, value);
        e.findViewById(R.id.submit_tv).performClick();
        back(links, e);
    }

    static void delete(LinkManActivity links, int row) {
        tap(links, row);
        AddLinkManActivity e = next(links, AddLinkManActivity.class);
        // In edit mode the top-right control deletes the contact, with no confirmation step here.
        e.findViewById(R.id.right_rl).performClick();
        back(links, e);
    }

    @Test
    public void listsContactsFromMyCenterAndHintsWhenNone() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mine_rl).performClick();
        // Runs the pending tab switch now, so the "mine" fragment and its linkman_rl view exist
        // before they are looked up.
        main.getSupportFragmentManager().executePendingTransactions();
        main.findViewById(R.id.linkman_rl).performClick();
        LinkManActivity links = next(main, LinkManActivity.class);
        waitFor(() -> rows(links).size() > 0);
        assertEquals(Arrays.asList(LI, ZHANG), rows(links));
        assertFalse(links.findViewById(R.id.no_data_tv).isShown());

        // An account with no contacts: the freshly loaded list must be empty and show the hint.
        TestSupport.login(server, "13700000001");
        LinkManActivity none = list();
        assertTrue(rows(none).isEmpty() && none.findViewById(R.id.no_data_tv).isShown());
    }

    @Test
    public void chosenContactFillsTheOrderForm() {
        OrderRoomActivity order = Robolectric.buildActivity(OrderRoomActivity.class).setup().get();
        order.findViewById(R.id.link_list_tv).performClick();
        LinkManActivity links = next(order, LinkManActivity.class);
        waitFor(() -> rows(links).size() == 2);
        // Row 1 is ZHANG. When the list was opened from the order form, a tap returns the contact
        // instead of opening the editor, as the next two assertions show.
        tap(links, 1);
        assertTrue(links.isFinishing() && shadowOf(links).getNextStartedActivity() == null);
        assertEquals(Activity.RESULT_OK, shadowOf(links).getResultCode());
        back(order, links);
        assertEquals("张三 13800138000", text(root(order), R.id.name_et) + " " + text(root(order), R.id.tel_et));
    }

    @Test
    public void addsContactWithCardTypePickedOnTheWheel() {
        LinkManActivity links = list();
        links.findViewById(R.id.add_link_man_tv).performClick();
        AddLinkManActivity add = next(links, AddLinkManActivity.class);
        waitFor(() -> !text(root(add), R.id.card_tv).isEmpty());
        // A new contact's form defaults to the first card type, 身份证, and offers 通讯录 at the top
        // right.
        assertEquals("身份证 通讯录", text(root(add), R.id.card_tv) + " " + text(root(add), R.id.right_tv));
        add.findViewById(R.id.card_type_rl).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        View wheel = picker.findViewById(R.id.wheelview);
        waitFor(() -> wheel.getHeight() > 0);
        // The wheel is treated as five equal rows with the selection in the middle. For a height
        // of 500 px, middle is 250 and row is 100.
        float middle = wheel.getHeight() / 2f, row = wheel.getHeight() / 5f;
        // Dragging up by one row moves the selection one entry down, from 身份证 to 护照.
        touch(wheel, middle, middle - row);
        assertEquals("护照", text(root(add), R.id.card_tv));
        // A touch without movement two rows below the middle (450 in the example) selects the
        // entry shown there, 港澳通行证.
        touch(wheel, middle + 2 * row, middle + 2 * row);
        assertEquals("港澳通行证", text(root(add), R.id.card_tv));
        picker.findViewById(R.id.btn_confirm).performClick();

        type(root(add), R.id.link_name_et, "王五");
        // A ten-digit number, so the save is refused with a toast and the form stays open.
        type(root(add), R.id.link_tel_et, "1370013700");
        type(root(add), R.id.card_number_et, "G1234567");
        add.findViewById(R.id.submit_tv).performClick();
        assertEquals("手机格式有误", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        type(root(add), R.id.link_tel_et, "13700137000");
        add.findViewById(R.id.submit_tv).performClick();
        back(links, add);
        // The new contact is appended at the end of the shown list.
        assertEquals(Arrays.asList(LI, ZHANG, "王五 13700137000 G1234567"), rows(links));
        sameAsServer(links);

        // the card types are cached now: the next editor shows them at once, asking nothing
        assertTrue(new PreferenceManager(links).getString("dictionaryResponse").contains("港澳通行证"));
        AddLinkManActivity cached = Robolectric.buildActivity(AddLinkManActivity.class).setup().get();
        // The progress dialog inherited from BaseActivity stays hidden because the card types come
        // from the cached preference.
        assertFalse(((BaseActivity) cached).dialog.isShowing());
        assertEquals("身份证", text(root(cached), R.id.card_tv));
        // The server lists the new contact first, so row 0 of a fresh list is 王五. Its editor must
        // show the chosen card type; saving the name unchanged is accepted.
        edit(list(), 0, "王五 13700137000 G1234567", "港澳通行证", R.id.link_name_et, "王五");
    }

    @Test
    public void editsAndDeletesKeepTheListAsTheServerHoldsIt() {
        LinkManActivity links = list();
        // first editor: the card types arrive after the form is filled
        edit(links, 0, LI, "护照", R.id.link_name_et, "李小四");
        assertEquals(Arrays.asList("李小四 13900139000 E12345678", ZHANG), rows(links));
        sameAsServer(links);
        // a save answered without the contact leaves the list as it was
        tap(links, 0);
        Intent editor = shadowOf(links).getNextStartedActivity();
        // Delivers a save result whose AddLinkManResponse carries no contact, without running the
        // editor at all.
        shadowOf(links).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("addLinkManResponse", new AddLinkManResponse()));
        sameAsServer(links);
        // Changes only the phone of the renamed first contact.
        edit(links, 0, "李小四 13900139000 E12345678", "护照", R.id.link_tel_et, "13900139999");
        sameAsServer(links);
        // Removes ZHANG, leaving the single edited contact.
        delete(links, 1);
        assertEquals(Arrays.asList("李小四 13900139999 E12345678"), rows(links));
        sameAsServer(links);
        assertFalse(links.findViewById(R.id.no_data_tv).isShown());
        // Deleting the last contact leaves no rows and shows the empty hint.
        delete(links, 0);
        assertTrue(rows(links).isEmpty() && links.findViewById(R.id.no_data_tv).isShown());
    }

    @Test
    public void contactDeletedElsewhereIsRefusedAndTheEditorStays() {
        LinkManActivity links = list();
        // Opens the editor for ZHANG and keeps it open while the contact is removed through a
        // second list.
        tap(links, 1);
        AddLinkManActivity stale = next(links, AddLinkManActivity.class);
        delete(list(), 1);
        stale.findViewById(R.id.submit_tv).performClick();
        waitFor(() -> "联系人不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The count is taken because the next toast has the same text, so only a rise in the count
        // shows it appeared.
        int toasts = ShadowToast.shownToastCount();
        stale.findViewById(R.id.right_rl).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("联系人不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(stale.isFinishing());
        // The first list was not reloaded, so it still shows both contacts.
        assertEquals(Arrays.asList(LI, ZHANG), rows(links));
    }

    @Test
    public void importsNameAndNumberFromThePhoneContacts() {
        // Registers Phones under the contacts authority, so the app's contact queries reach it.
        Robolectric.setupContentProvider(Phones.class, ContactsContract.AUTHORITY);
        LinkManActivity links = list();
        links.findViewById(R.id.add_link_man_tv).performClick();
        AddLinkManActivity add = next(links, AddLinkManActivity.class);
        // In add mode the top-right control opens the phone-book screen.
        add.findViewById(R.id.right_rl).performClick();
        AddressListActivity denied = next(add, AddressListActivity.class);
        String[] asked = shadowOf(denied).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.READ_CONTACTS), Arrays.asList(asked));
        // Delivers a denial under request code 26; the screen then shows a toast and its empty
        // hint.
        denied.onRequestPermissionsResult(26, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("读取通讯录失败", ShadowToast.getTextOfLatestToast());
        assertTrue(denied.findViewById(R.id.no_data_tv).isShown());

        // With the permission already granted, the next phone-book screen reads the contacts
        // straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        add.findViewById(R.id.right_rl).performClick();
        AddressListActivity book = next(add, AddressListActivity.class);
        ListView lv = book.findViewById(R.id.address_lv);
        // The second entry is Bob, with "137-0013-7002" shown as "13700137002".
        assertEquals("Bob 13700137002", text(lv.getChildAt(1), R.id.name_tv) + " " + text(lv.getChildAt(1), R.id.number_tv));
        // Clicking position 1 picks Bob and finishes the screen with his name and number.
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        back(add, book);
        assertEquals("Bob 13700137002", text(root(add), R.id.link_name_et) + " " + text(root(add), R.id.link_tel_et));
    }
}
