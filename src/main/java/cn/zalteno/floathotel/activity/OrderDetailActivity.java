/*
 * Shows one room order that arrives as a serialized OrderEntity under the "orderEntity" extra, and
 * lets the user pay for it or cancel it. onCreate inflates the layout, initView binds the views
 * and reads the extra, and initData then turns the order status code into button state and fills
 * the text fields. Tapping the submit view posts the order fields to the room-order endpoint and
 * opens PayActivity with the returned trade id. Tapping the quit view posts the order id to the
 * cancel endpoint and, on success, returns that id with RESULT_OK so the caller can mark the order
 * cancelled. Each request shows a loading indicator in onBefore and hides it in onAfter.
 */
package cn.zalteno.floathotel.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.constants.Api;
import cn.zalteno.floathotel.entity.OrderEntity;
import cn.zalteno.floathotel.entity.RoomOrderResponse;
import cn.zalteno.floathotel.entity.response.Response;
import cn.zalteno.floathotel.manager.HttpManager;
import cn.zalteno.floathotel.utils.DateTimeUtil;
import cn.zalteno.floathotel.utils.StringUtil;

import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView common_title_tv;
    private RelativeLayout back_rl;
    /**
     * Order on screen. It stays null when the launching intent has no extras, and then both click
     * handlers skip their requests.
     */
    private OrderEntity orderEntity;
    private TextView shop_name_tv;
    private TextView room_tv;
    private TextView start_date_tv;
    private TextView end_date_tv;
    private TextView order_state_tv;
    private TextView name_tv;
    private TextView tel_tv;
    private TextView original_money_tv;
    private TextView order_time_tv;
    private TextView order_number_tv;
    private TextView order_money_tv;
    private TextView submit_tv;
    private TextView quit_order_tv;
    private TextView tips2;
    private TextView tips1;
    private LinearLayout tips_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        initView();
    }

    private void initView() {
        // The extra must be read before initData runs at the end of this method, because initData
        // reads orderEntity.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderEntity = (OrderEntity) bundle.getSerializable("orderEntity");
        }
        tips_ll = (LinearLayout) findViewById(R.id.tips_ll);
        tips2 = (TextView) findViewById(R.id.tips2);
        tips1 = (TextView) findViewById(R.id.tips1);
        common_title_tv = (TextView) findViewById(R.id.common_title_tv);
        common_title_tv.setText("订单详情");
        back_rl = (RelativeLayout) findViewById(R.id.back_rl);
        back_rl.setOnClickListener(this);

        shop_name_tv = (TextView) findViewById(R.id.shop_name_tv);
        room_tv = (TextView) findViewById(R.id.room_tv);
        start_date_tv = (TextView) findViewById(R.id.start_date_tv);
        end_date_tv = (TextView) findViewById(R.id.end_date_tv);
        order_state_tv = (TextView) findViewById(R.id.order_state_tv);
        tel_tv = (TextView) findViewById(R.id.tel_tv);
        name_tv = (TextView) findViewById(R.id.name_tv);
        original_money_tv = (TextView) findViewById(R.id.original_money_tv);
        order_time_tv = (TextView) findViewById(R.id.order_time_tv);
        order_number_tv = (TextView) findViewById(R.id.order_number_tv);
        order_money_tv = (TextView) findViewById(R.id.order_money_tv);
        submit_tv = (TextView) findViewById(R.id.submit_tv);
        submit_tv.setOnClickListener(this);
        quit_order_tv = (TextView) findViewById(R.id.quit_order_tv);
        quit_order_tv.setOnClickListener(this);
        // Called last because it writes into every view looked up above.
        initData();
    }

    private void initData() {
        // Status codes are compared as strings. Only "0" leaves the quit view visible and the
        // submit view clickable. A code other than "0", "2", "-1", "-2", "3" or "9" leaves the
        // buttons and tips as the layout defines them.
        if (orderEntity != null) {
            if (orderEntity.getOrderstatus().equals("0")) {
                quit_order_tv.setVisibility(View.VISIBLE);
                order_state_tv.setText("未支付");
                submit_tv.setClickable(true);
                submit_tv.setText("去支付");
                submit_tv.setBackgroundResource(R.color.main);
                tips1.setText("请在45分钟内完成支付，过期系统将自动取消订单。");
            } else if (orderEntity.getOrderstatus().equals("2")) {
                quit_order_tv.setVisibility(View.GONE);
                order_state_tv.setText("已支付");
                submit_tv.setClickable(false);
                submit_tv.setText("支付成功");
                submit_tv.setBackgroundResource(R.color.submit_no_focus_color);
                // For "2" only tips1 is hidden and the tips_ll container stays. Each remaining
                // branch hides the whole container.
                tips1.setVisibility(View.GONE);
            } else if (orderEntity.getOrderstatus().equals("-1")) {
                tips_ll.setVisibility(View.GONE);
                quit_order_tv.setVisibility(View.GONE);
                order_state_tv.setText("已取消");
                submit_tv.setClickable(false);
                submit_tv.setText("已取消");
                submit_tv.setBackgroundResource(R.color.submit_no_focus_color);
            } else if (orderEntity.getOrderstatus().equals("-2")) {
                tips_ll.setVisibility(View.GONE);
                quit_order_tv.setVisibility(View.GONE);
                order_state_tv.setText("订单异常");
                submit_tv.setClickable(false);
                submit_tv.setText("订单异常");
                submit_tv.setBackgroundResource(R.color.submit_no_focus_color);
            } else if (orderEntity.getOrderstatus().equals("3")) {
                tips_ll.setVisibility(View.GONE);
                quit_order_tv.setVisibility(View.GONE);
                order_state_tv.setText("已入住");
                submit_tv.setClickable(false);
                submit_tv.setText("已入住");
                submit_tv.setBackgroundResource(R.color.submit_no_focus_color);
            } else if (orderEntity.getOrderstatus().equals("9")) {
                tips_ll.setVisibility(View.GONE);
                quit_order_tv.setVisibility(View.GONE);
                order_state_tv.setText("已退房");
                submit_tv.setClickable(false);
                submit_tv.setText("已退房");
                submit_tv.setBackgroundResource(R.color.submit_no_focus_color);
            }
        }
        shop_name_tv.setText(orderEntity.getShopname());
        // Builds the room line from four fields. For example, goodsname "Twin", orderday "2" and
        // goodsnum "1" give "Twin(共2晚,1间)".
        room_tv.setText(orderEntity.getGoodsname() + "(共" + orderEntity.getOrderday() + "晚," + orderEntity.getGoodsnum() + "间)");
        start_date_tv.setText(orderEntity.getStartdate() + " " + orderEntity.getStarttime());
        end_date_tv.setText(orderEntity.getFinishdate());
        name_tv.setText(orderEntity.getLinkman());
        tel_tv.setText(orderEntity.getLinktel());
        // dateline holds seconds as a decimal string and is scaled to milliseconds. For example,
        // "1500000000" becomes 1500000000000L. The product is a long, so it does not overflow int.
        // A non-numeric string makes parseLong throw NumberFormatException.
        order_time_tv.setText(DateTimeUtil.getTimeLineDate1(1000 * Long.parseLong(orderEntity.getDateline())));
        order_number_tv.setText(orderEntity.getOrderno());
        order_money_tv.setText(orderEntity.getTotalamount());
        original_money_tv.setText(orderEntity.getGoodsamount());
        // setFlags replaces every paint flag with strike-through alone, which drops anti-aliasing,
        // so the next line turns anti-aliasing back on.
        original_money_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);  // 设置中划线并加清晰
        original_money_tv.getPaint().setAntiAlias(true);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_tv:
                if (orderEntity != null) {
                    submitOrder();
                }
                break;
            case R.id.back_rl:
                finish();
                break;
            case R.id.quit_order_tv:
                if (orderEntity != null) {
                    quiteOrder();
                }
                break;
        }
    }

    /**
     * Asks the server to cancel this order by id. On success it updates the views, hands the id
     * back through setResult and finishes. The server message is toasted whether or not the cancel
     * succeeded.
     */
    private void quiteOrder() {
        Map<String, String> params = new HashMap<>();
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");
        params.put("orderid", orderEntity.getOrderid());

        HttpManager.postAsync("http://api.example/" + Api.QUITE_ORDER_ACTION, params, new HttpManager.ResultCallback<Response>() {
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
                    quit_order_tv.setVisibility(View.GONE);
                    order_state_tv.setText("已取消");
                    submit_tv.setClickable(false);
                    submit_tv.setText("支付取消");
                    // The "orderid" extra is what OrderListActivity reads for its detail request
                    // code to mark the row cancelled.
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("orderid", orderEntity.getOrderid());
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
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

    /**
     * Re-submits the order to obtain a payment trade. Contact name, phone and finish date are read
     * back from the TextViews that initData filled, trimmed of spaces, while the other fields come
     * from orderEntity.
     */
    private void submitOrder() {

        Map<String, String> params = new HashMap<>();
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");
        params.put("goodsid", orderEntity.getGoodsid());
        params.put("goodsnum", orderEntity.getGoodsnum());
        params.put("linkman", name_tv.getText().toString().trim());
        params.put("linktel", tel_tv.getText().toString().trim());
        params.put("startdate", orderEntity.getStartdate());
        params.put("starttime", orderEntity.getStarttime());

        params.put("finishdate", end_date_tv.getText().toString().trim());
        // The remark is sent only when it is non-null and non-empty, so the request omits the key
        // otherwise.
        if (!StringUtil.isNullOrEmpty(orderEntity.getOrderremark())) {
            params.put("orderremark", orderEntity.getOrderremark());
        }

        HttpManager.postAsync("http://api.example/" + Api.ROOM_ORDER_ACTION, params, new HttpManager.ResultCallback<RoomOrderResponse>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showLoadingUtil("正在提交订单...");
            }

            @Override
            public void onError(Request request, Exception e) {
                // Only a toast here; the loading indicator is dismissed in onAfter.
                showToast("提交订单失败");
            }

            @Override
            public void onResponse(RoomOrderResponse response) {
                if (response.isSuccess()) {
                    // On success with data, opens PayActivity with the trade id and the displayed
                    // total, then finishes so Back does not return to this screen. A success
                    // without data does nothing and shows no message.
                    if (response.getData() != null) {
                        Intent intent = new Intent(OrderDetailActivity.this, PayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("tradeid", response.getData().getTradeid());
                        bundle.putString("money", order_money_tv.getText().toString().trim());
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    showToast(response.getMessage());
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                dismissLoadingUtil();
            }
        });


    }
}
