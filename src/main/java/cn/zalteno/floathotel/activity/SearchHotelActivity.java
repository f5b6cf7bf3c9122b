/*
 * Runs a hotel search screen: the user types a keyword, the rows returned by the remote hotel-list
 * API fill a recycler list, and each load-more request fetches the next page. One list of hotel
 * entities is shared by the adapter and the response handler, and the page counter is raised by
 * load-more, reset by a new search and lowered again when a request fails. Keywords are stored
 * through KeywordDao and shown in a dropdown while the field is empty. Picking a stored keyword
 * fills the field and runs the search. Each request also sends the coordinates read from
 * preferences.
 */
package cn.zalteno.floathotel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.adapter.HotelAdapter;
import cn.zalteno.floathotel.adapter.SearchHistoryAdapter;
import cn.zalteno.floathotel.constants.Api;
import cn.zalteno.floathotel.db.KeywordDao;
import cn.zalteno.floathotel.entity.HotelListEntity;
import cn.zalteno.floathotel.entity.HotelListResponse;
import cn.zalteno.floathotel.entity.SearchKeyWord;
import cn.zalteno.floathotel.manager.HttpManager;
import cn.zalteno.floathotel.manager.PreferenceManager;
import cn.zalteno.floathotel.utils.DateTimeUtil;
import cn.zalteno.floathotel.utils.StringUtil;
import cn.zalteno.floathotel.widget.DividerItemDecoration;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 酒店列表
 */

public class SearchHotelActivity extends BaseActivity implements View.OnClickListener {


    private RelativeLayout back_rl;
    private EditText search_et;
    private RelativeLayout search_rl;
    private XRecyclerView xrecyclerview;

    private HotelAdapter hotelAdapter;

    /**
     * The adapter is built with this same list, and onResponse appends rows to it, so the click
     * handler indexes into the rows the adapter shows.
     */
    private List<HotelListEntity> hotelListEntities = new ArrayList<>();
    /**
     * Page number sent with each request, starting at 1.
     */
    private int page = 1;
    /**
     * Refreshed from PreferenceManager at the start of every getData call.
     */
    private String geoLng, geoLat;
    PreferenceManager preferenceManager;

