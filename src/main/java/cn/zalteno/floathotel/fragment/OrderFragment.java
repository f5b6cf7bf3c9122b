/*
 * Builds the booking home screen: a greeting for the time of day, the stay dates, the user's city
 * and a swipeable gallery of featured hotels. initView runs once per fragment instance. It reads
 * the stored user and city, starts the city lookup, and then either fetches featured hotels or
 * loads the cached copy when offline. Both paths append to hotelEntities and then call initData to
 * bind the gallery. Clicks open the date, city, search and hotel-list screens. onActivityResult
 * writes the chosen dates and city back into startDate, endDate, cityId and the labels, and the
 * order button passes those values on to the hotel list.
 */
package cn.zalteno.floathotel.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.activity.ChooseCityActivity;
import cn.zalteno.floathotel.activity.HotelDetailActivity;
import cn.zalteno.floathotel.activity.HotelListActivity;
import cn.zalteno.floathotel.activity.SearchHotelActivity;
import cn.zalteno.floathotel.calandar.ChooseDateAcivity;
import cn.zalteno.floathotel.constants.Api;
import cn.zalteno.floathotel.entity.CityResponse;
import cn.zalteno.floathotel.entity.HomeIntroduceEntity;
import cn.zalteno.floathotel.entity.HomeIntroduceResponse;
import cn.zalteno.floathotel.entity.UserInfoResponse;
import cn.zalteno.floathotel.gallery.BaseAdapterHelper;
import cn.zalteno.floathotel.gallery.Gallery;
import cn.zalteno.floathotel.gallery.QuickPagerAdapter;
import cn.zalteno.floathotel.manager.HttpManager;
import cn.zalteno.floathotel.manager.PreferenceManager;
import cn.zalteno.floathotel.utils.DateTimeUtil;
import cn.zalteno.floathotel.utils.JsonUtil;
import cn.zalteno.floathotel.utils.NetworkUtil;
import cn.zalteno.floathotel.utils.StringUtil;

