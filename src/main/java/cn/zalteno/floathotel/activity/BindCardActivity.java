/*
 * Screen for binding a membership card through phone verification. An isOnline extra hides the
 * card-number and password block and drops those checks from vertification. Tapping get code posts
 * the phone number for a bindcard code and, on success, starts a 60-second countdown that locks
 * the button. Submitting posts phone, code, card id and password, and finishes on success.
 */
package cn.zalteno.floathotel.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.constants.Api;
import cn.zalteno.floathotel.entity.response.Response;
import cn.zalteno.floathotel.manager.HttpManager;
import cn.zalteno.floathotel.utils.CheckPhone;
import cn.zalteno.floathotel.utils.MyToast;
import cn.zalteno.floathotel.utils.StringUtil;

import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class BindCardActivity extends BaseActivity implements View.OnClickListener{

    private TextView common_title_tv,get_code_tv;
    private RelativeLayout back_rl;
    private EditText card_number_et,password_et,check_code_et,tel_et;
    private Button submit_bt;
    private LinearLayout online_ll;
    /**
     * Countdown that drives the get-code button; it is cancelled in onDestroy.
     */
    private TimeCount time;
    /**
     * Defaults to false when the extra is missing, which shows the card fields.
     */
    boolean isOnline;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_card);
        initView();
    }

    private void initView() {
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            isOnline = bundle.getBoolean("isOnline");
        }
        // 60 seconds in 1-second steps; onTick shows the whole seconds left, e.g. 45000 ms gives
        // 45秒.
        time = new TimeCount(60000, 1000);
        online_ll = (LinearLayout) findViewById(R.id.online_ll);
        // Online binding needs only phone and code, so the card block is hidden.
        if(isOnline){
            online_ll.setVisibility(View.GONE);
        }else{
            online_ll.setVisibility(View.VISIBLE);
        }
        common_title_tv = (TextView) findViewById(R.id.common_title_tv);
        common_title_tv.setText("绑定会员卡");
        back_rl = (RelativeLayout) findViewById(R.id.back_rl);
        back_rl.setOnClickListener(this);
        card_number_et = (EditText) findViewById(R.id.card_number_et);
        password_et = (EditText)findViewById(R.id.password_et);
        tel_et = (EditText)findViewById(R.id.tel_et);
        check_code_et = (EditText)findViewById(R.id.check_code_et);
        get_code_tv = (TextView)findViewById(R.id.get_code_tv);
        get_code_tv.setOnClickListener(this);
        submit_bt = (Button)findViewById(R.id.submit_bt);
        submit_bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.get_code_tv:
                // A code is requested only with a non-empty phone; its format is not checked here,
                // unlike in vertification.
                if(!StringUtil.isNullOrEmpty(tel_et.getText().toString().trim())){
                    getCheckCode();
                }else{
                    MyToast.makeImgAndTextToast(this, getResources().getDrawable(R.mipmap.load_fail_icon),"输入手机号",1500).show();
                }

                break;
            case R.id.submit_bt:
                if(vertification()){
                    bindVipCard();
                }
                break;
            case R.id.back_rl:
                finish();
                break;
        }
    }

    private void bindVipCard() {
        Map<String, String> params = new HashMap<>();
        params.put("dataType","jsonMessage");
        params.put("dataFrom","mobile");
        params.put("mobile",tel_et.getText().toString().trim());
        params.put("verify",check_code_et.getText().toString().trim());
        // Card id and password are sent even for online binding, carrying whatever the hidden
        // fields contain.
        params.put("cardid",card_number_et.getText().toString().trim());
        params.put("password",password_et.getText().toString().trim());
        String url = "https://hotel-api.example/" + Api.BIND_VIP_CARD_ACTION;
        HttpManager.postAsync(url,params,new HttpManager.ResultCallback<Response>(){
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
                showToast(response.getMessage());
                if(response.isSuccess()){
                    finish();
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                dismissLoadingDialog();
            }
        });
    }

    private void getCheckCode() {
        Map<String, String> params = new HashMap<>();
        params.put("dataType","jsonMessage");
        params.put("dataFrom","mobile");
        params.put("mobile",tel_et.getText().toString().trim());
        params.put("type","bindcard");
        String url = "http://hotel-api.example/" + Api.SEND_CHECK_CODE_ACTION;
        // No loading dialog here; a failed request leaves the button usable for another try.
        HttpManager.postAsync(url,params,new HttpManager.ResultCallback<Response>(){

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(Response response) {
                // The countdown starts only after the server accepts the request, so a rejected
                // number can retry at once.
                if(response.isSuccess()){
                    startTime();
                }
            }
        });
    }

    private boolean vertification() {
        boolean valid = false;
        // Card number and password are required only for offline binding; each failure returns
        // early with its own toast.
        if(!isOnline){
            if(StringUtil.isNullOrEmpty(card_number_et.getText().toString().trim())){
                showToast("请输入卡号");
                return  valid;
            }else if(StringUtil.isNullOrEmpty(password_et.getText().toString().trim())){
                showToast("请输入密码");
                return valid;
            }
        }


        if(StringUtil.isNullOrEmpty(tel_et.getText().toString().trim())){
            showToast("请输入手机号");
        }else if(!CheckPhone.isPhoneNum(tel_et.getText().toString())||tel_et.getText().toString().length()!=11){
            showToast("手机号码格式不正确");
        }else if(StringUtil.isNullOrEmpty(check_code_et.getText().toString().trim())){
            showToast("请输入验证码");
        }else{
            valid = true;
        }
        return valid;
    }
    private void startTime(){
        time.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so they no longer update this screen's views.
        time.cancel();
    }

    /**
     * Inner class so its callbacks can reach get_code_tv.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {//计时完毕时触发
            get_code_tv.setText("重新验证");
            // The button is re-enabled and relabelled once the full minute has passed.
            get_code_tv.setClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
            // Kept unclickable on every tick so repeated taps cannot request more codes
            // mid-countdown.
            get_code_tv.setClickable(false);
            get_code_tv.setText(millisUntilFinished /1000+"秒");
        }
    }

}