    KeywordDao keywordDao;
    /**
     * Created on the first showPopupWindow call and reused afterwards, so the null checks
     * elsewhere only skip the dismiss before any popup has been shown.
     */
    PopupWindow mPopWindow;
    SearchHistoryAdapter searchHistoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_hotel);

        initView();
    }

    private void initView() {
        preferenceManager = new PreferenceManager(this);
        keywordDao = new KeywordDao(this);
        search_et = (EditText) findViewById(R.id.search_et);
        search_rl = (RelativeLayout) findViewById(R.id.search_rl);
        search_rl.setOnClickListener(this);
        back_rl = (RelativeLayout) findViewById(R.id.back_rl);
        back_rl.setOnClickListener(this);

        xrecyclerview = (XRecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // With pull refresh off, only the load-more listener below can start a fetch from the list
        // itself.
        xrecyclerview.setPullRefreshEnabled(false);
        xrecyclerview.setLayoutManager(layoutManager);
        xrecyclerview.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        hotelAdapter=new HotelAdapter(this,hotelListEntities);
        xrecyclerview.setAdapter(hotelAdapter);
        xrecyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                xrecyclerview.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void onLoadMore() {
                xrecyclerview.post(new Runnable() {
                    @Override
                    public void run() {
                        // The page is raised before the request. onError lowers it again, so after
                        // a failed page 3 the next load-more asks for page 3 again.
                        page++;
                        getData();

                    }
                });
            }
        });

        hotelAdapter.setOnItemClickLitener(new HotelAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(SearchHotelActivity.this, HotelDetailActivity.class);
                Bundle bundle = new Bundle();
                // The position is used as an index into hotelListEntities, which the adapter
                // shares, so the shop id belongs to the row that was tapped.
                bundle.putString("shopId", hotelListEntities.get(position).getShopid());
                bundle.putString("startDate", DateTimeUtil.getCurrentDate());
                bundle.putString("endDate", DateTimeUtil.getNextDate());
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // An empty field makes the search button unclickable and opens the history
                // dropdown, but only when at least one keyword is stored.
                if (StringUtil.isNullOrEmpty(s.toString())) {
                    search_rl.setClickable(false);
                    if (keywordDao.queryAll().size() > 0) {
                        showPopupWindow();
                    }

                } else {
                    // Typing any text closes an open dropdown and enables the search button.
                    if (mPopWindow != null) {
                        mPopWindow.dismiss();
                    }
                    search_rl.setClickable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }




    /**
     * Inflates a fresh layout on every call and puts it into the single popup window, sized to the
     * search field's width, then fills it from the stored keywords.
     */
    private void showPopupWindow() {

        View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_search, null);
        if (mPopWindow == null) {
            mPopWindow = new PopupWindow(contentView);
        } else {
            mPopWindow.setContentView(contentView);
        }
        mPopWindow.setWidth(search_et.getWidth());
        mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Lets a touch outside the popup close it.
        mPopWindow.setOutsideTouchable(true);
        ListView listView = (ListView) contentView.findViewById(R.id.listview);
        TextView clear_tv = (TextView) contentView.findViewById(R.id.clear_tv);
        // Final so the item listener below can read it. Positions map to this snapshot taken when
        // the popup opened.
        final List<SearchKeyWord> list = keywordDao.queryAll();
        searchHistoryAdapter = new SearchHistoryAdapter(this);
        listView.setAdapter(searchHistoryAdapter);
        searchHistoryAdapter.setNewData(list);
        listView.setAdapter(searchHistoryAdapter);
        mPopWindow.showAsDropDown(search_et);

        clear_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear the search history
                keywordDao.deleted();
                mPopWindow.dismiss();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Setting non-empty text fires onTextChanged, which dismisses the popup and makes
                // the search button clickable before the request is sent.
                search_et.setText(list.get(position).getKeyword());
                // A new search starts again from page 1.
                hotelListEntities.clear();
                page = 1;
                // Clears the adapter's rows as well, so the list is empty until page 1 of the new
                // keyword arrives.
                hotelAdapter.clear();
                hotelAdapter.notifyDataSetChanged();
                mPopWindow.dismiss();
                getData();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rl:
                finish();
                break;
            case R.id.search_rl:
                // Searches only on trimmed, non-empty text, so "  spa " is searched and saved as
                // "spa", and a field holding only spaces does nothing.
                if (!StringUtil.isNullOrEmpty(search_et.getText().toString().trim())){
                    SearchKeyWord searchKeyWords = new SearchKeyWord(search_et.getText().toString().trim());
                    // Keep each keyword only once in the history.
                    if(keywordDao.queryAll().size()>0){
                        List<SearchKeyWord> list = keywordDao.queryAll();
                        for(SearchKeyWord searchKeyWord:list){
                            if(search_et.getText().toString().trim().equals(searchKeyWord.getKeyword())){
                                // Any stored copy of the keyword is removed first, and the add
                                // below stores it again, so repeating a search leaves a single
                                // entry.
                                keywordDao.deletedSingle(searchKeyWord);
                            }
                        }
                    }
                    // The list and page are reset before the request, so the new rows replace the
                    // old result instead of following it.
                    hotelListEntities.clear();
                    page = 1;
                    if(mPopWindow!=null){
                        mPopWindow.dismiss();
                    }
                    keywordDao.add(searchKeyWords);
                    getData();
                }
                break;
        }
    }


    /**
     * get data
     */
    private void getData() {
        // The coordinates are read again here, so every page request uses the latest stored
        // location.
        geoLng = preferenceManager.getLng("geoLng");
        geoLat = preferenceManager.getLat("geoLat");
        Map<String, String> params = new HashMap<>();
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");
        // With an empty field the keyword parameter is left out, and the request still goes out
        // with the page and coordinates.
        if(!StringUtil.isNullOrEmpty(search_et.getText().toString().trim())) {
            params.put("keyword", search_et.getText().toString().trim());
        }
        params.put("page", String.valueOf(page));
        params.put("maplat", geoLat);
        params.put("maplong", geoLng);

        // The callback runs onBefore first, which shows the loading dialog. Then onResponse or
        // onError runs, and onAfter closes the dialog.
        HttpManager.postAsync("http://api.example/" + Api.SEARCH_HOTEL_LIST_ACTION, params, new HttpManager.ResultCallback<HotelListResponse>() {

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showLoadingDialog();
            }

            @Override
            public void onError(Request request, Exception e) {
                dismissLoadingDialog();
                xrecyclerview.loadMoreComplete();
                // Undoes the increment made by load-more, so the failed page is requested again on
                // the next attempt.
                page--;

            }

            @Override
            public void onResponse(HotelListResponse response) {
                if (response.isSuccess()) {
                    if (response.getData() != null) {
                        // New rows are appended to the shared list, so after page 2 the adapter
                        // holds the rows of pages 1 and 2 together.
                        hotelListEntities.addAll(response.getData().getRows());
                        hotelAdapter.setLists(hotelListEntities);
                    }
                } else {
                    // When the API reports failure, its message is shown and the list is left
                    // unchanged.
                    showToast(response.getMessage());
                }
                // Ends the load-more and refresh states on both success and failure, so the list
                // can ask for another page.
                xrecyclerview.loadMoreComplete();
                xrecyclerview.refreshComplete();
            }

            @Override
            public void onAfter() {
                super.onAfter();
                dismissLoadingDialog();
            }
        });
    }


}
