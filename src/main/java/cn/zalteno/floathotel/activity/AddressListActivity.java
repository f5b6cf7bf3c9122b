/*
 * Asks for READ_CONTACTS when created and, once it is granted, reads the phone rows sorted by
 * display name. It fills a SortModel list and a parallel list of name/number maps for a
 * SimpleAdapter in the same loop, so a tapped position indexes contacts directly. That SortModel
 * is returned as the activity result. The permission answer reaches PermissionGen through
 * BaseActivity.onRequestPermissionsResult; the two methods below are marked with this request
 * code.
 */
package cn.zalteno.floathotel.activity;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.contact.SortModel;
import cn.zalteno.floathotel.permission.PermissionFail;
import cn.zalteno.floathotel.permission.PermissionGen;
import cn.zalteno.floathotel.permission.PermissionSuccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the phone's contacts; a tapped one is returned as extra "sortModel" (SortModel).
 */
public class AddressListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The request and both annotations use this code; all three must match.
     */
    private static final int REQUEST_READ_CONTACTS = 26;
    private RelativeLayout back_rl;
    private TextView common_title_tv;
    private ListView listView;
    private List<SortModel> contacts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        initView();
        PermissionGen.with(this).addRequestCode(REQUEST_READ_CONTACTS)
                .permissions(Manifest.permission.READ_CONTACTS).request();
    }

    private void initView() {
        back_rl = (RelativeLayout) findViewById(R.id.back_rl);
        back_rl.setOnClickListener(this);
        common_title_tv = (TextView) findViewById(R.id.common_title_tv);
        common_title_tv.setText("手机通讯录");
        listView = (ListView) findViewById(R.id.address_lv);
        // no_data_tv shows while the list has no adapter or no rows, which covers a denied
        // permission.
        listView.setEmptyView(findViewById(R.id.no_data_tv));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position matches contacts because rows and contacts are filled in the same
                // order.
                intent.putExtra("sortModel", contacts.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @PermissionSuccess(requestCode = REQUEST_READ_CONTACTS)
    public void loadContacts() {
        // Cleared first so a second successful grant does not append duplicates.
        contacts.clear();
        List<Map<String, String>> rows = new ArrayList<>();
        // One row per stored phone number, so a person with two numbers appears twice; the
        // projection order makes column 0 the name and column 1 the number.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                SortModel sortModel = new SortModel();
                sortModel.name = cursor.getString(0);
                // Stored numbers may hold spaces or dashes ("138 0013 8000").
                String number = cursor.getString(1);
                // e.g. "138-0013" becomes "1380013"; a null number is stored as an empty string.
                sortModel.number = number == null ? "" : number.replaceAll("[\\s-]", "");
                contacts.add(sortModel);
                Map<String, String> row = new HashMap<>();
                row.put("name", sortModel.name);
                row.put("number", sortModel.number);
                rows.add(row);
            }
            cursor.close();
        }
        // A null cursor still sets an adapter, with no rows, so the empty view shows.
        listView.setAdapter(new SimpleAdapter(this, rows, R.layout.item_address_list,
                new String[]{"name", "number"}, new int[]{R.id.name_tv, R.id.number_tv}));
    }

    @PermissionFail(requestCode = REQUEST_READ_CONTACTS)
    public void failLoadContacts() {
        showToast("读取通讯录失败");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rl:
                finish();
                break;
        }
    }
}
