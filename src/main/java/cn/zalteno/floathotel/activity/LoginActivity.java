/*
 * Runs a bottom-anchored login panel with two tab-selected pages: phone plus SMS code, and account
 * plus password. It also offers login through QZone, WeChat and Weibo via ShareSDK. A password or
 * code login validates the active page and posts the credentials, then stores the returned user
 * entity and chains a user-info request and a device-binding request; the activity finishes once
 * binding answers. For third-party login, authorize() asks the SDK for the user profile,
 * onComplete packs it into a message for handleMessage, and that builds a UserThirdLoginEntity for
 * thirdLogin. The shared flag isCodeLogin decides which fields are checked and sent, and TimeCount
 * locks the send-code button for 60 seconds after a code is sent.
 */
package cn.zalteno.floathotel.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.adapter.ViewPagerAdapter;
import cn.zalteno.floathotel.constants.Api;
import cn.zalteno.floathotel.entity.UserEntityResponse;
import cn.zalteno.floathotel.entity.UserInfoResponse;
import cn.zalteno.floathotel.entity.UserThirdLoginEntity;
import cn.zalteno.floathotel.entity.response.Response;
import cn.zalteno.floathotel.manager.HttpManager;
import cn.zalteno.floathotel.manager.LogManager;
import cn.zalteno.floathotel.manager.PreferenceManager;
import cn.zalteno.floathotel.utils.CheckPhone;
import cn.zalteno.floathotel.utils.JsonUtil;
import cn.zalteno.floathotel.utils.MyToast;
import cn.zalteno.floathotel.utils.ScreenUtils;
import cn.zalteno.floathotel.utils.StringUtil;
import cn.zalteno.floathotel.view.NoScrollViewPager;
import cn.zalteno.floathotel.view.ZoomOutPageTransformer;

import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own click listener, ShareSDK result listener and handler callback, so all UI,
 * network and SDK events come back to methods of this class.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener, Handler.Callback {
    private EditText tel_et;
    private EditText input_checkcode_et;
    private EditText password_et;
    private TextView send_check_code_tv;
    private TextView submit_login_tv;
    private RelativeLayout close_rl;

    /**
     * Message codes sent by onCancel, onError and onComplete and dispatched in handleMessage;
     * these three values are the only ones it handles.
     */
    private static final int MSG_AUTH_CANCEL = 2;
    private static final int MSG_AUTH_ERROR = 3;
    private static final int MSG_AUTH_COMPLETE = 4;

    /**
     * 主要来接收来自其它平台的消息
     */
    private Handler handler;


    private RelativeLayout wechat_rl;
    private RelativeLayout weibo_rl;
    private RelativeLayout qq_rl;
    PreferenceManager preferenceManager;
    UserInfoResponse userInfoResponse;
    /**
     * Countdown that disables the send-code button; started only after the server accepts a code
     * request.
     */
    private TimeCount time;
    private TabLayout tabLayout;
    private NoScrollViewPager viewpager;
    private View checkview;
    private View passwordview;
    ViewPagerAdapter adapter;
    /**
     * Page order matters: index 0 is the code page and index 1 the password page, matching the tab
     * positions used in onTabSelected.
     */
    private List<View> views = new ArrayList<>();
    /**
     * Starts true to match the first tab and the page shown at startup; verification and login
     * read it to pick which fields to use.
     */
    boolean isCodeLogin = true;
    private EditText account_et;
    private TextView find_password_tv;
    private TextView tips_tv;
    private LinearLayout root_ll;
    /**
     * Kept as a field because thirdLogin's failure branch passes this object on to
     * BindPhoneActivity.
     */
    private UserThirdLoginEntity entity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        // The SDK is set up before any click handler calls ShareSDK.getPlatform.
        ShareSDK.initSDK(this);
        preferenceManager = new PreferenceManager(this);
        // 60000 ms total with a 1000 ms tick; for example, a tick with 59987 ms left shows 59
        // through integer division in onTick.
        time = new TimeCount(60000, 1000);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText("验证码登录"));
        tabLayout.addTab(tabLayout.newTab().setText("密码登录"));
        root_ll = (LinearLayout) findViewById(R.id.root_ll);
        viewpager = (NoScrollViewPager) findViewById(R.id.viewpager);
        // Both pages are inflated here without a parent, and the ViewPagerAdapter hosts them, so
        // the widgets of each page must be looked up on its inflated view, not on the activity.
        checkview = getLayoutInflater().inflate(R.layout.check_dialog, null);
        passwordview = getLayoutInflater().inflate(R.layout.password_dialog, null);
        views.add(checkview);
        views.add(passwordview);
        adapter = new ViewPagerAdapter(views);
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(0);
        viewpager.setPageTransformer(true, new ZoomOutPageTransformer());
        close_rl = (RelativeLayout) findViewById(R.id.close_rl);
        close_rl.setOnClickListener(this);

