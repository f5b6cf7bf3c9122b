/*
 * Lets the user pick a city and hands it back to the caller as an activity result. On start it
 * loads the city list from a JSON copy in preferences; if that copy is missing or unusable, it
 * requests the list from the server with the saved coordinates and caches the reply. initData then
 * fills the indexed list, adds a hot-city header and wires up search. Typing sends a name query
 * whose results appear in a dropdown popup, and the search fragment is shown or hidden to match.
 * Every selection path (list item, popup item, located-city label) puts cityId and cityName in the
 * result, saves them as "cityid" and "switchCity", and finishes.
 */
package cn.zalteno.floathotel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.lorrara.IndexableAdapter;
import cn.com.lorrara.IndexableLayout;
import cn.com.lorrara.SimpleHeaderAdapter;
import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.adapter.CityAdapter;
import cn.zalteno.floathotel.constants.Api;
import cn.zalteno.floathotel.entity.CityEntity;
import cn.zalteno.floathotel.entity.CityResponse;
import cn.zalteno.floathotel.fragment.SearchFragment;
import cn.zalteno.floathotel.manager.HttpManager;
import cn.zalteno.floathotel.manager.PreferenceManager;
import cn.zalteno.floathotel.utils.JsonUtil;
import cn.zalteno.floathotel.utils.StringUtil;

