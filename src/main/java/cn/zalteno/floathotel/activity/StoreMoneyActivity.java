/*
 * Lets the user enter a top-up amount, or shows a fixed one passed in under "money", and creates a
 * recharge order on the server. The submit button is clickable only while the amount field holds
 * text. After a successful order, the trade id, amount and business code go to PayActivity and
 * this screen closes.
 */
package cn.zalteno.floathotel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.constants.Api;
import cn.zalteno.floathotel.entity.StoreMoneyResponse;
import cn.zalteno.floathotel.manager.HttpManager;
import cn.zalteno.floathotel.utils.StringUtil;

import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class StoreMoneyActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Preset amount from the launching intent. When present, the field is locked and submit is
     * enabled from the start.
     */
    private String money;
    private RelativeLayout back_rl;
    private TextView common_title_tv;
    private EditText money_et;
    private Button submit_bt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_money);
        initView();
    }

    private void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            money = bundle.getString("money");
        }
        back_rl = (RelativeLayout) findViewById(R.id.back_rl);
        back_rl.setOnClickListener(this);
        common_title_tv = (TextView) findViewById(R.id.common_title_tv);
        common_title_tv.setText("账户充值");
        money_et = (EditText) findViewById(R.id.money_et);
        submit_bt = (Button) findViewById(R.id.submit_bt);
        submit_bt.setOnClickListener(this);
        // Submit starts disabled and greyed out; a preset amount or the text watcher below
        // switches it on.
        submit_bt.setClickable(false);
        submit_bt.setBackgroundResource(R.drawable.submit_nofocus_bacground);
        if (!StringUtil.isNullOrEmpty(money)) {
            money_et.setText(money);
            money_et.setEnabled(false);
            submit_bt.setClickable(true);
            submit_bt.setBackgroundResource(R.drawable.submit_background_selector);
        }
        money_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only emptiness is checked here; the text is sent as typed, trimmed, when the
                // order is created.
                if (StringUtil.isNullOrEmpty(s.toString())) {
                    submit_bt.setClickable(false);
                    submit_bt.setBackgroundResource(R.drawable.submit_nofocus_bacground);
                }else{
                    submit_bt.setClickable(true);
                    submit_bt.setBackgroundResource(R.drawable.submit_background_selector);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_bt:
                creatOrder();
                break;
            case R.id.back_rl:
                finish();
                break;
        }
    }

    /**
     * Sends the trimmed field text as coinnum. The loading indicator is cleared in onAfter and
     * also in onError.
     */
    private void creatOrder() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");
        params.put("coinnum", money_et.getText().toString().trim());

        HttpManager.postAsync("http://app-server.example/" + Api.VIP_STORE_MONEY_ACTION, params, new HttpManager.ResultCallback<StoreMoneyResponse>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showLoadingUtil("正在创建订单...");
            }

            @Override
            public void onError(Request request, Exception e) {
                dismissLoadingUtil();
                showToast("创建订单失败");
            }

            @Override
            public void onResponse(StoreMoneyResponse response) {
                // PayActivity receives tradeid and busicode from the server plus the same trimmed
                // amount. finish() removes this screen, so going back from payment skips it.
                if (response.isSuccess() && response.getData() != null) {
                    Intent intent = new Intent(StoreMoneyActivity.this, PayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("tradeid", response.getData().getTradeid());
                    bundle.putString("money", money_et.getText().toString().trim());
                    bundle.putString("busicode", response.getData().getBusicode());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
                // The server message is toasted whether the order succeeded or not.
                showToast(response.getMessage());
            }

            @Override
            public void onAfter() {
                super.onAfter();
                dismissLoadingUtil();
            }
        });
    }
}
