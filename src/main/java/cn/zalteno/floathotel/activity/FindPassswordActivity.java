/*
 * Runs a two-page password reset for a phone number. Page 0 of a swipe-disabled pager takes the
 * phone number, and page 1 takes the verification code and the new password. The "next step"
 * button or the resend button asks the server to send a code. A successful send moves to page 1
 * and starts a 60-second countdown, which locks the resend button and sets isCountTime. While that
 * flag is set, "next step" goes straight to page 1 without another request. Submitting posts the
 * phone, code and password, and the activity closes once the server reports success.
 */
package cn.zalteno.floathotel.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.adapter.ViewPagerAdapter;
import cn.zalteno.floathotel.constants.Api;
import cn.zalteno.floathotel.entity.response.Response;
import cn.zalteno.floathotel.manager.HttpManager;
import cn.zalteno.floathotel.view.NoScrollViewPager;
import cn.zalteno.floathotel.view.ZoomOutPageTransformer;

import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindPassswordActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout close_rl;
    private RelativeLayout back_rl;
    private TextView next_step_tv;
    private TextView send_check_code_tv;
    private TextView submit_tv;
    private EditText input_phone_et;
    private EditText input_checkcode_et;
    private EditText input_password_et;
    View view2;
    View view1;
    /**
     * Resend countdown, built once in initView and cancelled in onDestroy so that no tick touches
     * the views afterwards.
     */
    private TimeCount time;
    private NoScrollViewPager viewpager;
    /**
     * Pager pages, where the list index is the page position: 0 is the phone page and 1 is the
     * code and password page.
     */
    private List<View> views = new ArrayList<>();
    ViewPagerAdapter adapter;
    /**
     * True while the countdown is ticking, so a second "next step" reuses the code already sent
     * instead of requesting a new one.
     */
    boolean isCountTime = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        initView();
    }

    private void initView() {
        // 60000 ms total with a tick every 1000 ms gives about sixty one-second updates of the
        // resend button.
        time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
        view1 = getLayoutInflater().inflate(R.layout.input_phone_layout, null);
        view2 = getLayoutInflater().inflate(R.layout.find_password_layout, null);
        views.add(view1);
        input_phone_et = (EditText) view1.findViewById(R.id.input_phone_et);
        next_step_tv = (TextView) view1.findViewById(R.id.next_step_tv);
        next_step_tv.setOnClickListener(this);
        views.add(view2);
        input_checkcode_et = (EditText) view2.findViewById(R.id.input_checkcode_et);
        input_password_et = (EditText) view2.findViewById(R.id.input_password_et);
        submit_tv = (TextView) view2.findViewById(R.id.submit_tv);
        submit_tv.setOnClickListener(this);
        send_check_code_tv = (TextView) view2.findViewById(R.id.send_check_code_tv);
        send_check_code_tv.setOnClickListener(this);
        back_rl = (RelativeLayout) findViewById(R.id.back_rl);
        back_rl.setOnClickListener(this);
        close_rl = (RelativeLayout) findViewById(R.id.close_rl);
        close_rl.setOnClickListener(this);
        viewpager = (NoScrollViewPager) findViewById(R.id.viewpager);
        adapter = new ViewPagerAdapter(views);
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(0);
        // The back button only makes sense on page 1, so it starts hidden and onClick shows it
        // whenever page 1 is opened.
        back_rl.setVisibility(View.GONE);
        viewpager.setPageTransformer(true, new ZoomOutPageTransformer());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_tv:
                if (verification()) {
                    resetPassword();
                }
                break;
            case R.id.back_rl:
                back_rl.setVisibility(View.GONE);
                viewpager.setCurrentItem(0);
                break;
            case R.id.close_rl:
                finish();
                break;
            case R.id.send_check_code_tv:
                getCheckCode();
                break;
            case R.id.next_step_tv:
                // isPhone shows its own toast for a wrong length and returns false without a toast
                // when the field is empty, so the branch below covers only the empty case.
                if (isPhone()) {
                    if (isCountTime) {
                        viewpager.setCurrentItem(1);
                        back_rl.setVisibility(View.VISIBLE);
                    } else {
                        getCheckCode();
                    }
                } else if (TextUtils.isEmpty(input_phone_et.getText().toString().trim())) {
                    showToast("请输入手机号");
                }
                break;
        }
    }

    /**
     * Sends the phone, new password and code fields, all trimmed, to the reset endpoint. The
     * loading dialog opens in onBefore and closes in onAfter, and the error path also closes it.
     */
    private void resetPassword() {
        Map<String, String> params = new HashMap<>();
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");
        params.put("mobile", input_phone_et.getText().toString().trim());
        params.put("password", input_password_et.getText().toString().trim());
        params.put("verify", input_checkcode_et.getText().toString().trim());
        HttpManager.postAsync("https://app-backend.example/" + Api.RESET_PASSWORD_ACTION, params, new HttpManager.ResultCallback<Response>() {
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
                // The server message is shown whether or not the reset worked, and only success
                // closes the screen.
                showToast(response.getMessage());
                if (response.isSuccess()) {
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

    /**
     * Accepts any trimmed input of exactly 11 characters and does not check that they are digits.
     * For example, "1380013800" has 10 characters, so it triggers the format toast and returns
     * false.
     */
    public boolean isPhone() {
        boolean flag = false;
        String phoneNumber = input_phone_et.getText().toString().trim();
        if (!TextUtils.isEmpty(phoneNumber)) {
            if (phoneNumber.length() != 11) {
                showToast("手机号码格式不正确");
            } else {
                flag = true;
            }
        }
        return flag;
    }

    private void startTime() {
        time.start();
    }

    private void stopTime() {
        time.onFinish();
    }

    /**
     * Inner class, so it writes directly to the outer activity's resend button and isCountTime
     * field.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            send_check_code_tv.setText("重新验证");
            send_check_code_tv.setClickable(true);
            isCountTime = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            send_check_code_tv.setClickable(false);
            // Integer division floors the remaining time, so 59400 ms left shows "59秒".
            send_check_code_tv.setText(millisUntilFinished / 1000 + "秒");
            isCountTime = true;
        }
    }

    /**
     * Requests a code of type "resetpwd" for the trimmed phone number. Only a successful reply
     * moves to page 1 and starts the countdown, so a failed send leaves the user on the current
     * page with a toast.
     */
    private void getCheckCode() {
        Map<String, String> params = new HashMap<>();
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");
        params.put("mobile", input_phone_et.getText().toString().trim());
        params.put("type", "resetpwd");
        HttpManager.postAsync("http://app-backend.example/" + Api.SEND_CHECK_CODE_ACTION, params, new HttpManager.ResultCallback<Response>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showLoadingDialog();
            }

            @Override
            public void onError(Request request, Exception e) {
                showToast("获取验证码失败");
            }

            @Override
            public void onResponse(Response response) {
                if (response.isSuccess()) {
                    viewpager.setCurrentItem(1);
                    back_rl.setVisibility(View.VISIBLE);
                    startTime();
                } else {
                    showToast(response.getMessage());
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Checks the code before the password, so when both are empty only the code prompt is shown.
     */
    public boolean verification() {
        boolean flag = false;
        String checkCode = input_checkcode_et.getText().toString().trim();
        String password = input_password_et.getText().toString().trim();
        if (TextUtils.isEmpty(checkCode)) {
            showToast("请输入验证码");
        } else if (TextUtils.isEmpty(password)) {
            showToast("请输入新密码");
        } else {
            flag = true;
        }
        return flag;
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit, including the one after a successful reset, slides out with the bottom_out
        // animation and no enter animation.
        overridePendingTransition(0, R.anim.bottom_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        time.cancel();
    }
}
