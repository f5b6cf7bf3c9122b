/*
 * Hosts the app's four bottom tabs, each a fragment created on first use inside one content frame,
 * and on creation also starts push registration and a location request. A tab tap calls switchTo,
 * which hides every fragment created so far and shows or adds the chosen one in one transaction,
 * and then changeColor, which disables the icon and label of the selected tab. Each resume checks
 * connectivity and, if a user entity is stored in preferences, logs in again with its token, saves
 * the refreshed entity, and then fetches and stores user info. Location fixes are written to
 * preferences as latitude, longitude, city and address. Back must be pressed twice within two
 * seconds to exit.
 */
package cn.zalteno.floathotel.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.constants.Api;
import cn.zalteno.floathotel.entity.UserEntityResponse;
import cn.zalteno.floathotel.entity.UserInfoResponse;
import cn.zalteno.floathotel.entity.response.Response;
import cn.zalteno.floathotel.fragment.ActivityFragment;
import cn.zalteno.floathotel.fragment.MyCenterFragment;
import cn.zalteno.floathotel.fragment.OrderFragment;
import cn.zalteno.floathotel.fragment.ServiceFragment;
import cn.zalteno.floathotel.manager.ActivityManagers;
import cn.zalteno.floathotel.manager.HttpManager;
import cn.zalteno.floathotel.manager.LogManager;
import cn.zalteno.floathotel.manager.PreferenceManager;
import cn.zalteno.floathotel.receiver.Utils;
import cn.zalteno.floathotel.utils.EasyToast;
import cn.zalteno.floathotel.utils.JsonUtil;
import cn.zalteno.floathotel.utils.MyToast;
import cn.zalteno.floathotel.utils.NetworkUtil;
import cn.zalteno.floathotel.utils.StringUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends PermissionFragmentActivity implements View.OnClickListener, AMapLocationListener {
    private FrameLayout content;
    private RelativeLayout order_rl;
    private RelativeLayout service_rl;
    private RelativeLayout activity_rl;
    private RelativeLayout mine_rl;
    private ImageView order_iv;
    private ImageView service_iv;
    private ImageView activity_iv;
    private ImageView mine_iv;
    private TextView order_tv;
    private TextView service_tv;
    private TextView activity_tv;
    private TextView mine_tv;

    /**
     * Each tab fragment stays null until its tab is first selected; a non-null value means it has
     * already been added to the content frame, which switchTo and hideFragments rely on.
     */
    private OrderFragment orderFragment;
    private ServiceFragment serviceFragment;
    private ActivityFragment activityFragment;
    private MyCenterFragment myCenterFragment;
    /**
     * Time of the last back press that showed the exit hint, in milliseconds since the epoch; it
     * starts at 0, so the first press always shows the hint.
     */
    private long mExitTime;
    /**
     * Created in onCreate before any method that reads it; push binding, auto-login, user info and
     * location callbacks all go through it.
     */
    PreferenceManager preferenceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, since Android requires window features to be set before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_main);
        // Must exist before bindBaiduPush, which reads channelId from it, and before location
        // callbacks write to it.
        preferenceManager = new PreferenceManager(this);
        bindBaiduPush();
        initLocation();
        // initView must run before changeColor, which dereferences the tab icons and labels it
        // looks up.
        initView();
        // Tab 0 is shown at start, so the order fragment is created and added on this first call.
        switchTo(0);
        changeColor(0);
    }

    private void initView() {
        content = (FrameLayout) findViewById(R.id.content);
        order_rl = (RelativeLayout) findViewById(R.id.order_rl);
        service_rl = (RelativeLayout) findViewById(R.id.service_rl);
        activity_rl = (RelativeLayout) findViewById(R.id.activity_rl);
        mine_rl = (RelativeLayout) findViewById(R.id.mine_rl);


        order_iv = (ImageView) findViewById(R.id.order_iv);
        service_iv = (ImageView) findViewById(R.id.service_iv);
        activity_iv = (ImageView) findViewById(R.id.activity_iv);
        mine_iv = (ImageView) findViewById(R.id.mine_iv);

        order_tv = (TextView) findViewById(R.id.order_tv);
        service_tv = (TextView) findViewById(R.id.service_tv);
        activity_tv = (TextView) findViewById(R.id.activity_tv);
        mine_tv = (TextView) findViewById(R.id.mine_tv);

        order_rl.setOnClickListener(this);
        service_rl.setOnClickListener(this);
        activity_rl.setOnClickListener(this);
        mine_rl.setOnClickListener(this);

    }

    /**
     * Starts the push service with the value Utils.getMetaValue returns for the key api_key, using
     * the application context rather than the activity.
     */
    private void bindBaiduPush() {
        //绑定百度推送服务器
        PushManager.startWork(getApplicationContext(),
                PushConstants.LOGIN_TYPE_API_KEY,
                Utils.getMetaValue(MainActivity.this, "api_key"));
        if (!StringUtil.isNullOrEmpty(preferenceManager.getString("channelId"))) {
        }


    }

    /**
     * Posts the push channel id and a device description to the bind-devices endpoint and shows
     * the server's message as a short toast; errors are ignored. tokenvalue is left out when
     * channelId is null or empty.
     */
    private void bindDevice(String channelId) {
        Map<String, String> params = new HashMap<>();
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");
        params.put("tokentype", "and_du");
        if (!StringUtil.isNullOrEmpty(channelId))
            params.put("tokenvalue", channelId);
        // tokenos joins model, SDK level and release; for example, model X on SDK 23 running 6.0
        // gives "X,SDK:23,android:6.0".
        params.put("tokenos", android.os.Build.MODEL+",SDK:"+android.os.Build.VERSION.SDK+",android:"+android.os.Build.VERSION.RELEASE);
        String url = "http://app-server.example/" + Api.BIND_DEVICES_ACTION;

        HttpManager.postAsync(url, params, new HttpManager.ResultCallback<Response>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(Response response) {

                EasyToast.showShort(response.getMessage());
            }
        });

    }

    /**
     * 根据所选项切换fragment
     */
    private void switchTo(int position) {
        // Every existing fragment is hidden first, so only the selected one is visible after
        // commit; a position outside 0..3 just hides all of them.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);
        switch (position) {
            case 0:
                // The first selection creates and adds the fragment; later selections only show
                // the kept instance, so its state survives tab switches.
                if (orderFragment == null) {
                    orderFragment = new OrderFragment();
                    transaction.add(R.id.content, orderFragment);
                } else {
                    transaction.show(orderFragment);
                }

                break;
            case 1:
                if (serviceFragment == null) {
                    serviceFragment = new ServiceFragment();
                    transaction.add(R.id.content, serviceFragment);
                } else {
                    transaction.show(serviceFragment);
                }
                break;
            case 2:
                if (activityFragment == null) {
                    activityFragment = new ActivityFragment();
                    transaction.add(R.id.content, activityFragment);
                } else {
                    transaction.show(activityFragment);
                }
                break;
            case 3:
                if (myCenterFragment == null) {
                    myCenterFragment = new MyCenterFragment();
                    transaction.add(R.id.content, myCenterFragment);
                } else {
                    transaction.show(myCenterFragment);
                }
                break;
            default:
                break;
        }
        // commit schedules the transaction to run later on the main thread rather than applying it
        // immediately.
        transaction.commit();
    }

    /**
     * Adds a hide for each fragment already created; null ones were never added and are skipped.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (orderFragment != null) {
            transaction.hide(orderFragment);
        }
        if (serviceFragment != null) {
            transaction.hide(serviceFragment);
        }
        if (activityFragment != null) {
            transaction.hide(activityFragment);
        }
        if (myCenterFragment != null) {
            transaction.hide(myCenterFragment);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // When offline, shows a 2000 ms image toast but still attempts auto-login below.
        if (!NetworkUtil.isConnection(this)) {
            MyToast
                    .makeImgAndTextToast(MainActivity.this,
                            this.getResources().getDrawable(R.mipmap.net_errror_icon), "网络异常,请检查网络",
                            2000
                    )
                    .show();
        }
        // Runs on every resume, so the stored login is refreshed each time the activity returns to
        // the foreground.
        autoLogin();
    }

    /**
     * Reads the saved user entity JSON and, when present, posts its tokencode to the login
     * endpoint. On success with data, the response is re-serialized and stored over the old
     * entity, then user info is fetched for its userid. On an unsuccessful response the stored
     * entity is set to an empty string, so later resumes skip login. Network errors leave the
     * stored entity as it was.
     */
    private void autoLogin() {
        String userEntity = preferenceManager.getUserEntity("user_entity");
        if (!StringUtil.isNullOrEmpty(userEntity)) {
            userEntityResponse = JsonUtil.read2Object(userEntity,
                    UserEntityResponse.class);
            Map<String, String> params = new HashMap<>();
            params.put("dataType", "jsonMessage");
            params.put("dataFrom", "mobile");
            params.put("tokencode", userEntityResponse.getData().getTokencode());
            String url = "https://app-server.example/" + Api.LOGIN_ACTION;
            HttpManager.postAsync(url, params, new HttpManager.ResultCallback<UserEntityResponse>() {
                @Override
                public void onBefore(Request request) {
                    super.onBefore(request);

                }

                @Override
                public void onError(Request request, Exception e) {


                }

                @Override
                public void onResponse(UserEntityResponse response) {
                    if (response.isSuccess()) {
                        if (response.getData() != null) {
                            String userEntityJson = JsonUtil.toJson(response);
                            preferenceManager.saveUserEnity("user_entity", userEntityJson);
                            getUserMessage(response.getData().getUserid());
                        }
                    } else {
                        preferenceManager.saveUserEnity("user_entity", "");
                    }
                }

                @Override
                public void onAfter() {
                    super.onAfter();

                }
            });

        }
    }

    /**
     * Last user entity parsed from preferences in autoLogin; it is read only there.
     */
    private UserEntityResponse userEntityResponse;

    /**
     * Posts the user id to the user-info endpoint. On a successful response carrying data, it
     * stores the whole response as JSON under user_info. Errors and unsuccessful responses leave
     * the stored info unchanged.
     */
    private void getUserMessage(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");
        params.put("userid", userId);
        String url = "http://app-server.example/" + Api.GET_USER_INFO_ACTION;

        HttpManager.postAsync(url, params, new HttpManager.ResultCallback<UserInfoResponse>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(UserInfoResponse response) {
                if (response.isSuccess()) {
                    if (response.getData() != null) {
                        String userInfoJson = JsonUtil.toJson(response);
                        preferenceManager.saveUserInfo("user_info", userInfoJson);
                    }

                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_rl:
                order_iv.setEnabled(false);
                order_tv.setEnabled(false);

                switchTo(0);
                changeColor(0);
                break;
            case R.id.service_rl:
                switchTo(1);
                changeColor(1);

                break;
            case R.id.activity_rl:
                switchTo(2);
                changeColor(2);

                break;
            case R.id.mine_rl:
                switchTo(3);
                changeColor(3);

                break;
        }
    }

    /**
     * Re-enables all eight tab views, then disables the icon and label of the selected position.
     * Exactly one tab ends in the disabled state, or none for a position outside 0..3.
     */
    public void changeColor(int position) {
        order_iv.setEnabled(true);
        service_iv.setEnabled(true);
        activity_iv.setEnabled(true);
        mine_iv.setEnabled(true);


        order_tv.setEnabled(true);
        service_tv.setEnabled(true);
        activity_tv.setEnabled(true);
        mine_tv.setEnabled(true);

        if (position == 0) {
            order_iv.setEnabled(false);
            order_tv.setEnabled(false);
        } else if (position == 1) {
            service_iv.setEnabled(false);

            service_tv.setEnabled(false);
        } else if (position == 2) {
            activity_iv.setEnabled(false);

            activity_tv.setEnabled(false);
        } else if (position == 3) {
            mine_iv.setEnabled(false);

            mine_tv.setEnabled(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: presses at t=10000 and t=11500 differ by 1500 ms, which is not over 2000,
            // so the second press exits. A second press more than 2000 ms later only shows the
            // hint again and restarts the window.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                // Clears the activities tracked by ActivityManagers before finishing this one.
                ActivityManagers.getInstance().popAllActivity();
                finish();
            }
            // Back is consumed in both branches, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void finish() {
        super.finish();
        // Applies the push-left animation to every finish, including the one from the double back
        // press.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mLocationClient is created in initLocation, which onCreate calls, so it is non-null
        // here.
        mLocationClient.onDestroy();
    }

    @Override
    public Resources getResources() {//禁止app字体大小跟随系统字体大小调节
        // A default Configuration has a font scale of 1.0, so text ignores the system font size;
        // this is reapplied on every getResources call.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * Created once in initLocation and released in onDestroy.
     */
    AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption locationOption = null;

    /**
     * Creates the client only once, with this activity as its listener, and configures and starts
     * it only if it is not already running.
     */
    private void initLocation() {
        if (null == mLocationClient) {

            //初始化定位
            mLocationClient = new AMapLocationClient(getApplicationContext());
            //设置定位回调监听
            mLocationClient.setLocationListener(this);
        }

        if (!mLocationClient.isStarted()) {
            initConfig();
        } else {

        }

    }

    /**
     * Builds high-accuracy options with address lookup and active Wi-Fi scanning on and mock
     * locations off, applies them to the client, and starts locating. setOnceLocation is called
     * twice; the later call with true is the value in effect when the options are applied.
     */
    private void initConfig() {
//初始化AMapLocationClientOption对象
        locationOption = new AMapLocationClientOption();
        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置是否返回地址信息
        locationOption.setNeedAddress(true);
        // 设置是否只定位一次
        locationOption.setOnceLocation(false);
        // 设置是否获取最新的定位结果
        if (locationOption.isOnceLocationLatest()) {
            locationOption.setOnceLocationLatest(true);
        }
        locationOption.setWifiActiveScan(true);//是否强制刷新WIFI
        // 设置是否允许模拟位置
        locationOption.setMockEnable(false);
        // 设置定位间隔,单位毫秒
        locationOption.setInterval(1000);
        // 设置是否单次定位
        locationOption.setOnceLocation(true);
// 给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(locationOption);

        mLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only a non-null fix with error code 0 is stored. Coordinates are saved as decimal
        // strings, and city and address go through String.valueOf, so a null city is stored as the
        // text "null".
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            double geoLat = aMapLocation.getLatitude();
            double geoLng = aMapLocation.getLongitude();
            String city = aMapLocation.getCity();
            String address = aMapLocation.getAddress();
            preferenceManager.saveLat("geoLat", String.valueOf(geoLat));
            preferenceManager.saveLng("geoLng", String.valueOf(geoLng));
            preferenceManager.savePreference("city", String.valueOf(city));
            preferenceManager.savePreference("address", String.valueOf(address));
            LogManager.e("maingeoLat", geoLat + "");
            LogManager.e("maingeoLng", geoLng + "");

        } else {
            Log.e("AmapError", "location Error, location is null or failed");
        }
    }
}
