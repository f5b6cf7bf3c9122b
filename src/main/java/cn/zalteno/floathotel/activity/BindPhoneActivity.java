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

    private TimeCount time;
    private UserThirdLoginEntity entity;
    private String type;
    private String action;
    PreferenceManager preferenceManager;

    UserInfoResponse userInfoResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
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
        if (bundle != null) {
            type = bundle.getString("type");
            action = bundle.getString("action");
            entity = (UserThirdLoginEntity) bundle.getSerializable("entity");
        }
        // A 60 000 ms countdown ticking every 1 000 ms locks the code button for one minute after
        // a code is sent.
        time = new TimeCount(60000, 1000);//构造CountDownTimer对象
        preferenceManager = new PreferenceManager(this);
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
                    // Sending a code checks only the length of 11. The full CheckPhone test runs
                    // only in verification before confirming.
                    if (input_phone_et.getText().toString().length() == 11) {
                        getCheckCode();//发送验证码
                    } else {
                        showToast("手机号码格式不对");
                    }
                }
                break;
            // With no third-party entity the phone is bound to the stored user. Otherwise the
            // chain runs checkCodeLogin, then getUserInfo, then bindPlatform, each step starting
            // from the previous success.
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
        params.put("username", input_phone_et.getText().toString().trim());
        params.put("verify", input_check_code_et.getText().toString().trim());
        HttpManager.postAsync("https://booking.example/" + Api.LOGIN_ACTION, params, new HttpManager.ResultCallback<UserEntityResponse>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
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
                    if (response.getData() != null) {
                        String userJson = JsonUtil.toJson(response);
                        // The whole response, not only its data, is stored under "user_entity".
                        preferenceManager.saveUserEnity("user_entity", userJson);
                        // Continues the chain. getUserInfo, on success, calls bindPlatform with
                        // the entity and action taken from the extras.
                        getUserInfo(response.getData().getUserid());
                    }
                    // The success toast appears even when the response carries no data and no user
                    // info is requested.
                    MyToast.makeImgAndTextToast(BindPhoneActivity.this, getResources().getDrawable(R.mipmap.load_success_icon), response.getMessage(), 1500).show();
                } else {//登录失败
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
        // type comes from the extras and stays null when the activity was started without extras.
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
                if (response.isSuccess()) {
                    // The countdown starts only on server success. After an error or failure the
                    // button stays clickable so the user can retry.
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
     * Countdown that disables the code button while running and re-enables it with a retry label
     * when it ends.
     */
    class TimeCount extends CountDownTimer  //记录倒数数据
    {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            get_code_tv.setText("重新验证");
            get_code_tv.setClickable(true);//开启按钮
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // CountDownTimer calls onTick right after start, so the button is disabled at once,
            // not only after the first second.
            get_code_tv.setClickable(false);//防止2次点击
            // Integer division drops the fraction, so 59 999 ms remaining shows as "59秒".
            get_code_tv.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * 验证
     */
    private boolean verification() {
        // Stays false unless the phone is non-empty, passes CheckPhone, has 11 characters and a
        // code has been entered. Each failure shows its own toast.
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
        time.cancel();
    }

    /**
     * 提交用户信息到后台
     */
    private void uploadInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");
        // The values are sent as typed, without the trim that checkCodeLogin applies.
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
                showToast("绑定失败");
            }

            @Override
            public void onResponse(Response response) {
                if (response.isSuccess()) {
                    // Requires userInfoResponse to have been loaded from the stored "user_info" in
                    // initView, because this field is only set there or in getUserInfo.
                    userInfoResponse.getData().setUsermobile(input_phone_et.getText().toString());
                    String userinfoJson = JsonUtil.toJson(userInfoResponse);
                    preferenceManager.saveUserInfo("user_info", userinfoJson);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The caller receives the bound number under the "tel" extra with RESULT_OK.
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
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 第三方登录,绑定平台
     */
    private void bindPlatform(UserThirdLoginEntity userThirdLoginEntity, String action) {
        Map<String, String> params = new HashMap<>();
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");
        // The request goes to the path in action, which comes from the caller's extras. It sends
        // the third-party id, token, nickname and avatar, with an empty description and loginfrom
        // "bind".
        params.put("authuid", userThirdLoginEntity.getUserId());
        params.put("token", userThirdLoginEntity.getToken());
        params.put("nickname", userThirdLoginEntity.getNickname());
        params.put("userdesc", "");
        params.put("loginfrom", "bind");
        params.put("useravatar", userThirdLoginEntity.getPortrait());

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
                        preferenceManager.saveUserEnity("user_entity", userEntityJson);
                    }
                    // The screen closes only when binding succeeds. On failure it stays open with
                    // a toast.
                    BindPhoneActivity.this.finish();
                } else {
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
        HttpManager.postAsync("https://booking.example/" + Api.GET_USER_INFO_ACTION, params, new HttpManager.ResultCallback<UserInfoResponse>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(UserInfoResponse response) {
                // A success without data stops the chain here, so bindPlatform is not called.
                if (response.isSuccess()) {
                    if (response.getData() != null) {
                        userInfoResponse = response;
                        String userJson = JsonUtil.toJson(response);
                        preferenceManager.saveUserInfo("user_info", userJson);
                        // Passes the entity and action fields read in initView, not values from
                        // this response.
                        bindPlatform(entity, action);
                        return;
                    }
                }
                dismissLoadingDialog();
                showToast("获取用户信息失败");
            }
        });
    }

    /**
     * 绑定设备
     */
    private void bindDevice(final String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");
        params.put("tokentype", "and_du");
        // tokenvalue is left out entirely when userId is null or empty.
        if (!StringUtil.isNullOrEmpty(userId)) {
            params.put("tokenvalue", userId);
        }
        // Describes the device as "<model>,SDK:<sdk>,android:<release>".
        params.put("tokenos", Build.MODEL + ",SDK:" + Build.VERSION.SDK + ",android:" + Build.VERSION.RELEASE);

        HttpManager.postAsync("https://booking.example/" + Api.BIND_DEVICES_ACTION, params, new HttpManager.ResultCallback<Response>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(Response response) {
                EasyToast.showShort(response.getMessage());
                dismissLoadingDialog();
                // Closes the screen after any server response, whether it succeeded or not.
                BindPhoneActivity.this.finish();
            }
        });

    }
}
