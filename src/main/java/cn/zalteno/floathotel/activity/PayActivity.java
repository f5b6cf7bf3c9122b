/*
 * Lets the user pay for a trade whose id, amount and business code arrive in the launching intent.
 * The user picks the in-app coin wallet, WeChat Pay or Alipay, and startPay asks the server to
 * start payment with that choice. The successful start-pay response is kept in creatOderResponse,
 * which alipay() and payFinnish read afterwards. Alipay results come back on the main thread
 * through mHandler. The wallet path reports directly, while a Response event posted on the
 * EventBus can also close the page. payFinnish posts an app-side result code and, when the server
 * accepts it, returns RESULT_OK with the trade id.
 */
package cn.zalteno.floathotel.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.constants.Api;
import cn.zalteno.floathotel.db.PayResult;
import cn.zalteno.floathotel.entity.CreatOderResponse;
import cn.zalteno.floathotel.entity.response.Response;
import cn.zalteno.floathotel.manager.HttpManager;
import cn.zalteno.floathotel.manager.PreferenceManager;
import cn.zalteno.floathotel.utils.MyToast;
import cn.zalteno.floathotel.utils.StringUtil;

import com.alipay.sdk.app.PayTask;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout wallet_pay_rl,wechat_pay_rl,alipay_rl;
    private CheckBox wallet_cb,wechat_cb,ali_cb;
    private RelativeLayout back_rl;
    private TextView common_title_tv,money_tv;
    private Button submit_bt;
    /**
     * paytype is always one of "coin", "weixin" or "alipay", matching the single checked box.
     * money is only displayed, and tradeid is what gets returned to the caller.
     */
    String paytype,money,tradeid;
    private String busicode;
    PreferenceManager preferenceManager;
    private IWXAPI api;
    /**
     * Set only when a successful start-pay response carries data. payFinnish dereferences it
     * without a check, so every call path must come after that point.
     */
    CreatOderResponse creatOderResponse;
    /**
     * Value of Message.what that marks an Alipay result for mHandler.
     */
    private static final int SDK_PAY_FLAG = 21;
    /**
     * Becomes true once a pay-finish response or a Response event has arrived, which stops onStop
     * from reporting a result on its own.
     */
    boolean isForground=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives Response
        // events only while this activity exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_pay);
        initView();
    }
    /**
     * 初始化控件
     */
    private void initView(){
        Bundle bundle=getIntent().getExtras();
        if (bundle!=null){
            money=bundle.getString("money");
            tradeid=bundle.getString("tradeid");
            busicode=bundle.getString("busicode");
        }
        preferenceManager=new PreferenceManager(this);
        back_rl= (RelativeLayout) findViewById(R.id.back_rl);
        back_rl.setOnClickListener(this);
        wallet_pay_rl= (RelativeLayout) findViewById(R.id.wallet_pay_rl);
        wallet_pay_rl.setOnClickListener(this);
        wechat_pay_rl= (RelativeLayout) findViewById(R.id.wechat_pay_rl);
        wechat_pay_rl.setOnClickListener(this);
        alipay_rl= (RelativeLayout) findViewById(R.id.alipay_rl);
        alipay_rl.setOnClickListener(this);
        common_title_tv= (TextView) findViewById(R.id.common_title_tv);
        money_tv= (TextView) findViewById(R.id.money_tv);
        common_title_tv.setText("账户充值");
        wallet_cb= (CheckBox) findViewById(R.id.wallet_cb);
        wechat_cb= (CheckBox) findViewById(R.id.wechat_cb);
        ali_cb= (CheckBox) findViewById(R.id.ali_cb);
        submit_bt= (Button) findViewById(R.id.submit_bt);
        submit_bt.setOnClickListener(this);
        // Placeholder only; every branch below assigns paytype again.
        paytype="weixin";
        submit_bt.setBackgroundResource(R.drawable.submit_nofocus_bacground);
        money_tv.setText("¥"+money);
        // A "buycoin" business hides the wallet row and preselects WeChat. Any other code, or no
        // code at all, shows the wallet and preselects it.
        if (busicode!=null){
            //buycoin为购买硬币业务，无钱包
            if(busicode.equals("buycoin")){
                wallet_pay_rl.setVisibility(View.GONE);
                wechat_cb.setChecked(true);
                ali_cb.setChecked(false);
                wallet_cb.setChecked(false);
                paytype="weixin";
            }else {
                wallet_pay_rl.setVisibility(View.VISIBLE);
                wallet_cb.setChecked(true);
                wechat_cb.setChecked(false);
                ali_cb.setChecked(false);
                paytype="coin";
            }
        }else {
            wallet_pay_rl.setVisibility(View.VISIBLE);
            wallet_cb.setChecked(true);
            wechat_cb.setChecked(false);
            ali_cb.setChecked(false);
            paytype="coin";
        }

    }
    @Override
    public void onClick(View v) {
        // The three payment rows work as one single-choice group. Each click checks its own box,
        // clears the other two and sets paytype to match, so the request in startPay uses
        // whichever row was tapped last.
        switch (v.getId()){
            case R.id.submit_bt:
                startPay();
                break;
            case R.id.back_rl:
                finish();
                break;
            case R.id.wallet_pay_rl:
                wallet_cb.setChecked(true);
                wechat_cb.setChecked(false);
                ali_cb.setChecked(false);
                paytype="coin";
                break;
            case R.id.wechat_pay_rl:
                wechat_cb.setChecked(true);
                ali_cb.setChecked(false);
                wallet_cb.setChecked(false);
                paytype="weixin";
                break;
            case R.id.alipay_rl:
                wechat_cb.setChecked(false);
                ali_cb.setChecked(true);
                wallet_cb.setChecked(false);
                paytype="alipay";
                break;
        }

    }

    /**
     * Posts the trade id with the chosen paytype. On success with data, alipay hands off to the
     * Alipay SDK and weixin to WeChat; any other value, which here means coin, reports success
     * code "1" straight away. A success flag with null data shows a failure toast and stores
     * nothing.
     */
    private void startPay(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");
        params.put("tradeid", tradeid);
        params.put("paytype", paytype);
        // The loading indicator shown in onBefore is dismissed in both onError and onAfter.
        HttpManager.postAsync("http://api.example/"+Api.START_PAY_ACTION, params, new HttpManager.ResultCallback<CreatOderResponse>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showLoadingUtil("正在支付...");
            }

            @Override
            public void onError(Request request, Exception e) {
                dismissLoadingUtil();
            }

            @Override
            public void onResponse(CreatOderResponse response) {
                if (response.isSuccess()) {
                    if (response.getData() != null) {
                        // Stored in the field before dispatch because alipay() and payFinnish read
                        // the order from here rather than from the callback argument.
                        creatOderResponse=response;
                    }
                    if (response.getData() == null) {
                        showToast("支付失败");
                    } else if (paytype.equals("alipay")){
                        alipay();
                    }else if (paytype.equals("weixin")){
                        preferenceManager.savePreference("tradeid",response.getData().getTradeid());
                        // The WeChat API object is created and registered with the appid from this
                        // response before toWxPay calls sendReq on it, so this order must be kept.
                        api = WXAPIFactory.createWXAPI(PayActivity.this, null);
                        api.registerApp(response.getData().getWxpay().getAppid());
                        toWxPay(response);
                    }else {
                        // The wallet needs no SDK step, so code "1" is reported with no result
                        // info.
                        payFinnish("1","");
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

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    String appresult;
                    if (TextUtils.equals(resultStatus, "9000")) {
                        appresult="1";
                    } else if (TextUtils.equals(resultStatus, "4000")) {
                        // 系统繁忙，请稍后再试
                        appresult="-1";
                    }else if (TextUtils.equals(resultStatus, "6001")) {
                        // 用户中途取消
                        appresult="-2";
                    } else {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        appresult="0";
                    }
                    // resultInfo is attached as appresultdata only when it is non-empty.
                    payFinnish(appresult, resultInfo);
                    break;
                }
            }
        }
    };

    /**
     * alipay跳转
     */
    private void alipay(){
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                // payV2 blocks until the Alipay flow returns, which is why it runs on its own
                // thread and passes its result map back through mHandler.
                Map<String, String> result = alipay.payV2(creatOderResponse.getData().getAlipay().getOrder_str(), true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 微信跳转
     * @param response
     */
    private void toWxPay(CreatOderResponse response) {
        // Every field comes from the wxpay block of the start-pay response except packageValue,
        // which is the fixed "Sign=WXPay" that WeChat Pay's app flow expects. This class does not
        // read the outcome of sendReq.
        PayReq request = new PayReq();
        request.appId = response.getData().getWxpay().getAppid();
        request.partnerId =  response.getData().getWxpay().getPartnerid();
        request.prepayId= response.getData().getWxpay().getPrepayid();
        request.packageValue = "Sign=WXPay";
        request.nonceStr= response.getData().getWxpay().getNoncestr();
        request.timeStamp= response.getData().getWxpay().getTimestamp();
        request.sign= response.getData().getWxpay().getSign();

        //在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
        api.sendReq(request);
    }
    @Override
    protected void onStop() {
        super.onStop();
        //从后台来时不判断
        if (!isAppOnForeground()){
            if (!isForground) {
                if (creatOderResponse != null) {
                    if (creatOderResponse.getData() != null) {
                        payFinnish("0", "");
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Response  response){
        //支付成功时关闭页面，并像 payFinnish 一样回传 tradeid
        if (response.isSuccess()){
            setResult(RESULT_OK, new Intent().putExtra("tradeid", tradeid));
            finish();
        }
        // Set even when the event reports failure, so a later onStop will not post a result.
        isForground=true;
    }

    /**
     * 支付完成工作
     * @param appresult
     * @param resultInfo
     */
    private void payFinnish(String appresult,String resultInfo){
        // Uses the trade id from the start-pay response rather than the intent's tradeid, which is
        // why creatOderResponse and its data must be non-null here.
        Map<String,String> params = new HashMap<String,String>();
        params.put("dataType","jsonMessage");
        params.put("dataFrom", "mobile");
        params.put("tradeid", creatOderResponse.getData().getTradeid());
        params.put("appresultcode",appresult);
        if (!StringUtil.isNullOrEmpty(resultInfo)){
            params.put("appresultdata",resultInfo);
        }
        HttpManager.postAsync("http://api.example/"+Api.PAY_FINNISH_ACTION, params, new HttpManager.ResultCallback<Response>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showLoadingDialog();
            }
            @Override
            public void onError(Request request, Exception e) {
                // On a network error isForground stays false, so a later onStop can still post
                // code "0".
                showToast("提交支付结果失败");
            }
            @Override
            public void onResponse(Response  response) {
                if(response.isSuccess()){
                    // On success it shows a success toast, returns RESULT_OK carrying the intent's
                    // tradeid and finishes. On failure it shows the server message and stays open.
                    MyToast.makeImgAndTextToast(PayActivity.this, getResources().getDrawable(R.mipmap.load_success_icon), response.getMessage(), 1000).show();
                    //设置intent回传tradeid
                    Intent intent = new Intent();
                    Bundle bundle=new Bundle();
                    bundle.putString("tradeid",tradeid);
                    intent.putExtras(bundle);
                    PayActivity.this.setResult(RESULT_OK,intent);
                    finish();
                }else{
                    MyToast.makeImgAndTextToast(PayActivity.this, getResources().getDrawable(R.mipmap.load_fail_icon),response.getMessage(), 1000).show();
                }
                isForground=true;
            }
            @Override
            public void onAfter() {
                super.onAfter();
                dismissLoadingDialog();
            }
        });
    }
}
