/*
 * Shows a paged list of hotels for the city and stay dates passed in the launching Intent, and
 * opens a hotel's detail screen when a row is tapped. initView reads the extras, fills the header
 * views, wires the recycler view and its adapter around the shared hotelListEntities list, then
 * makes the first getData call. Each getData call posts the current page number with the optional
 * filters and the stored location. Each response appends its rows to the shared list and hands the
 * list back to the adapter. Scrolling to the end raises page and fetches again, and a request that
 * errors steps page back so the same page is asked for next time.
 */
package cn.zalteno.floathotel.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.adapter.HotelAdapter;
import cn.zalteno.floathotel.constants.Api;
import cn.zalteno.floathotel.entity.HotelListEntity;
import cn.zalteno.floathotel.entity.HotelListResponse;
import cn.zalteno.floathotel.manager.HttpManager;
import cn.zalteno.floathotel.manager.PreferenceManager;
import cn.zalteno.floathotel.utils.StringUtil;
import cn.zalteno.floathotel.widget.DividerItemDecoration;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotelListActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout back_rl;
    private TextView common_title_tv;
    private XRecyclerView xrecyclerview;
    /**
     * The one backing list, shared with hotelAdapter and with the item-click handler; responses
     * append to it, and the click handler looks rows up in it by the adapter's position.
     */
    private List<HotelListEntity> hotelListEntities = new ArrayList<HotelListEntity>();
    private HotelAdapter hotelAdapter;
    /**
     * Page number sent with each request, starting at 1; load-more raises it before the call and
     * onError lowers it again.
     */
    private int page = 1;
    DisplayImageOptions options;
    private TextView city_tv;
    private TextView start_date_tv;
    private TextView end_date_tv;
    private TextView no_data_tv;
    /**
     * Filters taken from the launching Intent; each may stay null when the extras are missing.
     */
    String city;
    String startDate;
    String endDate;
    String cityId;
    PreferenceManager preferenceManager;
    /**
     * Re-read from preferences on every getData call, so each page uses the location stored at
     * that moment.
     */
    private String geoLng;
    private String geoLat;

    {
        // Built once per instance by this initializer block before the constructor body runs. It
        // sets a placeholder image while loading and on failure, memory and disk caching, and
        // RGB_565, which uses 2 bytes per pixel instead of 4.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.buffer_img)
                .showImageOnFail(R.mipmap.buffer_img)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_list);
        initView();
    }

    private void initView() {
        // The extras are optional; without them city, cityId and the dates stay null, city_tv
        // shows empty text and both dates show the no-limit label.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            city = bundle.getString("city");
            cityId = bundle.getString("cityId");
            startDate = bundle.getString("startDate");
            endDate = bundle.getString("endDate");
        }

        preferenceManager = new PreferenceManager(this);
        city_tv = (TextView) findViewById(R.id.city_tv);
        city_tv.setText(city);
        start_date_tv = (TextView) findViewById(R.id.start_date_tv);
        // An empty or missing date means no date filter, so a fixed label is shown instead.
        // Otherwise the text keeps the characters from index 5 onward.
        if (StringUtil.isNullOrEmpty(startDate)) {
            start_date_tv.setText("不限");
        } else {
            // drop the leading year part of the date
            start_date_tv.setText(startDate.substring(5));
        }
        end_date_tv = (TextView) findViewById(R.id.end_date_tv);
        if (StringUtil.isNullOrEmpty(endDate)) {
            end_date_tv.setText("不限");
        } else {
            end_date_tv.setText(endDate.substring(5));
        }
        common_title_tv = (TextView) findViewById(R.id.common_title_tv);
        no_data_tv = (TextView) findViewById(R.id.no_data_tv);
        common_title_tv.setText("酒店列表");
        back_rl = (RelativeLayout) findViewById(R.id.back_rl);
        back_rl.setOnClickListener(this);
        xrecyclerview = (XRecyclerView) findViewById(R.id.xrecyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Pull-to-refresh is turned off, so paging on this screen is driven by load-more.
        xrecyclerview.setPullRefreshEnabled(false);
        xrecyclerview.setLayoutManager(layoutManager);
        xrecyclerview.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        hotelAdapter = new HotelAdapter(this, hotelListEntities);
        xrecyclerview.setAdapter(hotelAdapter);
        xrecyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Posting defers the reload to a later pass of the UI loop instead of running it
                // inside the listener callback. Refresh restarts at page 1 and empties the list
                // first so rows are not duplicated.
                xrecyclerview.post(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        hotelListEntities.clear();
                        getData();
                    }
                });
            }

            @Override
            public void onLoadMore() {
                xrecyclerview.post(new Runnable() {
                    @Override
                    public void run() {
                        // The page is raised before the request, for example from 1 to 2. If that
                        // request errors, onError puts it back to 1, so the next load-more asks
                        // for page 2 again.
                        page++;
                        getData();
                    }
                });
            }
        });

        hotelAdapter.setOnItemClickLitener(new HotelAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(HotelListActivity.this, HotelDetailActivity.class);
                Bundle bundle = new Bundle();
                // Finds the tapped hotel in the shared list by the position the adapter reports.
                // Both stay dates are forwarded unchanged, including null.
                bundle.putString("shopId", hotelListEntities.get(position).getShopid());
                bundle.putString("startDate", startDate);
                bundle.putString("endDate", endDate);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        // The first page is fetched as soon as the views and listeners are ready.
        getData();
    }

    private void getData() {
        geoLng = preferenceManager.getLng("geoLng");
        geoLat = preferenceManager.getLat("geoLat");
        Map<String, String> params = new HashMap<String, String>();
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");
        // Optional filters are added only when present, so the server sees no cityid, datein or
        // dateout key rather than an empty value. maplat and maplong are put even when the stored
        // values are null.
        if (!StringUtil.isNullOrEmpty(cityId)) {
            params.put("cityid", cityId);
        }
        params.put("maplat", geoLat);
        params.put("maplong", geoLng);
        params.put("page", String.valueOf(page));
        if (!StringUtil.isNullOrEmpty(startDate)) {
            params.put("datein", startDate);
        }
        if (!StringUtil.isNullOrEmpty(endDate)) {
            params.put("dateout", endDate);
        }
        // The endpoint path comes from Api. The callbacks below drive the loading dialog, append
        // the results and end the list's loading footer.
        HttpManager.postAsync("http://booking-service.example/" + Api.SEARCH_HOTEL_LIST_ACTION,
                params, new HttpManager.ResultCallback<HotelListResponse>() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        showLoadingDialog();
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // A failure closes the dialog, shows a toast, ends the footer's loading
                        // state and steps page back to the last page that loaded.
                        dismissLoadingDialog();
                        showToast("获取酒店列表失败");
                        xrecyclerview.loadMoreComplete();
                        page--;
                    }

                    @Override
                    public void onResponse(HotelListResponse response) {
                        if (response.isSuccess()) {
                            if (response.getData() != null) {
                                // Rows are appended, never replacing earlier pages. After each
                                // page the whole accumulated list is handed back to the adapter.
                                hotelListEntities.addAll(response.getData().getRows());
                                hotelAdapter.setLists(hotelListEntities);
                            }
                        } else {
                            showToast(response.getMessage());
                        }

                        // Both completion calls run whatever the outcome, so the list's loading
                        // indicators stop.
                        xrecyclerview.loadMoreComplete();
                        xrecyclerview.refreshComplete();
                        // The empty-state label follows the whole accumulated list, not just this
                        // page: it is visible only while no page has yielded rows.
                        if (hotelListEntities.size() == 0) {
                            no_data_tv.setVisibility(View.VISIBLE);
                        } else {
                            no_data_tv.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        // Closing the dialog here as well as in onError makes sure the success
                        // path also dismisses it.
                        dismissLoadingDialog();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the back area is wired to this listener, and it closes the screen.
        switch (v.getId()) {
            case R.id.back_rl:
                finish();
                break;
        }
    }
}
