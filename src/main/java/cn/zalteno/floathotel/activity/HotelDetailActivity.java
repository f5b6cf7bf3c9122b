/*
 * Shows one hotel, identified by the shopId and the start and end dates passed in the launch
 * extras. The hotel detail request runs first, and only a successful reply fills the header and
 * then requests the room list. The loading dialog opened by the first request stays up until the
 * room list request ends. Links to the album, info and comment pages open WebviewActivity, and
 * those taps are ignored until the detail has loaded. The date row returns new dates through
 * onActivityResult. Booking a room requires stored user info and otherwise opens the login screen.
 */
package cn.zalteno.floathotel.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.adapter.HotelRoomListAdapter;
import cn.zalteno.floathotel.calandar.ChooseDateAcivity;
import cn.zalteno.floathotel.constants.Api;
import cn.zalteno.floathotel.entity.HotelDetailResponse;
import cn.zalteno.floathotel.entity.HotelRoomEntity;
import cn.zalteno.floathotel.entity.HotelRoomResponse;
import cn.zalteno.floathotel.entity.UserInfoResponse;
import cn.zalteno.floathotel.manager.HttpManager;
import cn.zalteno.floathotel.manager.PreferenceManager;
import cn.zalteno.floathotel.permission.PermissionFail;
import cn.zalteno.floathotel.permission.PermissionGen;
import cn.zalteno.floathotel.permission.PermissionSuccess;
import cn.zalteno.floathotel.utils.DateTimeUtil;
import cn.zalteno.floathotel.utils.JsonUtil;
import cn.zalteno.floathotel.utils.StringUtil;
import cn.zalteno.floathotel.view.RatingBar;
import cn.zalteno.floathotel.widget.DividerItemDecoration;
import cn.zalteno.floathotel.widget.FullyLinearLayoutManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotelDetailActivity extends BaseActivity implements View.OnClickListener, HotelRoomListAdapter.OnClickCallBack {
    private ImageView shop_abulm_iv;
    /**
     * Null until the detail request succeeds; the click handlers and dial paths check it before
     * reading shop fields.
     */
    private HotelDetailResponse hotelDetailResponse;
    private ImageView back_iv;
    private ImageView dial_iv;
    private TextView address_tv;
    private TextView distance_tv;
    private TextView start_date_tv;
    private TextView end_date_tv;
    private TextView conmment_score_tv;
    private TextView comment_count_tv;
    private TextView stay_night_num_tv;
    private RelativeLayout date_rl;
    private RelativeLayout comment_rl;
    private RelativeLayout hotel_info_rl;
    private RatingBar ratingbar;
    private RecyclerView recyclerview;
    private HotelRoomListAdapter adapter;
    private List<HotelRoomEntity> hotelRoomEntities = new ArrayList<>();
    /**
     * A placeholder image is shown while the cover loads or if it fails. The image is cached in
     * memory and on disk and decoded as RGB_565, which uses two bytes per pixel.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.buffer_img).showImageOnFail(R.mipmap.buffer_img)
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    private String geoLng;
    private String geoLat;
    String shopId;
    private String startDate;
    private String endDate;
    /**
     * Request code matched in onActivityResult to recognise the result from the date picker.
     */
    public static final int CHHOOSE_DATE_REQUEST = 21;
    UserInfoResponse userInfoResponse;
    PreferenceManager preferenceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_detail);
        initView();
    }

    private void initView() {
        if (preferenceManager == null) {
            preferenceManager = new PreferenceManager(this);
        }
        // The stored user JSON is parsed only when present, so userInfoResponse stays null for a
        // user who is not logged in.
        String userJson = preferenceManager.getUserInfo("user_info");
        if (!StringUtil.isNullOrEmpty(userJson)) {
            userInfoResponse = JsonUtil.read2Object(userJson, UserInfoResponse.class);
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            shopId = bundle.getString("shopId");
            startDate = bundle.getString("startDate");
            endDate = bundle.getString("endDate");
        }
        back_iv = (ImageView) findViewById(R.id.back_iv);
        back_iv.setOnClickListener(this);
        shop_abulm_iv = (ImageView) findViewById(R.id.shop_abulm_iv);
        shop_abulm_iv.setOnClickListener(this);
        dial_iv = (ImageView) findViewById(R.id.dial_iv);
        dial_iv.setOnClickListener(this);
        address_tv = (TextView) findViewById(R.id.address_tv);
        distance_tv = (TextView) findViewById(R.id.distance_tv);
        conmment_score_tv = (TextView) findViewById(R.id.conmment_score_tv);
        comment_count_tv = (TextView) findViewById(R.id.comment_count_tv);
        start_date_tv = (TextView) findViewById(R.id.start_date_tv);
        // startDate and endDate must arrive in the extras. substring(5) drops the first five
        // characters, so a "yyyy-MM-dd" value is shown as "MM-dd".
        start_date_tv.setText(startDate.substring(5));
        end_date_tv = (TextView) findViewById(R.id.end_date_tv);
        end_date_tv.setText(endDate.substring(5));
        stay_night_num_tv = (TextView) findViewById(R.id.stay_night_num_tv);
        // If the dates cannot be parsed, the stack trace is printed and the nights label keeps its
        // layout text.
        try {
            stay_night_num_tv.setText("住" + DateTimeUtil.daysBetween(startDate, endDate) + "晚");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        date_rl = (RelativeLayout) findViewById(R.id.date_rl);
        date_rl.setOnClickListener(this);
        comment_rl = (RelativeLayout) findViewById(R.id.comment_rl);
        comment_rl.setOnClickListener(this);
        hotel_info_rl = (RelativeLayout) findViewById(R.id.hotel_info_rl);
        hotel_info_rl.setOnClickListener(this);
        ratingbar = (RatingBar) findViewById(R.id.ratingbar);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        // Nested scrolling is off and FullyLinearLayoutManager is used so the list scrolls with
        // the page instead of on its own.
        recyclerview.setNestedScrollingEnabled(false);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        //设置布局管理器
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerview.setLayoutManager(layoutManager);
        //设置分隔线
        recyclerview.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        adapter = new HotelRoomListAdapter(this, hotelRoomEntities, this);
        recyclerview.setAdapter(adapter);
        getHotelDetail();
    }

    /**
     * Posts the shop id, left out when empty, together with the latitude and longitude cached in
     * preferences to the detail endpoint. On success it stores the reply, fills the header and
     * chains getRoomList.
     */
    private void getHotelDetail() {
        geoLng = preferenceManager.getLng("geoLng");
        geoLat = preferenceManager.getLat("geoLat");
        Map<String, String> params = new HashMap<>();
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");
        if (!StringUtil.isNullOrEmpty(shopId)) {
            params.put("shopid", shopId);
        }
        params.put("maplat", geoLat);
        params.put("maplong", geoLng);
        HttpManager.postAsync("http://app-backend.example/" + Api.HOTEL_DETAIL_ACTION, params, new HttpManager.ResultCallback<HotelDetailResponse>() {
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
            public void onResponse(HotelDetailResponse response) {
                // No onAfter override here, so a successful reply leaves the dialog open for the
                // room list request to close.
                if (response.isSuccess()) {
                    hotelDetailResponse = response;
                    initData();
                    getRoomList();
                } else {
                    // the room list request that normally closes the dialog is not made
                    dismissLoadingDialog();
                }
            }
        });
    }

    private void initData() {
        if (hotelDetailResponse != null) {
            if (hotelDetailResponse.getData() != null) {
                address_tv.setText(hotelDetailResponse.getData().getShopname());
                distance_tv.setText("距离" + hotelDetailResponse.getData().getShopdistance() + "km");
                comment_count_tv.setText(hotelDetailResponse.getData().getShopcommentcnt() + "条评论");
                // The score string must parse as a float; the same text is also shown with a "分"
                // suffix below.
                ratingbar.setStar(Float.parseFloat(hotelDetailResponse.getData().getShopscorenum()));
                // The cover value is a path appended to the server base address.
                ImageLoader.getInstance().displayImage("http://app-backend.example/" + hotelDetailResponse.getData().getShopcover(), shop_abulm_iv, options);
                conmment_score_tv.setText(hotelDetailResponse.getData().getShopscorenum() + "分");
            }
        }
    }

    /**
     * Fetches rows of goods type "room" for the shop. It has no onBefore, so it reuses the dialog
     * already open, and onAfter closes it.
     */
    private void getRoomList() {
        Map<String, String> params = new HashMap<>();
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");
        if (!StringUtil.isNullOrEmpty(shopId)) {
            params.put("shopid", shopId);
        }
        params.put("goodstype", "room");
        HttpManager.postAsync("http://app-backend.example/" + Api.HOTEL_ROOM_LIST_ACTION, params, new HttpManager.ResultCallback<HotelRoomResponse>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(HotelRoomResponse response) {
                if (response.isSuccess()) {
                    if (response.getData() != null) {
                        // Rows are appended, not replaced, and the adapter receives the same list
                        // that clickCallBack indexes by position.
                        hotelRoomEntities.addAll(response.getData().getRows());
                        adapter.setLists(hotelRoomEntities);
                    }
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_abulm_iv:
                // detail may not be loaded yet
                if (hotelDetailResponse == null || hotelDetailResponse.getData() == null) {
                    break;
                }
                // The album, hotel info and comment rows each build a WebviewActivity intent with
                // a "webUrl" extra that differs only in the page parameters and carries the loaded
                // shop id.
                Intent intent = new Intent(this, WebviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("webUrl", "http://app-backend.example/index.php?d=wap&c=shop&m=detail&shopid=" + hotelDetailResponse.getData().getShopid());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.back_iv:
                finish();
                break;
            case R.id.dial_iv:
                requestDial();
                break;
            case R.id.hotel_info_rl:
                if (hotelDetailResponse == null || hotelDetailResponse.getData() == null) {
                    break;
                }
                Intent shopDetailIntent = new Intent(this, WebviewActivity.class);
                Bundle shopDetailIntentBundle = new Bundle();
                shopDetailIntentBundle.putString("webUrl", "http://app-backend.example/index.php?d=wap&c=shop&shopid=" + hotelDetailResponse.getData().getShopid());
                shopDetailIntent.putExtras(shopDetailIntentBundle);
                startActivity(shopDetailIntent);
                break;
            case R.id.comment_rl:
                if (hotelDetailResponse == null || hotelDetailResponse.getData() == null) {
                    break;
                }
                Intent commentIntent = new Intent(this, WebviewActivity.class);
                Bundle commentBundle = new Bundle();
                commentBundle.putString("webUrl", "http://app-backend.example/index.php?d=wap&c=shop&m=comment&shopid=" + hotelDetailResponse.getData().getShopid());
                commentIntent.putExtras(commentBundle);
                startActivity(commentIntent);
                break;
            case R.id.date_rl:
                Intent dateIntent = new Intent(this, ChooseDateAcivity.class);
                // The calendar opens for a result with a bottom_in animation, and its dates come
                // back through onActivityResult.
                startActivityForResult(dateIntent, CHHOOSE_DATE_REQUEST);
                overridePendingTransition(R.anim.bottom_in, 0);
                break;
        }

    }

    /**
     * On Android 6.0 and later, CALL_PHONE is requested at runtime with request code 250.
     * PermissionGen then calls whichever method below is annotated with that code. Older versions
     * dial directly.
     */
    private void requestDial() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionGen.with(this).addRequestCode(250).permissions(Manifest.permission.CALL_PHONE).request();
        } else {
            if (hotelDetailResponse != null && hotelDetailResponse.getData() != null) {
                callPhone(hotelDetailResponse.getData().getShopmobile());
            }
        }
    }

    /**
     * Granted-permission path for request code 250; it dials only if the hotel detail has loaded.
     */
    @PermissionSuccess(requestCode = 250)
    public void callPhones() {
        if (hotelDetailResponse != null && hotelDetailResponse.getData() != null) {
            callPhone(hotelDetailResponse.getData().getShopmobile());
        }
    }

    @PermissionFail(requestCode = 250)
    public void failCallPhones() {
        showToast("请求拨打电话失败");
    }

    private void callPhone(String tel) {
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + tel);
        phoneIntent.setData(data);
        startActivity(phoneIntent);
    }

    @Override
    public void clickCallBack(View view, int position) {
        switch (view.getId()) {
            case R.id.order_tv:
                // Any non-empty stored user info counts as logged in.
                if (!StringUtil.isNullOrEmpty(preferenceManager.getUserInfo("user_info"))) {
                    Intent intent = new Intent(this, OrderRoomActivity.class);
                    Bundle bundle = new Bundle();
                    // position indexes hotelRoomEntities, which is the list handed to the adapter,
                    // so the row and the entity match.
                    bundle.putSerializable("roomEntity", hotelRoomEntities.get(position));
                    bundle.putString("startDate", startDate);
                    bundle.putString("endDate", endDate);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent loginInteint = new Intent(this, LoginActivity.class);
                    startActivity(loginInteint);
                    overridePendingTransition(R.anim.bottom_in, 0);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHHOOSE_DATE_REQUEST) {
            if (resultCode == RESULT_OK) {
                // Assumes a RESULT_OK reply carries an Intent. Only the date fields, labels and
                // night count change, and the room list is not requested again.
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    startDate = bundle.getString("startDate");
                    start_date_tv.setText(startDate.substring(5));
                    endDate = bundle.getString("endDate");
                    end_date_tv.setText(endDate.substring(5));
                    try {
                        stay_night_num_tv.setText("住" + DateTimeUtil.daysBetween(startDate, endDate) + "晚");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