import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root view kept across onCreateView calls, so the layout is inflated and wired only once per
     * fragment instance.
     */
    View view;

    private ImageView chong;

    private RelativeLayout choose_date_rl, choose_city_rl, search_hotel_rl;

    Gallery gallery;

    QuickPagerAdapter<HomeIntroduceEntity> mQuickPagerAdapter;

    /**
     * Backing list handed to the gallery adapter; network and cached results are appended here
     * before initData wraps it.
     */
    private List<HomeIntroduceEntity> hotelEntities = new ArrayList<>();

    private TextView location_tv, leave_stay_tv, start_stay_tv, hello_name_tv, message_tv, order_hotel_tv;
    private ImageView home_iv;

    /**
     * startActivityForResult 请求码
     */
    public static final int CHHOOSE_DATE_REQUEST = 11;
    /**
     * Request code for the city picker; onActivityResult reads cityName and cityId from its
     * result.
     */
    public static final int SELECT_CITY = 0x21;
    public static final int SEARCH_HOTEL = 0x22;

    private UserInfoResponse userInfoResponse;
    /**
     * Coordinates read from preferences in getCurrentCity and sent as maplong and maplat.
     */
    private String geoLng, geoLat;
    PreferenceManager preferenceManager;
    LayoutInflater mInflater;
    /**
     * Set by the location lookup or by the city picker, and null until one of them succeeds;
     * passed to the hotel list on order.
     */
    String cityId;
    /**
     * startDate and endDate hold the full date strings, while the labels show the shortened form.
     */
    String startDate;
    String endDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuse the view built on the first call.
        if (view != null) {
            // A view kept from an earlier call may still be attached to its old container, and
            // ViewGroup.addView throws for a child that already has a parent, so it is detached
            // first.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            // First call only; this builds the view and starts the network requests.
            initView();
        }
        return view;
    }

    private void initView() {
        preferenceManager = new PreferenceManager(getActivity());

        // The user JSON is optional; when it is empty, userInfoResponse stays null and the
        // greeting has no nickname.
        String userJson = preferenceManager.getUserInfo("user_info");
        if (!StringUtil.isNullOrEmpty(userJson)) {
            userInfoResponse = JsonUtil.read2Object(userJson, UserInfoResponse.class);
        }

        mInflater = LayoutInflater.from(getActivity());
        // Inflated without a parent; the caller of onCreateView attaches the returned view.
        view = mInflater.inflate(R.layout.fragment_order, null);
        choose_date_rl = (RelativeLayout) view.findViewById(R.id.choose_date_rl);
        choose_date_rl.setOnClickListener(this);

        choose_city_rl = (RelativeLayout) view.findViewById(R.id.choose_city_rl);
        choose_city_rl.setOnClickListener(this);

        search_hotel_rl = (RelativeLayout) view.findViewById(R.id.search_hotel_rl);
        search_hotel_rl.setOnClickListener(this);

        order_hotel_tv = (TextView) view.findViewById(R.id.order_hotel_tv);
        order_hotel_tv.setOnClickListener(this);

        location_tv = (TextView) view.findViewById(R.id.location_tv);
        // The stored city is shown as a placeholder until the getCurrentCity response overwrites
        // it.
        if (!StringUtil.isNullOrEmpty(preferenceManager.getString("city"))) {
            location_tv.setText(preferenceManager.getString("city"));
        }

        home_iv = (ImageView) view.findViewById(R.id.home_iv);
        chong = (ImageView) view.findViewById(R.id.chong);
        chong.setOnClickListener(this);

        hello_name_tv = (TextView) view.findViewById(R.id.hello_name_tv);
        message_tv = (TextView) view.findViewById(R.id.message_tv);
        // 上午 / 下午 / 晚上
        if (DateTimeUtil.getDayType(System.currentTimeMillis()) == 0) {
            home_iv.setImageResource(R.mipmap.moning_icon);
            if (userInfoResponse != null) {
                if (userInfoResponse.getData() != null) {
                    hello_name_tv.setText(userInfoResponse.getData().getNickname() + ",上午好");
                }
            } else {
                hello_name_tv.setText("上午好");
            }
            message_tv.setText(getResources().getString(R.string.morning));
        } else if (DateTimeUtil.getDayType(System.currentTimeMillis()) == 1) {
            home_iv.setImageResource(R.mipmap.afternoon_icon);
            if (userInfoResponse != null) {
                if (userInfoResponse.getData() != null) {
                    hello_name_tv.setText(userInfoResponse.getData().getNickname() + ",下午好");
                }
            } else {
                hello_name_tv.setText("下午好");
            }
            message_tv.setText(getResources().getString(R.string.afternoon));
        } else {
            home_iv.setImageResource(R.mipmap.night_icon);
            if (userInfoResponse != null) {
                if (userInfoResponse.getData() != null) {
                    hello_name_tv.setText(userInfoResponse.getData().getNickname() + ",晚上好");
                }
            } else {
                hello_name_tv.setText("晚上好");
            }
            message_tv.setText(getResources().getString(R.string.night));
        }

        start_stay_tv = (TextView) view.findViewById(R.id.start_stay_tv);
        // The label shows the date without the year.
        startDate = DateTimeUtil.getCurrentDate();
        // substring(5) drops the first five characters, so a yyyy-MM-dd value is shown as MM-dd.
        // startDate keeps the full string for the hotel list.
        start_stay_tv.setText(DateTimeUtil.getCurrentDate().substring(5));
        leave_stay_tv = (TextView) view.findViewById(R.id.leave_stay_tv);
        // The check-out date defaults to the next day from DateTimeUtil.
        endDate = DateTimeUtil.getNextDate();
        leave_stay_tv.setText(DateTimeUtil.getNextDate().substring(5));
        gallery = (Gallery) view.findViewById(R.id.gallery);

        // The city lookup runs whether or not there is a connection; its onError is empty, so a
        // failure leaves the label as it is.
        getCurrentCity();

        // 无网络时使用缓存的首页数据
        if (NetworkUtil.isConnection(getActivity())) {
            getHomeData();
        } else {
            String json = preferenceManager.getString("homeIntroduceResponse");
            if (!StringUtil.isNullOrEmpty(json)) {
                HomeIntroduceResponse homeIntroduceResponse = JsonUtil.read2Object(json, HomeIntroduceResponse.class);
                // If the cached response is not successful or has no data, initData is not called
                // and the gallery gets no adapter.
                if (homeIntroduceResponse.isSuccess() && homeIntroduceResponse.getData() != null) {
                    hotelEntities.addAll(homeIntroduceResponse.getData().getShoplist());
                    initData();
                }
            }
        }
    }

    private void initData() {
        // convertView runs for each page. It binds the cover image (its path appended to the
        // server base), the name, the star score and the city text.
        mQuickPagerAdapter = new QuickPagerAdapter<HomeIntroduceEntity>(getContext(), R.layout.item_viewpager, hotelEntities) {
            @Override
            protected void convertView(BaseAdapterHelper helper, final HomeIntroduceEntity item) {
                helper.setImageNetResource(R.id.hotel_iv, "http://app-server.example/" + item.getShopcover());
                helper.setText(R.id.hotel_name_tv, item.getShopname());
                helper.setStar(R.id.ratingbar, item.getShopscorenum());
                helper.setText(R.id.address_tv, item.getCityshow());
                // Tapping the cover opens the detail screen with the shop id and the current and
                // next dates from DateTimeUtil.
                helper.setImageOnClickListener(R.id.hotel_iv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), HotelDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("shopId", item.getShopid());
                        bundle.putString("startDate", DateTimeUtil.getCurrentDate());
                        bundle.putString("endDate", DateTimeUtil.getNextDate());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            }
        };
        // The adapter is set only after hotelEntities has been filled.
        gallery.setAdapter(mQuickPagerAdapter);
    }

    private void getHomeData() {
        Map<String, String> params = new HashMap<>();
        // Both requests send the same dataType and dataFrom pair.
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");
        HttpManager.postAsync("http://app-server.example/" + Api.HOME_INTRODUCE_ACTION, params, new HttpManager.ResultCallback<HomeIntroduceResponse>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // The loading dialog shown here is dismissed in onAfter, and also in onError.
                showLoadingDialog();
            }

            @Override
            public void onError(Request request, Exception e) {
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(HomeIntroduceResponse response) {
                // 缓存首页数据，供无网络时使用
                if (response.isSuccess() && response.getData() != null) {
                    // The response is serialized back to JSON and saved under the same key that
                    // the offline path in initView reads.
                    hotelEntities.addAll(response.getData().getShoplist());
                    String json = JsonUtil.toJson(response);
                    preferenceManager.savePreference("homeIntroduceResponse", json);
                    // Each successful response builds a new adapter over the same list.
                    initData();
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                dismissLoadingDialog();
            }
        });
    }

    private void getCurrentCity() {
        // The coordinates are read again on each call, so a tap on chong retries with the latest
        // stored location.
        geoLng = preferenceManager.getLng("geoLng");
        geoLat = preferenceManager.getLat("geoLat");

        Map<String, String> params = new HashMap<>();
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");
        params.put("maplat", geoLat);
        params.put("maplong", geoLng);
        params.put("querytype", "location");

        HttpManager.postAsync("http://app-server.example/" + Api.CITY_LIST_ACTION, params, new HttpManager.ResultCallback<CityResponse>() {

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(CityResponse response) {
                if (response.isSuccess() == true && response.getData() != null) {
                    // Both the label and cityId change only when usercity is present, so they stay
                    // in step.
                    if (response.getData().getUsercity() != null) {
                        location_tv.setText(response.getData().getUsercity().getRegionname());
                        cityId = response.getData().getUsercity().getRegionid();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_date_rl://选择日期
                Intent intent = new Intent(getActivity(), ChooseDateAcivity.class);
                startActivityForResult(intent, CHHOOSE_DATE_REQUEST);
                // Sets the bottom_in enter animation for the date screen that was just started.
                getActivity().overridePendingTransition(R.anim.bottom_in, 0);
                break;

            case R.id.choose_city_rl://城市
                Intent intent1 = new Intent(getActivity(), ChooseCityActivity.class);
                Bundle bundle = new Bundle();
                // The current label text is passed as cityName to the city picker.
                bundle.putString("cityName",location_tv.getText().toString().trim());
                intent1.putExtras(bundle);
                startActivityForResult(intent1, SELECT_CITY);

                break;
            case R.id.search_hotel_rl://搜索
                Intent intent2 = new Intent(getActivity(), SearchHotelActivity.class);
                startActivityForResult(intent2, SEARCH_HOTEL);
                break;
            case R.id.order_hotel_tv://订购
                Intent intent3 = new Intent(getActivity(), HotelListActivity.class);
                Bundle bundle1 = new Bundle();
                // cityId may still be null if neither the lookup nor the picker has set it.
                bundle1.putString("cityId", cityId);
                bundle1.putString("city", location_tv.getText().toString().trim());
                bundle1.putString("startDate", startDate);
                bundle1.putString("endDate", endDate);
                intent3.putExtras(bundle1);
                startActivity(intent3);
                break;

            case R.id.chong:
                // Reruns the location lookup, which updates location_tv and cityId on success.
                getCurrentCity();

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The date picker returns startDate and endDate in its extras. Both are stored in full and
        // shown shortened.
        if (requestCode == CHHOOSE_DATE_REQUEST && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                startDate = bundle.getString("startDate");
                // substring(5) needs a string of at least five characters, or it throws
                // StringIndexOutOfBoundsException.
                start_stay_tv.setText(bundle.getString("startDate").substring(5));
                endDate = bundle.getString("endDate");
                leave_stay_tv.setText(bundle.getString("endDate").substring(5));
            }
        }

        if (requestCode == SELECT_CITY && resultCode == Activity.RESULT_OK) {
            // The picker's city name and id replace the current ones, and the next order click
            // sends them.
            String city = data.getStringExtra("cityName");
            cityId = data.getStringExtra("cityId");
            location_tv.setText(city);
        }

    }


}
