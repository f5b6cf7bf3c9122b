/*
 * Lists items that can be exchanged for points, page by page, and lets the user claim one through
 * an exchange button on each row. initView sets up the title bar with a rules button, binds
 * MarketAdapter to the shared integralEntities list with this activity as its click callback, and
 * loads page 1. Load-more raises page and calls getData, which appends the returned rows. An
 * error, a failed response or missing data steps page back. A tap on a row's exchange view goes
 * through clickCallBack to getCoupon, which posts that item's card id and shows the server's
 * message.
 */
package cn.zalteno.floathotel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.adapter.MarketAdapter;
import cn.zalteno.floathotel.constants.Api;
import cn.zalteno.floathotel.entity.IntegralEntity;
import cn.zalteno.floathotel.entity.IntegralResponse;
import cn.zalteno.floathotel.entity.response.Response;
import cn.zalteno.floathotel.manager.HttpManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntegralMarketActivity extends BaseActivity implements View.OnClickListener, MarketAdapter.OnClickCallBack {
    private RelativeLayout back_rl;
    private TextView common_title_tv;
    private XRecyclerView xrecyclerview;
    private MarketAdapter marketAdapter;
    /**
     * Backing list shared with marketAdapter; clickCallBack indexes it by the adapter-reported
     * position to find the card id.
     */
    private List<IntegralEntity> integralEntities = new ArrayList<IntegralEntity>();
    /**
     * Page number for the next request, starting at 1 and moved back by one whenever a page fails
     * to load.
     */
    private int page = 1;
    private RelativeLayout right_rl;
    private TextView right_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_market);
        initView();
    }

    private void initView() {
        right_tv = (TextView) findViewById(R.id.right_tv);
        right_tv.setText("兑换规则");
        common_title_tv = (TextView) findViewById(R.id.common_title_tv);
        common_title_tv.setText("积分商城");
        back_rl = (RelativeLayout) findViewById(R.id.back_rl);
        back_rl.setOnClickListener(this);
        right_rl = (RelativeLayout) findViewById(R.id.right_rl);
        right_rl.setOnClickListener(this);
        // The right-hand title button is made visible and, through onClick, opens the exchange
        // rules.
        right_rl.setVisibility(View.VISIBLE);
        xrecyclerview = (XRecyclerView) findViewById(R.id.xrecyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xrecyclerview.setPullRefreshEnabled(false);
        xrecyclerview.setLayoutManager(layoutManager);
        // The activity is passed as the adapter's click callback, so clicks on row views arrive in
        // clickCallBack.
        marketAdapter = new MarketAdapter(this, integralEntities, this);
        xrecyclerview.setAdapter(marketAdapter);
        xrecyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh does nothing here; with pull-to-refresh off, the list only grows through
                // load-more.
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
                        // For example, after page 1 loads, load-more requests page 2. If that
                        // fails, page returns to 1 and the next load-more tries 2 again.
                        page++;
                        getData();
                    }
                });
            }
        });
        getData();
    }

    private void getData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");
        params.put("page", String.valueOf(page));
        HttpManager.postAsync("http://booking-service.example/" + Api.JIFEN_MARKET_ACTION, params, new HttpManager.ResultCallback<IntegralResponse>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showLoadingDialog();
            }

            @Override
            public void onError(Request request, Exception e) {
                dismissLoadingDialog();
                page--;
                xrecyclerview.loadMoreComplete();
            }

            @Override
            public void onResponse(IntegralResponse response) {
                // A failed response and one with no data both count as no page loaded, so page is
                // stepped back. On success the rows are appended and the whole list is passed to
                // the adapter.
                if (response.isSuccess() && response.getData() != null) {
                    integralEntities.addAll(response.getData().getRows());
                    marketAdapter.setLists(integralEntities);
                } else {
                    page--;
                }
                // The footer's loading state ends on every response, success or not. This screen
                // has no empty-state label.
                xrecyclerview.loadMoreComplete();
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
                Intent intent = new Intent(IntegralMarketActivity.this, WebviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("webUrl", "http://booking-service.example/index.php?d=wap&c=info&m=pay_point");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void clickCallBack(View view, int position) {
        // Only the exchange view starts a request; clicks reported from any other view are
        // ignored.
        switch (view.getId()) {
            case R.id.exchange_tv:
                getCoupon(integralEntities.get(position).getCardid());
                break;
        }

    }

    /**
     * Requests the card for one item and shows the server message.
     */
    private void getCoupon(String cardid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");
        params.put("cardid", cardid);
        // The claim response is read only for its message, and the item list is not reloaded
        // afterwards.
        HttpManager.postAsync("http://booking-service.example/" + Api.GET_COUPON_ACTION, params, new HttpManager.ResultCallback<Response>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showLoadingDialog();
            }

            @Override
            public void onError(Request request, Exception e) {
                // A network error only closes the dialog; no message is shown to the user.
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(Response response) {
                // The server's message is shown for success and failure alike.
                showToast(response.getMessage());
            }

            @Override
            public void onAfter() {
                super.onAfter();
                dismissLoadingDialog();
            }
        });
    }
}