import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseCityActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout back_rl;
	private TextView location_tv;
	private SearchView mSearchView;
	IndexableLayout indexableLayout;
	CityAdapter adapter;
	/**
	 * Full city rows for the indexed list; the same list is later bound to the search fragment.
	 */
	private List<CityEntity> mDatas;
	/**
	 * Last full list response, null until loaded; initData reads its rows for the hot-city header
	 * and the location label reads its usercity.
	 */
	CityResponse cityResponse;
	PreferenceManager preferenceManager;
	String catId;
	private String cityName;
	boolean changeCity;
	private String geoLat;
	private String geoLng;
    private SearchFragment mSearchFragment;
    private FrameLayout mProgressBar;
    /**
     * Rows from the latest name query; popup list positions index straight into this list.
     */
    private List<CityEntity> searches = new ArrayList<>();
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_city_entity);
        initView();
    }

    /**
     * Current search dropdown, null until the first result set; each new result set replaces it.
     */
    PopupWindow mPopWindow;
	private void initView() {
		preferenceManager = new PreferenceManager(this);
		Bundle bundle = getIntent().getExtras();
		// Without extras, catId and cityName stay null, so the label shows no text and the
		// fragment receives a null catId.
		if (bundle != null) {
			changeCity = bundle.getBoolean("changeCity",false);
			catId = bundle.getString("catId");
			cityName = bundle.getString("cityName");
		}
		location_tv = (TextView) findViewById(R.id.location_tv);
		location_tv.setText(cityName);
		location_tv.setOnClickListener(this);
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);
		back_rl.setOnClickListener(this);
		
		mSearchFragment = (SearchFragment) getSupportFragmentManager().findFragmentById(R.id.search_fragment);
		// The fragment gets catId here, before initData binds any rows to it.
		mSearchFragment.setCatId(catId);
		
		indexableLayout = (IndexableLayout) findViewById(R.id.indexableLayout);
		mSearchView = (SearchView) findViewById(R.id.searchview);
		ImageView mSearchViewIcon = (ImageView) mSearchView.findViewById(R.id.search_mag_icon);
		TextView mSearchTextView = (TextView) mSearchView.findViewById(R.id.search_src_text);
		mSearchTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mSearchTextView.setTextColor(getResources().getColor(R.color.text_black));
		mSearchTextView.setHintTextColor(getResources().getColor(R.color.normal_day));
		mProgressBar = (FrameLayout) findViewById(R.id.progress);
		adapter = new CityAdapter(this);
		indexableLayout.setAdapter(adapter);
		// The city list is cached as JSON under "cityResponse".
		if (StringUtil.isNullOrEmpty(preferenceManager.getString("cityResponse"))) {
			getData();
		}else {
			String cityJson = preferenceManager.getString("cityResponse");
			CityResponse cityRes = JsonUtil.read2Object(cityJson, CityResponse.class);
			// Three cases fall back to the network: no cached string, JSON that parses to null, or
			// a response without data; only a cached response with data skips the request.
			if (cityRes!=null) {
				if (cityRes.getData()!=null) {
					mDatas = cityRes.getData().getRows();
					// cityResponse has to be set before initData, which builds the hot-city header
					// from it.
					cityResponse = cityRes;
					initData();
				}else {
					getData();
				}
			}else {
				getData();
			}
		}
	}
	
	/**
	 * Sends the saved coordinates so the server can report the user's own city.
	 */
	private void getData() {
		// Coordinates come from preferences, not from a fresh location fix.
		geoLng = preferenceManager.getLng("geoLng");//获取定位经度
        geoLat = preferenceManager.getLat("geoLat");//获取定位纬度
		Map<String, String> params = new HashMap<>();
		params.put("dataType", "jsonMessage");
		params.put("dataFrom", "mobile");
		params.put("maplat", geoLat);
		params.put("maplong", geoLng);
		HttpManager.postAsync("http://booking.example/"+Api.CITY_LIST_ACTION, params, new HttpManager.ResultCallback<CityResponse>() {
			@Override
			public void onError(Request request, Exception e) {
				// On failure the spinner is hidden and the list stays empty; search is never wired
				// up because initSearch only runs from initData.
				mProgressBar.setVisibility(View.GONE);
				showToast("获取城市列表失败");
			}

			@Override
			public void onResponse(CityResponse response) {
				if (response.isSuccess()) {
					cityResponse = response;
					// The whole response is stored, so the next open parses this string in
					// initView instead of sending a request.
					String cityJson = JsonUtil.toJson(response);
					preferenceManager.savePreference("cityResponse", cityJson);
					if (response.getData()!=null) {
						mDatas = response.getData().getRows();
						initData();
					}
				}
			}
		});
	}

	private void initData() {
		// When the adapter reports the list is ready, the same rows go to the search fragment and
		// the spinner is hidden.
		adapter.setDatas(mDatas, new  IndexableAdapter.IndexCallback<CityEntity>() {
			@Override
            public void onFinished(List<CityEntity> datas) {
				mSearchFragment.bindDatas(mDatas);
				mProgressBar.setVisibility(View.GONE);
            }
        });
		adapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<CityEntity>() {

			@Override
            public void onItemClick(View v, int originalPosition, int currentPosition, CityEntity entity) {
				 // Tapping a row ends the screen with that city as the result and remembers it in
				 // preferences.
				 Intent intent=new Intent();
                 intent.putExtra("cityId",entity.getRegionid());
                 intent.putExtra("cityName",entity.getRegionname());
                 preferenceManager.savePreference("cityid", entity.getRegionid());
                 preferenceManager.savePreference("switchCity", entity.getRegionname());
                 setResult(RESULT_OK,intent);
                 finish(); 
            }
        });
        adapter.setOnItemTitleClickListener(new IndexableAdapter.OnItemTitleClickListener() {
			
			@Override
			public void onItemClick(View v, int currentPosition, String indexTitle) {
				
			}
		});
        
        // 自定义显示Header的Adapter
        List<CityEntity> hotCity = new ArrayList<>();
        // Each row is tested against four name substrings in turn, so hot cities appear in list
        // order, and a name containing two of them would be added twice.
        for (CityEntity cityEntity : cityResponse.getData().getRows()) {
        	if (cityEntity.getRegionname().contains("广州")) {
        		hotCity.add(cityEntity);
			}
        	if (cityEntity.getRegionname().contains("深圳")) {
        		hotCity.add(cityEntity);
			}
        	
        	if (cityEntity.getRegionname().contains("上海")) {
        		hotCity.add(cityEntity);
			}
        	if (cityEntity.getRegionname().contains("南京")) {
        		hotCity.add(cityEntity);
			}
        }
        // The header sits above the indexed list under its own index label, reusing the main
        // adapter's row binding.
        SimpleHeaderAdapter hotAdapter = new SimpleHeaderAdapter<CityEntity>(adapter, "热", "热门城市", hotCity);
        indexableLayout.addHeaderAdapter(hotAdapter);
        initSearch();
        
        
    }
	
	private void initSearch(){
        // The fragment stays hidden until the user types; commitAllowingStateLoss keeps the commit
        // from throwing if this runs, from a network callback, after state was saved.
        getSupportFragmentManager().beginTransaction().hide(mSearchFragment).commitAllowingStateLoss();
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
			public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submission to SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {
            	// Whitespace-only text counts as empty and closes search mode.
            	if (newText.trim().length()>0) {
            		if (mSearchFragment.isHidden()) {
                        getSupportFragmentManager().beginTransaction().show(mSearchFragment).commitAllowingStateLoss();
                    }
            		// the open popup reads searches, which is cleared below
            		if (mPopWindow!=null&&mPopWindow.isShowing()) {
            			mPopWindow.dismiss();
            		}
            		queryCityName(newText);
				}else {
					if (!mSearchFragment.isHidden()) {
                        getSupportFragmentManager().beginTransaction().hide(mSearchFragment).commitAllowingStateLoss();
                    }
					if (mPopWindow!=null&&mPopWindow.isShowing()) {
						mPopWindow.dismiss();
					}
				}
            	// This runs after queryCityName has only started its request, so it empties the
            	// previous results; the response later assigns a new list to searches.
            	searches.clear();
            	return false;
            }
        });
	}

	private void queryCityName(final String newText) {
		Map<String, String> params = new HashMap<>();
		params.put("dataType", "jsonMessage");
		params.put("dataFrom", "mobile");
		// A name query sends no coordinates; the server matches on cityname.
		params.put("querytype", "all");
		params.put("cityname", newText);
		HttpManager.postAsync("http://booking.example/"+Api.CITY_LIST_ACTION, params, new HttpManager.ResultCallback<CityResponse>() {
			// Query failures are ignored, so no popup and no message appear.
			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(CityResponse response) {
				if (response.isSuccess()) {
					if (response.getData()!=null&&response.getData().getRows()!=null) {
						// Zero matches shows a toast and no popup; the popup was already dismissed
						// when the text changed.
						if (response.getData().getRows().size()==0) {
							showToast("暂无搜索结果");
						}else {
							searches.clear();
							// The field now points at the response's list, which the popup's click
							// handler indexes.
							searches = response.getData().getRows();
							showPopupWindow();
						}
					}
				}
			}
		});
	}
    
    
    /**
     * Shows the city search results in a popup under the search box.
     */
    private void showPopupWindow(){
        // Only one popup is kept open at a time.
        if (mPopWindow!=null&&mPopWindow.isShowing()) {
			mPopWindow.dismiss();
		}
        View contentView= LayoutInflater.from(this).inflate(R.layout.popupwindow_search,null);
        mPopWindow = new PopupWindow(contentView);
        // Width is read when the popup is built, so it matches the search box as laid out at that
        // moment.
        mPopWindow.setWidth(mSearchView.getWidth());
        mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setOutsideTouchable(true);

        ListView mSearchListView = (ListView) contentView.findViewById(R.id.listview);
        TextView mClearTextView = (TextView) contentView.findViewById(R.id.clear_tv);
        // The clear button in this layout is not used for city results.
        mClearTextView.setVisibility(View.GONE);
        List<String> strings = new ArrayList<>();
        // Names are added in the same order as searches, so list position p maps to
        // searches.get(p).
        for (CityEntity city : searches) {
        	strings.add(city.getRegionname());
		}
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, strings);
        mSearchListView.setAdapter(adapter);
        mSearchListView.setVisibility(View.VISIBLE);
        mPopWindow.showAsDropDown(mSearchView);
        mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	Intent intent=new Intent();
                 intent.putExtra("cityId",searches.get(position).getRegionid());
                 intent.putExtra("cityName",searches.get(position).getRegionname());
                 preferenceManager.savePreference("cityid", searches.get(position).getRegionid());
                 preferenceManager.savePreference("switchCity", searches.get(position).getRegionname());
                 setResult(RESULT_OK,intent);
                 // The popup is dismissed before finish so its window does not outlive the
                 // activity.
                 mPopWindow.dismiss();
                 finish(); 
            }
        });

    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// A popup still showing when the activity is destroyed is dismissed here, so its window is
    	// not left attached.
    	if (mPopWindow!=null&&mPopWindow.isShowing()) {
			mPopWindow.dismiss();
		}
    }

    
    
    @Override
    public void onBackPressed() {
        // Back first leaves search mode by clearing the query and hiding the fragment; only a
        // second back closes the screen.
        if (!mSearchFragment.isHidden()) {
            mSearchView.setQuery(null,false);
            getSupportFragmentManager().beginTransaction().hide(mSearchFragment).commit();
        }else {
        	super.onBackPressed();
		}
    }

    @Override
	public void finish() {
		super.finish();
		// The slide animation is applied on every finish, including all result paths.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_rl:
			finish();
			break;
		case R.id.location_tv:
			// city list may not be loaded yet
			if (cityResponse==null||cityResponse.getData()==null||cityResponse.getData().getUsercity()==null) {
				break;
			}
			// The result is the server-reported user city, not the cityName passed in the extras.
			Intent intent=new Intent();
            intent.putExtra("cityId",cityResponse.getData().getUsercity().getRegionid());
            intent.putExtra("cityName",cityResponse.getData().getUsercity().getRegionname());
            preferenceManager.savePreference("cityid", cityResponse.getData().getUsercity().getRegionid());
            preferenceManager.savePreference("switchCity", cityResponse.getData().getUsercity().getRegionname());
            setResult(RESULT_OK,intent);
            finish(); 
			break;

		default:
			break;
		}
		
	}
	
}
