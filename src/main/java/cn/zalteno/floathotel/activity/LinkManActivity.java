/*
 * Shows the user's saved contacts, loaded once from the server through HttpManager into a list
 * that the RecyclerView adapter displays. Tapping a row either opens AddLinkManActivity to edit
 * that contact or, when the launching intent sets isChooseLinkman, hands the tapped entity back to
 * the caller and closes. Add, edit and delete results come back through onActivityResult, which
 * patches linkManEntities, pushes it to the adapter again with setLists and shows or hides the
 * empty-state label.
 */
package cn.zalteno.floathotel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.adapter.LinkManAdapter;
import cn.zalteno.floathotel.constants.Api;
import cn.zalteno.floathotel.entity.AddLinkManResponse;
import cn.zalteno.floathotel.entity.LinkManEntity;
import cn.zalteno.floathotel.entity.LinkManListResponse;
import cn.zalteno.floathotel.manager.HttpManager;

import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LinkManActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerview;
    private RelativeLayout back_rl;
    /**
     * Request codes for the add and edit screens; 45 is also compared against the result code
     * further down to detect a deletion.
     */
    public final static int ADD_LINK_MAN = 44;
    public final static int UPDATE_LINK_MAN = 45;
    /**
     * Backing list shared with the adapter. The edit branch replaces this reference with a rebuilt
     * list, so every change is followed by setLists to keep the adapter pointed at the current
     * list.
     */
    private List<LinkManEntity> linkManEntities = new ArrayList<>();
    private LinkManAdapter linkManAdapter;
    private TextView no_data_tv, add_link_man_tv, common_title_tv;
    /**
     * Stays false when the intent has no extras or lacks the key, because getBoolean defaults to
     * false.
     */
    private boolean isChooseLinkman;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_man);
        initView();
    }

    private void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isChooseLinkman = bundle.getBoolean("isChooseLinkman");
        }
        common_title_tv = (TextView) findViewById(R.id.common_title_tv);
        common_title_tv.setText("常驻联系人");
        no_data_tv = (TextView) findViewById(R.id.no_data_tv);
        add_link_man_tv = (TextView) findViewById(R.id.add_link_man_tv);
        add_link_man_tv.setOnClickListener(this);

        back_rl = (RelativeLayout) findViewById(R.id.back_rl);
        back_rl.setOnClickListener(this);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        linkManAdapter = new LinkManAdapter(this, linkManEntities);
        recyclerview.setAdapter(linkManAdapter);
        // The request is asynchronous, so the click listener below is in place long before any
        // rows arrive.
        getLinkManList();
        linkManAdapter.setOnItemClickLitener(new LinkManAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Browse mode opens the editor for the tapped contact and waits for a result under
                // UPDATE_LINK_MAN; choose mode skips editing entirely.
                if (!isChooseLinkman) {
                    Intent intent = new Intent(LinkManActivity.this, AddLinkManActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("linkManEntity", linkManEntities.get(position));
                    intent.putExtras(bundle);
                    startActivityForResult(intent, UPDATE_LINK_MAN);
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("linkManEntity", linkManEntities.get(position));
                    intent.putExtras(bundle);
                    // The caller reads the chosen contact from the "linkManEntity" extra of this
                    // result.
                    setResult(RESULT_OK, intent);
                    finish();

                }

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    /**
     * Posts the two fixed form fields and appends the returned rows to whatever linkManEntities
     * already holds; it is called only from initView.
     */
    private void getLinkManList() {
        Map<String, String> params = new HashMap<>();
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");
        HttpManager.postAsync("http://booking-api.example/" + Api.LINK_MAN_LIST_ACTION, params, new HttpManager.ResultCallback<LinkManListResponse>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showLoadingDialog();
            }

            @Override
            public void onError(Request request, Exception e) {
                // On a network failure the empty-state label is left untouched, so an empty list
                // shows no message.
                dismissLoadingDialog();

            }

            @Override
            public void onResponse(LinkManListResponse response) {
                // A response that reports success but carries no data or rows adds nothing and
                // falls through to the empty check.
                if (response.isSuccess()) {
                    if (response.getData() != null) {
                        if (response.getData().getRows() != null) {
                            linkManEntities.addAll(response.getData().getRows());
                            linkManAdapter.setLists(linkManEntities);
                        }
                    }
                } else {
                    showToast(response.getMessage());
                }
                // The label is only ever made visible here, never hidden, since this runs once
                // when the list starts empty.
                if (linkManEntities.size() == 0) {
                    no_data_tv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rl:
                finish();
                break;
            case R.id.add_link_man_tv:
                startActivityForResult(new Intent(this, AddLinkManActivity.class), ADD_LINK_MAN);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A newly created contact is appended to the end of the list rather than placed by any
        // ordering.
        if (requestCode == ADD_LINK_MAN && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                AddLinkManResponse addLinkManResponse = (AddLinkManResponse) bundle.getSerializable("addLinkManResponse");
                if (addLinkManResponse != null && addLinkManResponse.getData() != null) {
                    linkManEntities.add(addLinkManResponse.getData());
                    linkManAdapter.setLists(linkManEntities);
                }
            }
            // Rechecked on every successful add result, because an add result without data still
            // leaves the list unchanged and possibly empty.
            if (linkManEntities.size() == 0) {
                no_data_tv.setVisibility(View.VISIBLE);
            } else {
                no_data_tv.setVisibility(View.GONE);
            }
        }

        if (requestCode == UPDATE_LINK_MAN) {
            if (resultCode == RESULT_OK) {
                // Rebuilds the list in its original order, swapping in the edited entity wherever
                // contactid matches. For example [A, B, C] with an edited B' carrying B's id
                // becomes [A, B', C].
                List<LinkManEntity> list = new ArrayList<>();
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    AddLinkManResponse addLinkManResponse = (AddLinkManResponse) bundle.getSerializable("addLinkManResponse");
                    if (addLinkManResponse != null && addLinkManResponse.getData() != null) {
                        for (LinkManEntity linkManEntity : linkManEntities) {
                            if (linkManEntity.getContactid().equals(addLinkManResponse.getData().getContactid())) {
                                list.add(addLinkManResponse.getData());
                            } else {
                                list.add(linkManEntity);
                            }
                        }

                        // The field now points to the new list, so the next setLists call and
                        // every later change act on the rebuilt copy.
                        linkManEntities = list;
                        linkManAdapter.setLists(list);
                    }
                }
            }
            // A result code of UPDATE_LINK_MAN means the edit screen deleted the contact.
            if (resultCode == UPDATE_LINK_MAN) {
                // Removes each entry whose contactid matches; the iterator's own remove is used so
                // the list can shrink during the loop without a ConcurrentModificationException.
                String contactId = data.getExtras().getString("contactid");
                Iterator<LinkManEntity> iterator = linkManEntities.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getContactid().equals(contactId)) {
                        iterator.remove();
                    }
                }
                linkManAdapter.setLists(linkManEntities);
                // Deleting the last contact brings back the empty-state label.
                if (linkManEntities.size() == 0) {
                    no_data_tv.setVisibility(View.VISIBLE);
                } else {
                    no_data_tv.setVisibility(View.GONE);
                }
            }
        }
    }
}