//        checkcode
        tel_et = (EditText) checkview.findViewById(R.id.tel_et);
        // The phone, code and send-button views belong to the code page, so they come from
        // checkview.
        input_checkcode_et = (EditText) checkview.findViewById(R.id.input_checkcode_et);
        send_check_code_tv = (TextView) checkview.findViewById(R.id.send_check_code_tv);
        send_check_code_tv.setOnClickListener(this);
//        password
        account_et = (EditText) passwordview.findViewById(R.id.account_et);
        // The account, password and find-password views belong to the password page, so they come
        // from passwordview.
        password_et = (EditText) passwordview.findViewById(R.id.password_et);
        find_password_tv = (TextView) passwordview.findViewById(R.id.find_password_tv);
        find_password_tv.setOnClickListener(this);

        tips_tv = (TextView) findViewById(R.id.tips_tv);
        submit_login_tv = (TextView) findViewById(R.id.submit_login_tv);
        submit_login_tv.setOnClickListener(this);

        qq_rl = (RelativeLayout) findViewById(R.id.qq_rl);
        qq_rl.setOnClickListener(this);

        wechat_rl = (RelativeLayout) findViewById(R.id.wechat_rl);
        wechat_rl.setOnClickListener(this);
        weibo_rl = (RelativeLayout) findViewById(R.id.weibo_rl);
        weibo_rl.setOnClickListener(this);

        handler = new Handler(this);

        // Keeps the pager page, the isCodeLogin flag and the tips text in step with the selected
        // tab; the tips line shows only on the code page.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                if (position == 0) {
                    viewpager.setCurrentItem(0);
                    isCodeLogin = true;
                    tips_tv.setVisibility(View.VISIBLE);
                } else {
                    viewpager.setCurrentItem(1);
                    isCodeLogin = false;
                    tips_tv.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        WindowManager m = getWindowManager();
        m.getDefaultDisplay();
        // Resizes this activity's window into a bottom sheet.
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值

        // For a screen 1920 px high the window becomes (int)(1920 * 0.75) = 1440 px.
        p.height = (int) (ScreenUtils.getScreenHeight(LoginActivity.this) * 0.75);    //高度设置为屏幕的0.75
        p.alpha = 1.0f;      //设置本身透明度
        p.dimAmount = 0.0f;      //设置黑暗度
        getWindow().setAttributes(p);     //设置生效
        getWindow().setGravity(Gravity.BOTTOM);  //设置靠底部对齐
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_rl:
                // stopTime also resets the send-code button through onFinish.
                finish();
                stopTime();
                break;
            case R.id.submit_login_tv:
                // The login request is sent only when the active page passes validation.
                if (verification()) {
                    login();
                }
                break;

            case R.id.qq_rl:
                Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                authorize(qzone);
                break;
            case R.id.wechat_rl:
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                authorize(wechat);
                break;
            case R.id.weibo_rl:
                Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                authorize(sina);
                break;
            case R.id.send_check_code_tv:
                // Only emptiness is checked before a code is requested; the phone format is
                // checked later in verification.
                if (!StringUtil.isNullOrEmpty(tel_et.getText().toString().trim())) {
                    getCheckCode();
                } else {
                    showToast("请输入手机号");
                }
                break;
            case R.id.find_password_tv:
                startActivity(new Intent(LoginActivity.this, FindPassswordActivity.class));
                overridePendingTransition(R.anim.bottom_in, 0);
                break;
            default:
                break;
        }
    }

    private void startTime() {
        time.start();
    }

    /**
     * 手动结束计时
     */
    private void stopTime() {
        // CountDownTimer.cancel does not call onFinish, so it is called directly to make the
        // button clickable again with its retry text.
        time.cancel();
        time.onFinish();
    }

    /**
     * The listener is set before authorize and showUser so that the SDK's results reach
     * onComplete, onError and onCancel here; only results for the user-info action are acted on.
     */
    private void authorize(Platform plat) {
        plat.setPlatformActionListener(this);
        // true不使用SSO授权，false使用SSO授权
        plat.SSOSetting(false);
        //授权
        plat.authorize();
        //获取用户资料
        plat.showUser(null);
    }

    /**
     * Asks the server to send a login code to the typed phone number.
     */
    private void getCheckCode() {
        Map<String, String> params = new HashMap<>();
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");
        params.put("mobile", tel_et.getText().toString().trim());
        params.put("type", "login");

        HttpManager.postAsync("http://api.example/" + Api.SEND_CHECK_CODE_ACTION, params, new HttpManager.ResultCallback<Response>() {
            @Override
            public void onError(Request request, Exception e) {
                showToast("获取验证码失败");
            }

            @Override
            public void onResponse(Response response) {
                // The countdown starts only on success, but the server's message is shown whatever
                // the outcome.
                if (response.isSuccess()) {
                    startTime();
                }
                showToast(response.getMessage());
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure with a toast; all four fields are read,
     * but only those of the active page are checked. For example, on the code page a 10-digit
     * phone number fails the length check.
     */
    public boolean verification() {
        String tel = tel_et.getText().toString().trim();
        String password = password_et.getText().toString().trim();
        String checkcode = input_checkcode_et.getText().toString().trim();
        String account = account_et.getText().toString().trim();

        // The phone must pass CheckPhone and be exactly 11 characters, and the code must be
        // non-empty. The password page only needs a non-empty account and password.
        if (isCodeLogin) {

            if (TextUtils.isEmpty(tel)) {
                showToast("请输入手机号");
                return false;
            }
            if (!CheckPhone.isPhoneNum(tel) || tel.length() != 11) {
                showToast("手机号码格式不正确");
                return false;
            }

            if (TextUtils.isEmpty(checkcode)) {
                showToast("请输入验证码");
                return false;
            }
        } else {
            if (TextUtils.isEmpty(account)) {
                showToast("请输入账号");
                return false;
            }
            if (TextUtils.isEmpty(password)) {
                showToast("请输入密码");
                return false;
            }
        }


        return true;
    }

    /**
     * Both modes send the login name under "username"; the code page adds "verify" and the
     * password page adds "password".
     */
    private void login() {

        Map<String, String> params = new HashMap<>();
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");
        if (isCodeLogin) {
            params.put("username", tel_et.getText().toString().trim());
            params.put("verify", input_checkcode_et.getText().toString().trim());
        } else {
            params.put("username", account_et.getText().toString().trim());
            params.put("password", password_et.getText().toString().trim());
        }


        // onBefore shows the loading dialog, and onAfter and onError both dismiss it.
        HttpManager.postAsync("https://api.example/" + Api.LOGIN_ACTION, params, new HttpManager.ResultCallback<UserEntityResponse>() {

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
            public void onResponse(UserEntityResponse response) {
                if (response.isSuccess()) {
                    if (response.getData() != null) {
                        // The whole response is stored as JSON, and its user id starts the
                        // user-info request. The activity stays open here and is finished by
                        // bindDevice's callbacks.
                        String userJson = JsonUtil.toJson(response);
                        preferenceManager.saveUserEnity("user_entity", userJson);
                        getUserInfo(response.getData().getUserid());
                    }
                    // The success toast is shown even when the response carries no data, in which
                    // case no follow-up request is made.
                    MyToast.makeImgAndTextToast(LoginActivity.this, getResources().getDrawable(R.mipmap.load_success_icon), response.getMessage(), 1500).show();

                } else {
                    MyToast.makeImgAndTextToast(LoginActivity.this, getResources().getDrawable(R.mipmap.load_fail_icon), response.getMessage(), 1500).show();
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
     * Second step of a login: fetches the profile for the given user id and stores it as JSON
     * under "user_info". Only on success with data does it go on to bindDevice, using the channel
     * id read from preferences.
     */
    private void getUserInfo(String userid) {
        Map<String, String> params = new HashMap<>();
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");
        params.put("userid", userid);

        HttpManager.postAsync("http://api.example/" + Api.GET_USER_INFO_ACTION, params, new HttpManager.ResultCallback<UserInfoResponse>() {

            @Override
            public void onError(Request request, Exception e) {
                showToast("获取用户信息失败");
                dialog.dismiss();
            }

            @Override
            public void onResponse(UserInfoResponse response) {
                if (response.isSuccess()) {
                    if (response.getData() != null) {
                        userInfoResponse = response;
                        String userInfoJson = JsonUtil.toJson(response);
                        preferenceManager.saveUserInfo("user_info", userInfoJson);
                        bindDevice(preferenceManager.getString("channelId"));
                    }

                }
            }
        });
    }

    /**
     * Last step of a login. The "tokenvalue" parameter is left out when channelId is null or
     * empty.
     */
    private void bindDevice(String channelId) {
        Map<String, String> params = new HashMap<>();
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");
        params.put("tokentype", "and_du");
        if (!StringUtil.isNullOrEmpty(channelId))
            params.put("tokenvalue", channelId);
        // Builds a string such as "X,SDK:28,android:9" from the device model, API level and
        // release.
        params.put("tokenos", Build.MODEL + ",SDK:" + Build.VERSION.SDK + ",android:" + Build.VERSION.RELEASE);

        HttpManager.postAsync("http://api.example/" + Api.BIND_DEVICES_ACTION, params, new HttpManager.ResultCallback<Response>() {

            @Override
            public void onError(Request request, Exception e) {
                // Finishes whether or not binding succeeded, so a failed binding does not block
                // the login.
                finish();
            }

            @Override
            public void onResponse(Response response) {
                finish();
            }
        });
    }

    /**
     * Returns false, so the Handler's own handleMessage also runs after this one.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_AUTH_CANCEL: {
                // 取消授权
                showToast("取消授权");
            }
            break;
            case MSG_AUTH_ERROR: {
                // 授权失败
                showToast("授权失败");
            }
            break;
            case MSG_AUTH_COMPLETE: {
                // 处理自己的逻辑
                showToast("授权成功");
                // msg.obj is the two-element array built in onComplete: the platform name, then
                // the user map.
                Object[] objs = (Object[]) msg.obj;
                String platform = (String) objs[0];
                //统一返回的数据
                HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
                entity = new UserThirdLoginEntity();
                // The platform is chosen by the "falg" key that onComplete sets from the platform
                // database; anything other than QZone or SinaWeibo is sent to the WeChat endpoint.
                if (res.get("falg").equals("QZone")) {
                    entity.setUserId(res.get("userId").toString());
                    entity.setPlatform(res.get("platformName").toString());
                    entity.setNickname(res.get("userName").toString());
                    entity.setPortrait(res.get("userIcon").toString());
                    entity.setToken(res.get("token").toString());
                    // Gender is mapped as "m" to "1", "f" to "2" and anything else, including
                    // null, to "0".
                    if ("m".equals(res.get("userGender"))) {
                        entity.setGendre("1");
                    } else if ("f".equals(res.get("userGender"))) {
                        entity.setGendre("2");
                    } else {
                        entity.setGendre("0");
                    }

                    // The city comes from the "province" entry here, and from "location" in the
                    // Weibo branch; both entries are read from the SDK's own user map.
                    if (res.get("province") != null)
                        entity.setCity(res.get("province").toString());
                    thirdLogin(entity, Api.SHARE_QQ_ACTION);
                } else if (res.get("falg").equals("SinaWeibo")) {
                    entity.setUserId(res.get("userId").toString());
                    entity.setPlatform(res.get("platformName").toString());
                    entity.setNickname(res.get("userName").toString());
                    entity.setPortrait(res.get("userIcon").toString());
                    entity.setToken(res.get("token").toString());
                    if ("m".equals(res.get("userGender"))) {
                        entity.setGendre("1");
                    } else if ("f".equals(res.get("userGender"))) {
                        entity.setGendre("2");
                    } else {
                        entity.setGendre("0");
                    }

                    if (res.get("location") != null)
                        entity.setCity(res.get("location").toString());
                    thirdLogin(entity, Api.SHARE_WEIBO_ACTION);
                } else {
                    entity.setUserId(res.get("userId").toString());
                    entity.setPlatform(res.get("platformName").toString());
                    entity.setNickname(res.get("userName").toString());
                    entity.setPortrait(res.get("userIcon").toString());
                    entity.setToken(res.get("token").toString());
                    // In this branch gender is set only when the map has a gender value; when it
                    // is null the entity's gender is left unset.
                    if (res.get("userGender") != null) {
                        if (res.get("userGender").toString().equals("m")) {
                            entity.setGendre("1");
                        } else if (res.get("userGender").toString().equals("f")) {
                            entity.setGendre("2");
                        } else {
                            entity.setGendre("0");
                        }
                    }

                    thirdLogin(entity, Api.SHARE_WECAHT_ACTION);
                }


            }
            break;
        }

        return false;
    }

    /**
     * Posts the third-party identity to the endpoint given by action. "userdesc" is always sent
     * empty.
     */
    private void thirdLogin(UserThirdLoginEntity userThirdLoginEntity, String action) {

        Map<String, String> params = new HashMap<>();
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");
        params.put("authuid", userThirdLoginEntity.getUserId());
        params.put("token", userThirdLoginEntity.getToken());
        params.put("nickname", userThirdLoginEntity.getNickname());
        params.put("userdesc", "");
        params.put("useravatar", userThirdLoginEntity.getPortrait());


        HttpManager.postAsync("https://api.example/" + action, params, new HttpManager.ResultCallback<UserEntityResponse>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showLoadingDialog();
            }

            @Override
            public void onError(Request request, Exception e) {
                LogManager.e(e.getMessage());
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(UserEntityResponse response) {
                // On success the user entity is stored and the user-info chain starts, then the
                // countdown is reset and the activity finishes.
                if (response.isSuccess()) {
                    if (response.getData() != null) {
                        String userEntityJson = JsonUtil.toJson(response);
                        preferenceManager.saveUserEnity("user_entity", userEntityJson);
                        getUserInfo(response.getData().getUserid());
                        MyToast.makeImgAndTextToast(LoginActivity.this, getResources().getDrawable(R.mipmap.load_success_icon), response.getMessage(), 1000).show();
                    }
                    stopTime();
                    finish();
                } else {
                    // On failure the user is sent to BindPhoneActivity with the entity, the type
                    // "login" and the same action, and this screen closes.
                    dismissLoadingDialog();
                    Intent intent = new Intent(LoginActivity.this, BindPhoneActivity.class);
                    Bundle bundle = new Bundle();

                    bundle.putSerializable("entity", entity);
                    bundle.putString("type", "login");
                    bundle.putString("action", action);
                    intent.putExtras(bundle);
                    startActivity(intent);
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
     * Acts only on the user-info action. It adds the platform database fields to the SDK's map
     * under the keys handleMessage reads, then hands the map to handler so the entity is built in
     * handleMessage.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        //获取用户资料返回
        if (action == Platform.ACTION_USER_INFOR) {
            Message msg = new Message();
            msg.what = MSG_AUTH_COMPLETE;
            // This "falg" entry is the key handleMessage branches on.
            hashMap.put("falg", platform.getDb().getPlatformNname());
            PlatformDb platDB = platform.getDb();//获取数平台数据DB
            //通过DB获取各种数据
            String userId = platDB.getUserId();//用户id
            String userName = platDB.getUserName();//用户昵称
            String userGender = platDB.getUserGender();//用户性别，m=男, f=女
            String userIcon = platDB.getUserIcon();//用户头像
            String platformNname = platDB.getPlatformNname();//所在平台的名称
            String token = platDB.getToken();//用于调用第三方开放api接口的有效token

            platDB.getExpiresTime();
            platDB.getExpiresIn();

            hashMap.put("userId", userId);
            hashMap.put("userName", userName);
            hashMap.put("userGender", userGender);
            hashMap.put("userIcon", userIcon);
            hashMap.put("platformName", platformNname);
            hashMap.put("token", token);
            msg.obj = new Object[]{platform.getName(), hashMap};
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from updating the send-code button after the activity is
        // destroyed.
        time.cancel();
        dismissLoadingDialog();
    }

    /**
     * Only user-info errors are reported; the toast is shown through handler with MSG_AUTH_ERROR.
     */
    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        //错误状态输出错误信息
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_ERROR);
            LogManager.d("mmc", "----error");
        }
    }

    /**
     * Only cancelled user-info requests are reported, through MSG_AUTH_CANCEL.
     */
    @Override
    public void onCancel(Platform platform, int action) {
        //取消状态输出状态信息
        if (action == Platform.ACTION_USER_INFOR) {
            LogManager.d("mmc", "----cencle");
            handler.sendEmptyMessage(MSG_AUTH_CANCEL);
        }
    }

    /**
     * Every path that closes the activity, including the network callbacks, plays the bottom-out
     * animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.bottom_out);
    }

    /**
     * An inner class so the countdown can update the send-code button of this activity.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            send_check_code_tv.setText("重新验证");
            send_check_code_tv.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clicks stay disabled on every tick until onFinish enables them again.
            send_check_code_tv.setClickable(false);
            send_check_code_tv.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
