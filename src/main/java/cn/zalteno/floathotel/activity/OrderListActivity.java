/*
 * Lists the user's room orders page by page in an XRecyclerView and appends each page as the user
 * scrolls to the end. getData posts the current page number and appends the returned rows to
 * orderEntities, the list handed to OrderAdapter; a failed load rolls the page number back.
 * Tapping a row opens OrderDetailActivity for a result, a long press confirms deletion through
 * DialogUtil before removeOrder, and the adapter's pay button opens PayActivity for a result.
 * onActivityResult patches order status locally from the returned order id or trade id instead of
 * reloading the list.
 */
package cn.zalteno.floathotel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.adapter.OrderAdapter;
import cn.zalteno.floathotel.constants.Api;
import cn.zalteno.floathotel.entity.OrderEntity;
import cn.zalteno.floathotel.entity.OrderReponse;
import cn.zalteno.floathotel.entity.response.Response;
import cn.zalteno.floathotel.manager.HttpManager;
import cn.zalteno.floathotel.utils.StringUtil;
import cn.zalteno.floathotel.view.DialogUtil;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderListActivity extends BaseActivity implements View.OnClickListener, OrderAdapter.OnClickCallBack {

    private TextView common_title_tv;
    private RelativeLayout back_rl;

    /**
     * One-based page number. It is raised before each load-more request and lowered again when
     * that request fails, so the next attempt asks for the same page.
     */
    private int page = 1;
    private XRecyclerView xrecyclerview;
    private OrderAdapter orderAdapter;
    /**
     * Backing list shared with the adapter. Every change is followed by setLists so the adapter
     * shows the current contents, including after onActivityResult swaps in a new list.
     */
    private List<OrderEntity> orderEntities = new ArrayList<>();
    /**
     * Request codes that onActivityResult uses to tell a returning detail screen from a returning
     * payment screen.
     */
    private static final int RQUEST_QUERY_OODER_DETAIL = 28;
    private static final int REQUEST_TO_PAY=26;

    DialogUtil dialogUtil;
    private TextView no_data_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        initView();
    }

    private void initView() {
        no_data_tv = (TextView) findViewById(R.id.no_data_tv);
        common_title_tv = (TextView) findViewById(R.id.common_title_tv);
        common_title_tv.setText("我的订单");
        back_rl = (RelativeLayout) findViewById(R.id.back_rl);
        back_rl.setOnClickListener(this);

        xrecyclerview = (XRecyclerView) findViewById(R.id.xrecyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // With pull-to-refresh off, new data arrives only through onLoadMore and the initial
        // getData call.
        xrecyclerview.setPullRefreshEnabled(false);
        xrecyclerview.setLayoutManager(layoutManager);
        orderAdapter = new OrderAdapter(this, orderEntities, this);
        xrecyclerview.setAdapter(orderAdapter);
        xrecyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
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
                        // Advance the page first, because getData sends the current value of page.
                        page++;
                        getData();
                    }
                });
            }
        });
        orderAdapter.setOnItemClickLitener(new OrderAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(OrderListActivity.this, OrderDetailActivity.class);
                Bundle bundle = new Bundle();
                // The tapped position indexes orderEntities directly, and the whole entity is
                // passed as a Serializable extra.
                bundle.putSerializable("orderEntity", orderEntities.get(position));
                intent.putExtras(bundle);
                startActivityForResult(intent, RQUEST_QUERY_OODER_DETAIL);
            }

            @Override
            public void onItemLongClick(View view, final int position) {
                showRemoveDialog(position);
            }
        });
        getData();

    }

    private void showRemoveDialog(final int position) {

        // A fresh dialog is built on each long press, and its callback captures the pressed
        // position.
        dialogUtil = new DialogUtil(this, "是否删除该订单");
        dialogUtil.show();
        dialogUtil.setCallBack(new DialogUtil.DialogClickListener() {
            @Override
            public void onClick(int id) {
                switch (id) {
                    // Only the confirm button deletes; any other id from the dialog is ignored.
                    case R.id.confirm_tv:
                        removeOrder(position);
                        break;
                }
            }
        });
    }



    private void removeOrder(final int position) {
        Map<String, String> params = new HashMap<>();
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");

        // The order id is read when deletion is confirmed, using the position captured at long
        // press.
        params.put("orderid", orderEntities.get(position).getOrderid());

        HttpManager.postAsync("http://api.example/" + Api.DELETE_ORDER_ACTION, params, new HttpManager.ResultCallback<Response>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showLoadingDialog();
            }

            @Override
            public void onError(Request request, Exception e) {
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(Response response) {
                if (response.isSuccess()) {
                    // The row is removed only after the server confirms, and the empty label
                    // appears once the last order is gone. The server message is toasted for both
                    // outcomes.
                    orderEntities.remove(position);
                    orderAdapter.setLists(orderEntities);
                    if (orderEntities.size() == 0) {
                        no_data_tv.setVisibility(View.VISIBLE);
                    }
                }
                showToast(response.getMessage());
            }

            @Override
            public void onAfter() {
                super.onAfter();
                dismissLoadingDialog();
            }
        });

    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");
        params.put("goodstype", "room");
        params.put("page", String.valueOf(page));

        HttpManager.postAsync("http://api.example/" + Api.ORDER_LIST_ACTION, params, new HttpManager.ResultCallback<OrderReponse>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showLoadingDialog();
            }

            @Override
            public void onError(Request request, Exception e) {
                dismissLoadingDialog();
                xrecyclerview.loadMoreComplete();
                // Undo the increment from onLoadMore so a retry fetches the same page.
                page--;
            }

            @Override
            public void onResponse(OrderReponse response) {
                if (response.isSuccess()) {
                    if (response.getData() != null) {
                        // Rows are appended to what is already loaded. A successful response with
                        // null data leaves the list unchanged.
                        orderEntities.addAll(response.getData().getRows());
                        orderAdapter.setLists(orderEntities);
                    }
                }
                // Ends the load-more footer state whether or not the response succeeded.
                xrecyclerview.loadMoreComplete();
                if (orderEntities.size() == 0) {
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
        }
    }

    @Override
    public void clickCallBack(View view, int position) {
        switch (view.getId()) {
            // Pays a listed order directly using its stored payment trade id and total amount; the
            // result comes back under REQUEST_TO_PAY.
            case R.id.to_pay_tv:
                Intent intent = new Intent(this, PayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tradeid", orderEntities.get(position).getPaytradeid());
                bundle.putString("money", orderEntities.get(position).getTotalamount());
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_TO_PAY);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen sets a result carrying "orderid" only after a successful cancel. Every
        // order with that id is marked "-1", and the same entity objects are copied into a new
        // list that replaces orderEntities.
        if (requestCode == RQUEST_QUERY_OODER_DETAIL && data!=null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String orderid = bundle.getString("orderid");
                List<OrderEntity> lists = new ArrayList<>();
                for (OrderEntity orderEntity : orderEntities) {
                    if (orderid.equals(orderEntity.getOrderid())) {
                        orderEntity.setOrderstatus("-1");
                    }
                    lists.add(orderEntity);
                }
                orderEntities = lists;
                orderAdapter.setLists(orderEntities);
            }
        }

        // A non-empty "tradeid" from the payment screen marks each order whose payment trade id
        // matches as "2". A null or empty trade id leaves the list untouched.
        if (requestCode == REQUEST_TO_PAY && data !=null){
            Bundle bundle = data.getExtras();
            if (bundle !=null) {
                String tradeid = bundle.getString("tradeid");
                if (!StringUtil.isNullOrEmpty(tradeid)) {
                    for (OrderEntity orderEntity : orderEntities) {
                        if (orderEntity.getPaytradeid().equals(tradeid)) {
                            orderEntity.setOrderstatus("2");
                        }
                    }
                    orderAdapter.setLists(orderEntities);
                }
            }
        }
    }
}
