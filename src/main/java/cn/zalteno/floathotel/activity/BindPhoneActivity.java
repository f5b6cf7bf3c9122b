/*
 * Binds a phone number to the user's account by SMS verification code. The get_code_tv button
 * requests a code and starts a 60-second countdown that locks the button. The confirm_tv button
 * validates the input and then takes one of two paths. With no third-party entity in the extras,
 * it posts the phone and code to the update-info endpoint, updates the cached "user_info" and
 * returns the number to the caller. Otherwise it chains three requests: phone-plus-code login,
 * then fetching user info, then bindPlatform with the third-party account; each stores its
 * response in PreferenceManager before the next starts.
 */
package cn.zalteno.floathotel.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.constants.Api;
import cn.zalteno.floathotel.entity.UserEntityResponse;
import cn.zalteno.floathotel.entity.UserInfoResponse;
import cn.zalteno.floathotel.entity.UserThirdLoginEntity;
import cn.zalteno.floathotel.entity.response.Response;
import cn.zalteno.floathotel.manager.HttpManager;
import cn.zalteno.floathotel.manager.LogManager;
import cn.zalteno.floathotel.manager.PreferenceManager;
import cn.zalteno.floathotel.utils.CheckPhone;
import cn.zalteno.floathotel.utils.EasyToast;
import cn.zalteno.floathotel.utils.JsonUtil;
import cn.zalteno.floathotel.utils.MyToast;
import cn.zalteno.floathotel.utils.StringUtil;

