/*
 * Shows the user's coupons in a paged list that loads more on scroll, with pull-to-refresh turned
 * off. Pages are fetched by page number and appended to one list that the adapter also holds. When
 * opened with the from_order extra set, tapping a coupon returns it to the caller as a
 * serializable extra with RESULT_OK, and no_use_coupon_tv returns RESULT_OK with an empty bundle.
 * Otherwise taps do nothing and that view is hidden.
 */
package cn.zalteno.floathotel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.adapter.CouponAdapter;
import cn.zalteno.floathotel.constants.Api;
import cn.zalteno.floathotel.entity.CouponEntity;
import cn.zalteno.floathotel.entity.CouponResponse;
import cn.zalteno.floathotel.manager.HttpManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCouponActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout back_rl;
    private XRecyclerView xRecyclerView;
    private RelativeLayout right_rl;
    private TextView common_title_tv;
    private TextView right_tv;

    private CouponAdapter couponAdapter;
    /**
     * Accumulates every loaded page; the adapter is built on this same list, and setLists is
     * called again after each append.
     */
    private List<CouponEntity> couponEntityLis = new ArrayList<>();
    private TextView no_use_coupon_tv;
    /**
     * Number of the last requested page, starting at 1. It is incremented before a load-more
     * request and decremented when that request fails or returns no data, so a retry asks for the
     * same page.
     */
    private int page=1;
    private  TextView no_data_tv;

    /**
     * True only when the starting intent carries from_order; stays false when there are no extras.
     */
    private boolean from_order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon);
        initVeiw();

    }

    private void initVeiw() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            from_order = bundle.getBoolean("from_order");
        }
        back_rl = (RelativeLayout) this.findViewById(R.id.back_rl);
        back_rl.setOnClickListener(this);
        right_rl = (RelativeLayout)this.findViewById(R.id.right_rl);
        right_rl.setOnClickListener(this);

        no_use_coupon_tv = (TextView) this.findViewById(R.id.no_use_coupon_tv);
        no_use_coupon_tv.setOnClickListener(this);
        if (from_order) {
            no_use_coupon_tv.setVisibility(View.VISIBLE);
        } else {
            no_use_coupon_tv.setVisibility(View.GONE);
        }

        common_title_tv = (TextView) this.findViewById(R.id.common_title_tv);
        no_data_tv= (TextView) this.findViewById(R.id.no_data_tv);
        right_tv= (TextView) this.findViewById(R.id.right_tv);

        common_title_tv.setText("我的优惠券");
        right_tv.setText("使用规则");
        right_tv.setVisibility(View.VISIBLE);

        xRecyclerView= (XRecyclerView) this.findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MyCouponActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // Only load-more paging is active; items are appended, never replaced.
        xRecyclerView.setPullRefreshEnabled(false);
        xRecyclerView.setLayoutManager(linearLayoutManager);
        couponAdapter = new CouponAdapter(MyCouponActivity.this,couponEntityLis);
        xRecyclerView.setAdapter(couponAdapter);

        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

                xRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {


                    }
                });

            }

            @Override
            public void onLoadMore() {
                // Posting runs the increment and fetch on the UI thread after the current callback
                // returns.
                xRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        getData();
                    }
                });


            }
        });
        couponAdapter.setOnItemClickLitener(new CouponAdapter.OnItemClickLitener(){

            @Override
            public void onItemClick(View view, int position) {

                // Outside the from_order flow, item taps have no effect.
                if (from_order) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("couponEntity",couponEntityLis.get(position));
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                }

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        // Initial load of page 1.
        getData();

    }
    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");
        params.put("page", String.valueOf(page));

        String url = "http://app-server.example/" +Api.COUPON_LIST_ACTION;

        // Each request shows a loading dialog in onBefore and dismisses it in onAfter; onError
        // dismisses it as well.
        HttpManager.postAsync(url, params, new HttpManager.ResultCallback<CouponResponse>() {





            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showLoadingDialog();
            }

            @Override
            public void onError(Request request, Exception e) {
                dismissLoadingDialog();
                page--;
                xRecyclerView.loadMoreComplete();
            }

            @Override
            public void onResponse(CouponResponse response) {
                // Example: on page 2 with 10 items already loaded and 10 returned, the list grows
                // to 20; a failed response or null data sets page back to 1.
                if (response.isSuccess()&&response.getData()!=null) {
                    couponEntityLis.addAll(response.getData().getRows());
                    couponAdapter.setLists(couponEntityLis);
                } else {
                    page--;
                }
                xRecyclerView.loadMoreComplete();
                // The empty-state text is made visible only here and is never hidden again.
                if (couponEntityLis.size() == 0) {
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
            case R.id.no_use_coupon_tv:
                // Returns RESULT_OK with no couponEntity extra, which distinguishes this from
                // choosing a coupon.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK,intent);
                finish();
                break;
        }

    }
}
