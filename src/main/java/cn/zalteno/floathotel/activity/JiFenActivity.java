/*
 * Shows the user's points balance and a paged history of point records. initView parses the cached
 * user-info JSON from preferences, if there is any, to fill the balance. It then sets up the title
 * bar with a rules button, binds JifenAdapter to the shared jifenEntities list and loads page 1.
 * Load-more raises page and calls getData. Each successful page is appended to the list, while
 * errors, failed responses or missing data step page back. An empty-state label appears when the
 * accumulated list is still empty after a response.
 */
package cn.zalteno.floathotel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.adapter.JifenAdapter;
import cn.zalteno.floathotel.constants.Api;
import cn.zalteno.floathotel.entity.JifenEntity;
import cn.zalteno.floathotel.entity.JifenResponse;
import cn.zalteno.floathotel.entity.UserInfoResponse;
import cn.zalteno.floathotel.manager.HttpManager;
import cn.zalteno.floathotel.manager.PreferenceManager;
import cn.zalteno.floathotel.utils.JsonUtil;
import cn.zalteno.floathotel.utils.StringUtil;
import cn.zalteno.floathotel.widget.DividerItemDecoration;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JiFenActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout back_rl;
    private TextView common_title_tv;
    private XRecyclerView xrecyclerview;
    /**
     * Shared with jifenAdapter; each page's rows are appended, so the list holds every page loaded
     * so far.
     */
    private List<JifenEntity> jifenEntities = new ArrayList<JifenEntity>();
    private JifenAdapter jifenAdapter;
    private int page = 1;
    private TextView all_jifen_tv;
    PreferenceManager preferenceManager;
    /**
     * Parsed once in initView from preferences. It stays null when nothing is cached, and the
     * balance view then keeps its layout text.
     */
    UserInfoResponse userInfoResponse;
    private TextView no_data_tv;
    private RelativeLayout right_rl;
    private TextView right_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ji_fen);
        initView();
    }

    private void initView() {
        preferenceManager = new PreferenceManager(this);
        // User info is stored as JSON text under the user_info key and is parsed only when
        // non-empty.
        String userJson = preferenceManager.getUserInfo("user_info");
        if (!StringUtil.isNullOrEmpty(userJson)) {
            userInfoResponse = JsonUtil.read2Object(userJson, UserInfoResponse.class);
        }
        common_title_tv = (TextView) findViewById(R.id.common_title_tv);
        common_title_tv.setText("我的积分");
        all_jifen_tv = (TextView) findViewById(R.id.all_jifen_tv);
        no_data_tv = (TextView) findViewById(R.id.no_data_tv);
        right_tv = (TextView) findViewById(R.id.right_tv);
        right_tv.setText("积分规则");
        back_rl = (RelativeLayout) findViewById(R.id.back_rl);
        back_rl.setOnClickListener(this);
        right_rl = (RelativeLayout) findViewById(R.id.right_rl);
        // The right-hand title button is made visible and wired to open the points rules in
        // WebviewActivity.
        right_rl.setVisibility(View.VISIBLE);
        right_rl.setOnClickListener(this);
        xrecyclerview = (XRecyclerView) findViewById(R.id.xrecyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xrecyclerview.setPullRefreshEnabled(false);
        xrecyclerview.setLayoutManager(layoutManager);
        xrecyclerview.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        jifenAdapter = new JifenAdapter(this, jifenEntities);
        xrecyclerview.setAdapter(jifenAdapter);
        xrecyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh does nothing; pull-to-refresh is disabled, so paging only moves forward
                // through load-more.
                xrecyclerview.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void onLoadMore() {
                xrecyclerview.post(new Runnable() {
                    @Override
                    public void run() {
                        // The page goes up before the request. getData's failure paths bring it
                        // back, for example from 2 to 1, so the same page is retried.
                        page++;
                        getData();
                    }
                });
            }
        });
        // Points balance from the cached user info.
        if (userInfoResponse != null && userInfoResponse.getData() != null) {
            // Each level is null-checked, so partial user info leaves the balance untouched
            // instead of throwing.
            if (userInfoResponse.getData().getFee() != null) {
                all_jifen_tv.setText(userInfoResponse.getData().getFee().getPointnum());
            }
        }
        getData();
    }

    private void getData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");
        // Only the page number and the two fixed format fields are sent; no filter fields are
        // added here.
        params.put("page", String.valueOf(page));
        HttpManager.postAsync("http://booking-service.example/" + Api.JIFEN_LIST_ACTION, params, new HttpManager.ResultCallback<JifenResponse>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showLoadingDialog();
            }

            @Override
            public void onError(Request request, Exception e) {
                // A network error closes the dialog, undoes the page increment and ends the
                // footer's loading state without telling the user.
                dismissLoadingDialog();
                page--;
                xrecyclerview.loadMoreComplete();
            }

            @Override
            public void onResponse(JifenResponse response) {
                // A failed response or one without data counts as no page loaded, so page is
                // stepped back and the same page is asked for next time.
                if (response.isSuccess() && response.getData() != null) {
                    jifenEntities.addAll(response.getData().getRows());
                    jifenAdapter.setLists(jifenEntities);
                } else {
                    page--;
                }
                xrecyclerview.loadMoreComplete();
                // The label is only ever made visible here, when no rows have loaded across all
                // pages; nothing in this file hides it again.
                if (jifenEntities.size() == 0) {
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
            case R.id.right_rl:
                // The rules page opens in the in-app web view, with its address passed under the
                // webUrl extra.
                Intent intent = new Intent(JiFenActivity.this, WebviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("webUrl", "http://booking-service.example/index.php?d=wap&c=info&m=point");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }
}