import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定手机页面
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {
    private EditText input_phone_et;
    private EditText input_check_code_et;
    private TextView get_code_tv;
    private TextView confirm_tv;

    /**
     * Countdown shared between getCheckCode, which starts it, and onDestroy, which cancels it; it
     * disables get_code_tv while running.
     */
    private TimeCount time;
    /**
     * Third-party account read from the "entity" extra; null sends confirm to uploadInfo, non-null
     * sends it into the login chain that ends in bindPlatform.
     */
    private UserThirdLoginEntity entity;
    /**
     * Sent as the "type" field of the send-code request; stays null if the activity was started
     * without extras.
     */
    private String type;
    /**
     * Appended to the base URL in bindPlatform, so it selects which binding endpoint is called.
     */
    private String action;
    PreferenceManager preferenceManager;

    /**
     * Cached profile parsed from the "user_info" preference; uploadInfo edits and re-saves it, and
     * getUserInfo replaces it with fresh server data.
     */
    UserInfoResponse userInfoResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run after setContentView, because it looks up views in the inflated
        // layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        tbGetButtonLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tbSetBarTitleText("绑定手机");
        initView();
    }

    private void initView() {
        Bundle bundle = getIntent().getExtras();
        // Without extras, type, action and entity all stay null, so confirm always takes the
        // uploadInfo path.
        if (bundle != null) {
            type = bundle.getString("type");
            action = bundle.getString("action");
            entity = (UserThirdLoginEntity) bundle.getSerializable("entity");
        }
        // 60000 ms total with 1000 ms ticks gives roughly one label update per second for a
        // minute.
        time = new TimeCount(60000, 1000);//构造CountDownTimer对象
        preferenceManager = new PreferenceManager(this);
        // Loaded before any request so uploadInfo can update the mobile number on the cached
        // object.
        String userInfo = preferenceManager.getUserInfo("user_info");
        if (!StringUtil.isNullOrEmpty(userInfo)) {
            userInfoResponse = JsonUtil.read2Object(userInfo, UserInfoResponse.class);
        }
        input_phone_et = (EditText) findViewById(R.id.input_phone_et);
        input_check_code_et = (EditText) findViewById(R.id.input_check_code_et);
        get_code_tv = (TextView) findViewById(R.id.get_code_tv);
        get_code_tv.setOnClickListener(this);
        confirm_tv = (TextView) findViewById(R.id.confirm_tv);
        confirm_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_code_tv:
                if (StringUtil.isNullOrEmpty(input_phone_et.getText().toString())) {
                    showToast("请输入手机号");
                } else {
                    // Only the length is checked before sending a code; the stricter CheckPhone
                    // pattern is applied later in verification on confirm.
                    if (input_phone_et.getText().toString().length() == 11) {
                        getCheckCode();//发送验证码
                    } else {
                        showToast("手机号码格式不对");
                    }
                }
                break;
            // Third-party login: checkCodeLogin, then getUserInfo, then bindPlatform.
            case R.id.confirm_tv://没有第三方账号信息时直接绑定手机，否则用手机号加验证码登录
                if (verification()) {
                    if (entity == null) {
                        uploadInfo();
                    } else {
                        checkCodeLogin();//手机号加验证码登录
                    }
                }
                break;
        }
    }

    //手机号加验证码登录
    private void checkCodeLogin() {
        Map<String, String> params = new HashMap<>();
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");
        // The phone number acts as the username here, and both values are trimmed before sending.
        params.put("username", input_phone_et.getText().toString().trim());
        params.put("verify", input_check_code_et.getText().toString().trim());
        HttpManager.postAsync("https://booking.example/" + Api.LOGIN_ACTION, params, new HttpManager.ResultCallback<UserEntityResponse>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // The dialog opened here is not closed when login succeeds; it stays up through
                // getUserInfo and bindPlatform and is dismissed only on a failure branch.
                showLoadingDialog();
            }

            @Override
            public void onError(Request request, Exception e) {
                showToast("登录失败");
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(UserEntityResponse response) {
                if (response.isSuccess()) {
                    // The next request in the chain, getUserInfo, starts only when the response
                    // carries data; the whole response is stored as JSON under "user_entity"
                    // first.
                    if (response.getData() != null) {
                        String userJson = JsonUtil.toJson(response);
                        preferenceManager.saveUserEnity("user_entity", userJson);
                        getUserInfo(response.getData().getUserid());
                    }
                    MyToast.makeImgAndTextToast(BindPhoneActivity.this, getResources().getDrawable(R.mipmap.load_success_icon), response.getMessage(), 1500).show();
                } else {//登录失败
                    // A login failure ends the chain, so the dialog is closed here instead of in a
                    // later callback.
                    dismissLoadingDialog();
                    MyToast.makeImgAndTextToast(BindPhoneActivity.this, getResources().getDrawable(R.mipmap.load_fail_icon), response.getMessage(), 1500).show();
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }
        });
    }

    /**
     * 获取验证码
     */
    public void getCheckCode() {
        Map<String, String> params = new HashMap<>();
        String number = input_phone_et.getText().toString().trim();
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");
        params.put("mobile", number);
        // Passes the purpose value from the extras on to the server with the mobile number.
        params.put("type", type);
        HttpManager.postAsync("https://booking.example/" + Api.SEND_CHECK_CODE_ACTION, params, new HttpManager.ResultCallback<Response>() {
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
                // The countdown starts only after a successful send, so a failed request leaves
                // the button clickable; the server message is shown in both cases.
                if (response.isSuccess()) {
                    startTime();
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
     * 启动timer
     */
    private void startTime() {
        time.start();
    }

    /**
     * Inner class so the callbacks can reach get_code_tv directly.
     */
    class TimeCount extends CountDownTimer  //记录倒数数据
    {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Re-enables the button when the minute ends so a new code can be requested.
            get_code_tv.setText("重新验证");
            get_code_tv.setClickable(true);//开启按钮
        }

        @Override
        public void onTick(long millisUntilFinished) {
            get_code_tv.setClickable(false);//防止2次点击
            // Integer division truncates: 42500 ms remaining shows "42秒".
            get_code_tv.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * 验证
     */
    private boolean verification() {
        // Checks run in order: phone non-empty, CheckPhone pattern, exactly 11 characters, code
        // non-empty. The first failure shows its toast and the method returns false.
        boolean verificationResult = false;
        if (StringUtil.isNullOrEmpty(input_phone_et.getText().toString())) {
            showToast("请输入手机号");
        } else {
            if (CheckPhone.isPhoneNum(input_phone_et.getText().toString())) {
                if (input_phone_et.getText().toString().length() != 11) {
                    showToast("手机号码格式不正确");
                } else {
                    if (StringUtil.isNullOrEmpty(input_check_code_et.getText().toString())) {
                        showToast("请输入验证码");
                    } else {
                        verificationResult = true;
                    }
                }
            } else {
                showToast("手机号码格式不正确");
            }
        }
        return verificationResult;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from updating get_code_tv after the activity is gone.
        time.cancel();
    }

    /**
     * 提交用户信息到后台
     */
    private void uploadInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");
        // Unlike checkCodeLogin, these values are sent untrimmed.
        params.put("usermobile", input_phone_et.getText().toString());
        params.put("verify", input_check_code_et.getText().toString());
        HttpManager.postAsync("https://booking.example/" + Api.UPDATE_INFO_ACTION, params, new HttpManager.ResultCallback<Response>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showLoadingDialog();
            }

            @Override
            public void onError(Request request, Exception e) {
                // The dialog is still closed, because onAfter dismisses it after errors as well.
                showToast("绑定失败");
            }

            @Override
            public void onResponse(Response response) {
                // On success the new number is written into the cached profile and persisted, then
                // returned as "tel" with RESULT_OK before finishing. The server message is toasted
                // on either branch.
                if (response.isSuccess()) {
                    userInfoResponse.getData().setUsermobile(input_phone_et.getText().toString());
                    String userinfoJson = JsonUtil.toJson(userInfoResponse);
                    preferenceManager.saveUserInfo("user_info", userinfoJson);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("tel", input_phone_et.getText().toString());
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                showToast(response.getMessage());
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Closing the dialog in onAfter covers both the response and the error case for
                // this request.
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 第三方登录,绑定平台
     */
    private void bindPlatform(UserThirdLoginEntity userThirdLoginEntity, String action) {
        // Called only at the end of the login chain; it sends the third-party id, token, nickname
        // and avatar, with loginfrom set to "bind".
        Map<String, String> params = new HashMap<>();
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");
        params.put("authuid", userThirdLoginEntity.getUserId());
        params.put("token", userThirdLoginEntity.getToken());
        params.put("nickname", userThirdLoginEntity.getNickname());
        params.put("userdesc", "");
        params.put("loginfrom", "bind");
        params.put("useravatar", userThirdLoginEntity.getPortrait());

        // The endpoint is whatever action string the caller passed in, not a fixed Api constant.
        HttpManager.postAsync("https://booking.example/" + action, params, new HttpManager.ResultCallback<UserEntityResponse>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onError(Request request, Exception e) {
                LogManager.e(e.getMessage());
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(UserEntityResponse response) {
                if (response.isSuccess()) {
                    if (response.getData() != null) {
                        String userEntityJson = JsonUtil.toJson(response);
                        // Overwrites the "user_entity" saved by checkCodeLogin with this binding
                        // response.
                        preferenceManager.saveUserEnity("user_entity", userEntityJson);
                    }
                    // Finishing on success ends the chain; no result is set, unlike the uploadInfo
                    // path.
                    BindPhoneActivity.this.finish();
                } else {
                    // Failure closes the loading dialog left open since checkCodeLogin and shows
                    // the server message for one second.
                    dismissLoadingDialog();
                    MyToast.makeImgAndTextToast(BindPhoneActivity.this, getResources().getDrawable(R.mipmap.load_fail_icon), response.getMessage(), 1000).show();
                }
            }
        });
    }

    /**
     * 获取用户信息，用于第三方登录的时候缺少用户的详细信息
     */
    private void getUserInfo(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");
        params.put("userid", userId);
        // Runs between the login and the binding request, using the userid returned by login.
        HttpManager.postAsync("https://booking.example/" + Api.GET_USER_INFO_ACTION, params, new HttpManager.ResultCallback<UserInfoResponse>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(UserInfoResponse response) {
                if (response.isSuccess()) {
                    if (response.getData() != null) {
                        // The field is replaced so the rest of the activity sees server data, and
                        // the response is persisted under "user_info" before bindPlatform uses the
                        // entity and action fields.
                        userInfoResponse = response;
                        String userJson = JsonUtil.toJson(response);
                        preferenceManager.saveUserInfo("user_info", userJson);
                        bindPlatform(entity, action);
                        // Returning here keeps the dialog open for bindPlatform; every other
                        // outcome falls through to the failure handling below.
                        return;
                    }
                }
                // Reached when the request reports failure or returns no data; either way the
                // chain stops here.
                dismissLoadingDialog();
                showToast("获取用户信息失败");
            }
        });
    }

    /**
     * 绑定设备
     */
    private void bindDevice(final String userId) {
        // Registers this device: tokentype is fixed and tokenvalue is added only for a non-empty
        // userId.
        Map<String, String> params = new HashMap<>();
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");
        params.put("tokentype", "and_du");
        if (!StringUtil.isNullOrEmpty(userId)) {
            params.put("tokenvalue", userId);
        }
        // Builds a device description such as "X,SDK:23,android:6.0" from the model, SDK level and
        // release string.
        params.put("tokenos", Build.MODEL + ",SDK:" + Build.VERSION.SDK + ",android:" + Build.VERSION.RELEASE);

        HttpManager.postAsync("https://booking.example/" + Api.BIND_DEVICES_ACTION, params, new HttpManager.ResultCallback<Response>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(Response response) {
                // The activity finishes after any response, successful or not, once the message is
                // shown.
                EasyToast.showShort(response.getMessage());
                dismissLoadingDialog();
                BindPhoneActivity.this.finish();
            }
        });

    }
}
