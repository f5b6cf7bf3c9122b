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

    private List<HotelListEntity> hotelListEntities = new ArrayList<>();
    private int page = 1;
    private String geoLng, geoLat;
    PreferenceManager preferenceManager;

    KeywordDao keywordDao;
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
        // Pull-to-refresh is off, so onRefresh does nothing and only load-more drives paging.
        xrecyclerview.setPullRefreshEnabled(false);
        xrecyclerview.setLayoutManager(layoutManager);
        xrecyclerview.addItemDecoration(new DividerItemDecoration(this, 1));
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
                        // The page is advanced before the request because getData reads the page
                        // field. Each later response is appended to the rows already shown.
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
                // The position indexes hotelListEntities, the same list the adapter was built
                // with.
                bundle.putString("shopId", hotelListEntities.get(position).getShopid());
                // The detail screen opens with a default stay from today to the next day.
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

                // An empty field disables the search button. The history popup opens only if at
                // least one keyword is stored.
                if (StringUtil.isNullOrEmpty(s.toString())) {
                    search_rl.setClickable(false);
                    if (keywordDao.queryAll().size() > 0) {
                        showPopupWindow();
                    }

                } else {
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




    private void showPopupWindow() {

        View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_search, null);
        // The popup is created once and reused. Its content is replaced on every show, so the list
        // reflects the current history.
        if (mPopWindow == null) {
            mPopWindow = new PopupWindow(contentView);
        } else {
            mPopWindow.setContentView(contentView);
        }
        // The popup is as wide as the search field and drops down below it.
        mPopWindow.setWidth(search_et.getWidth());
        mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setOutsideTouchable(true);
        ListView listView = (ListView) contentView.findViewById(R.id.listview);
        TextView clear_tv = (TextView) contentView.findViewById(R.id.clear_tv);
        // This snapshot is final so the item click handler indexes the same list the adapter was
        // given.
        final List<SearchKeyWord> list = keywordDao.queryAll();
        searchHistoryAdapter = new SearchHistoryAdapter(this);
        listView.setAdapter(searchHistoryAdapter);
        searchHistoryAdapter.setNewData(list);
        listView.setAdapter(searchHistoryAdapter);
        mPopWindow.showAsDropDown(search_et);

        clear_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This deletes every stored keyword before closing the popup.
                keywordDao.deleted();
                mPopWindow.dismiss();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Setting the text fires the TextWatcher with non-empty text, which enables the
                // search button. It must happen before getData, which reads the keyword back from
                // search_et.
                search_et.setText(list.get(position).getKeyword());
                // Starting a new keyword search resets to page 1 with an empty list, so the first
                // response replaces the earlier results instead of being appended to them.
                hotelListEntities.clear();
                page = 1;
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
                // Whitespace-only input is ignored, and the keyword is stored and sent in trimmed
                // form.
                if (!StringUtil.isNullOrEmpty(search_et.getText().toString().trim())){
                    SearchKeyWord searchKeyWords = new SearchKeyWord(search_et.getText().toString().trim());
                    // Any stored copy of the same trimmed keyword is removed before it is added
                    // again below, so the history holds each keyword only once.
                    if(keywordDao.queryAll().size()>0){
                        List<SearchKeyWord> list = keywordDao.queryAll();
                        for(SearchKeyWord searchKeyWord:list){
                            if(search_et.getText().toString().trim().equals(searchKeyWord.getKeyword())){
                                keywordDao.deletedSingle(searchKeyWord);
                            }
                        }
                    }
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
        geoLng = preferenceManager.getLng("geoLng");
        geoLat = preferenceManager.getLat("geoLat");
        Map<String, String> params = new HashMap<>();
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");
        // The keyword parameter is omitted entirely when the field is empty.
        if(!StringUtil.isNullOrEmpty(search_et.getText().toString().trim())) {
            params.put("keyword", search_et.getText().toString().trim());
        }
        params.put("page", String.valueOf(page));
        params.put("maplat", geoLat);
        params.put("maplong", geoLng);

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
                page--;

            }

            @Override
            public void onResponse(HotelListResponse response) {
                if (response.isSuccess()) {
                    if (response.getData() != null) {
                        // Rows are appended to the accumulated list, so successive pages build on
                        // each other. Every new search clears this list first.
                        hotelListEntities.addAll(response.getData().getRows());
                        hotelAdapter.setLists(hotelListEntities);
                    }
                } else {
                    showToast(response.getMessage());
                }
                // Both completion calls run on every response, failures included, so the load-more
                // footer is reset. The loading dialog is closed in onAfter.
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
