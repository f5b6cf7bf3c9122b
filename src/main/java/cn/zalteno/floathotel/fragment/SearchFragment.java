/*
 * Lists city names in a ListView and, on a tap, stores the chosen city in preferences and finishes
 * the host with it as the result. bindDatas may come before or after onCreateView: it copies the
 * list into cities, and showCities rebuilds the rows once the adapter exists. The adapter shows
 * only names, so a tap maps back to a CityEntity by its position in cities.
 */
package cn.zalteno.floathotel.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.entity.CityEntity;
import cn.zalteno.floathotel.manager.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * City list shown by ChooseCityActivity while its SearchView holds text. A tapped city is
 * returned to the host as ChooseCityActivity returns its own picks.
 */
public class SearchFragment extends Fragment {
    private String catId;
    /**
     * Starts empty so showCities can run in onCreateView before any bindDatas; its order matches
     * the adapter rows one to one.
     */
    private List<CityEntity> cities = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        ListView listView = (ListView) view.findViewById(R.id.search_listview);
        listView.setEmptyView(view.findViewById(R.id.search_empty_tv));
        // Holds names only; the matching CityEntity is looked up by position in cities.
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        // Shows any cities that were bound before the view existed.
        showCities();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position indexes cities directly, which holds because showCities adds names
                // in list order and no header view is added.
                CityEntity city = cities.get(position);
                PreferenceManager preferenceManager = new PreferenceManager(getActivity());
                // Stored under cityid and switchCity so the choice outlasts this result.
                preferenceManager.savePreference("cityid", city.getRegionid());
                preferenceManager.savePreference("switchCity", city.getRegionname());
                Intent intent = new Intent();
                intent.putExtra("cityId", city.getRegionid());
                intent.putExtra("cityName", city.getRegionname());
                // The result goes to whatever started the host activity, carrying cityId and
                // cityName.
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
        return view;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    /**
     * Copies the list, so later changes by the caller don't alter the rows; a null list throws.
     * Before onCreateView the adapter is null, so the copy is only stored and shown when the view
     * is created.
     */
    public void bindDatas(List<CityEntity> datas) {
        cities = new ArrayList<>(datas);
        if (adapter != null) {
            showCities();
        }
    }

    private void showCities() {
        // Rebuilds the rows from scratch: binding three cities after five leaves three rows, not
        // eight.
        adapter.clear();
        for (CityEntity city : cities) {
            adapter.add(city.getRegionname());
        }
        adapter.notifyDataSetChanged();
    }
}
