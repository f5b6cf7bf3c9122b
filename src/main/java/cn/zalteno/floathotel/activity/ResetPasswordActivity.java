/*
 * Resets the password for the user whose profile is cached as JSON in preferences under
 * "user_info". That profile's mobile number is shown masked, can receive a verification code, and
 * is posted with the new password and the entered code. A 60-second TimeCount starts when the
 * screen opens and again after each successful code request, keeping the resend link disabled
 * while it runs. Both fields must be non-empty before the reset is sent; on success the login
 * screen opens and this one finishes.
 */
package cn.zalteno.floathotel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.constants.Api;
import cn.zalteno.floathotel.entity.UserInfoResponse;
import cn.zalteno.floathotel.entity.response.Response;
import cn.zalteno.floathotel.manager.HttpManager;
import cn.zalteno.floathotel.manager.PreferenceManager;
import cn.zalteno.floathotel.utils.JsonUtil;
import cn.zalteno.floathotel.utils.StringUtil;

import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText input_check_code_et, input_password_et;
    private TextView tips,get_check_code_tv;
    private Button update_password_bt;
    private RelativeLayout back_rl;
    private TextView common_title_tv;
    private TimeCount time;
    PreferenceManager preferenceManager;
    /**
     * Stays null when nothing is cached; both requests are then sent without a mobile parameter.
     */
    UserInfoResponse userInfoResponse;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        initView();
    }

    private void initView() {
        preferenceManager=new PreferenceManager(this);
        String userInfoJson = preferenceManager.getUserInfo("user_info");
        if(!StringUtil.isNullOrEmpty(userInfoJson)){
            userInfoResponse = JsonUtil.read2Object(userInfoJson, UserInfoResponse.class);
        }
        // 60000 ms in total with 1000 ms ticks. Because it starts here, the resend link is
        // disabled for the first minute after the screen opens.
        time = new TimeCount(60000, 1000);
        time.start();
        back_rl = (RelativeLayout) findViewById(R.id.back_rl);
        back_rl.setOnClickListener(this);
        common_title_tv = (TextView) findViewById(R.id.common_title_tv);
        common_title_tv.setText("重置密码");
        input_check_code_et = (EditText) findViewById(R.id.input_check_code_et);
        input_password_et = (EditText) findViewById(R.id.input_password_et);
        tips = (TextView) findViewById(R.id.tips);
        get_check_code_tv = (TextView) findViewById(R.id.get_check_code_tv);
        get_check_code_tv.setOnClickListener(this);
        update_password_bt = (Button) findViewById(R.id.update_password_bt);
        update_password_bt.setOnClickListener(this);
        tbSetBarTitleText("重置密码");
        String phone = null;
        if (userInfoResponse != null) {
            if (userInfoResponse.getData() != null) {
                phone = userInfoResponse.getData().getUsermobile();
                // 隐藏手机号中间几位
                if (phone != null) {
                    StringBuilder sb = new StringBuilder();
                    char[] ch = phone.toCharArray();
                    // Masks character indexes 3 to 8 and keeps the rest. An 11-digit number such
                    // as "13812345678" becomes "138******78", while a 5-character value such as
                    // "12345" becomes "123**".
                    for (int i = 0; i < ch.length; i++) {
                        if (i > 2 && i < 9) {
                            sb.append("*");
                        } else {
                            sb.append(ch[i]);
                        }
                    }
                    phone = sb.toString();
                }
            }
        }
        String text="已向手机"+phone+"发送验证码";
        tips.setText(text);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_rl:
                //退出
                finish();
                break;
            case R.id.get_check_code_tv:
                getCheckCode();
                break;
            case R.id.update_password_bt:
                // vertify shows a toast and returns false when a field is empty, so no request is
                // sent in that case.
                if (vertify()) {
                    updatePassword();
                }
                break;
        }
    }

    /**
     * 获取验证码
     */
    public void getCheckCode() {
        String number = null;
        Map<String, String> params = new HashMap<String, String>();
        // mobile is added only when the cached profile holds a non-empty number.
        if (userInfoResponse != null && userInfoResponse.getData() != null) {
            if (!StringUtil.isNullOrEmpty(userInfoResponse.getData().getUsermobile())) {
                number = userInfoResponse.getData().getUsermobile();
            }
        }
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");
        if (!StringUtil.isNullOrEmpty(number)) {
            params.put("mobile", number);
        }
        params.put("type", "resetpwd");
        HttpManager.postAsync("http://api.example/" + Api.SEND_CHECK_CODE_ACTION, params, new HttpManager.ResultCallback<Response>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onError(Request request, Exception e) {
                showToast("获取验证码失败");
            }

            @Override
            public void onResponse(Response response) {
                if (response.isSuccess()) {
                    // The countdown restarts only on server success. After an error or a failure
                    // response the link stays clickable, and the server message is shown either
                    // way.
                    time.start();
                }
                showToast(response.getMessage());
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }
        });
    }

    /**
     * 修改密码
     */
    private void updatePassword() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");
        if (userInfoResponse != null && userInfoResponse.getData() != null) {
            if (!StringUtil.isNullOrEmpty(userInfoResponse.getData().getUsermobile())) {
                params.put("mobile", userInfoResponse.getData().getUsermobile());
            }
        }
        // Both values are trimmed the same way as in vertify, so input made only of spaces has
        // already been rejected.
        params.put("password", input_password_et.getText().toString().trim());
        params.put("verify", input_check_code_et.getText().toString().trim());

        HttpManager.postAsync("https://api.example/" + Api.RESET_PASSWORD_ACTION, params, new HttpManager.ResultCallback<Response>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // Two loading indicators are shown here, and both are cleared in onAfter.
                showLoading();
                showLoadingDialog();
            }

            @Override
            public void onError(Request request, Exception e) {
                showToast("修改密码失败");
            }

            @Override
            public void onResponse(Response response) {
                if (response.isSuccess()) {
                    //登录
                    Intent intent = new Intent(ResetPasswordActivity.this, LoginActivity.class);
                    startActivity(intent);
                    ResetPasswordActivity.this.overridePendingTransition(R.anim.bottom_in, 0);
                    finish();
                }
                showToast(response.getMessage());
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideLoading();
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 校验
     */
    private boolean vertify() {
        // The code is checked before the password, so only the first missing field is reported.
        String checkcode = input_check_code_et.getText().toString().trim();
        String newPassword = input_password_et.getText().toString().trim();

        if (TextUtils.isEmpty(checkcode)) {
            showToast("请输入验证码");
        } else if (TextUtils.isEmpty(newPassword)) {
            showToast("请输入新密码");
        } else {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching the views after the activity is
        // destroyed.
        time.cancel();
    }

    /**
     * 定时器
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            get_check_code_tv.setText("重新获取");
            get_check_code_tv.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            get_check_code_tv.setClickable(false);
            // Integer division truncates, so 59400 ms remaining shows "59秒".
            get_check_code_tv.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
