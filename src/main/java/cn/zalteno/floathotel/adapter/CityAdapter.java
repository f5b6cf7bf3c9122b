/*
 * Supplies the city picker's rows to IndexableAdapter: title rows show an index letter or a header
 * title, and content rows show a city's region name. Both kinds use the single TextHolder class,
 * built from two different layouts.
 */
package cn.zalteno.floathotel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.lorrara.IndexableAdapter;
import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.entity.CityEntity;

/**
 * City rows of the city picker: index-letter title rows and city-name content rows.
 */
public class CityAdapter extends IndexableAdapter<CityEntity> {

    private LayoutInflater inflater;

    public CityAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Both layouts need a TextView with id text_tv, because one holder class serves title and
     * content rows.
     */
    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        return new TextHolder(inflater.inflate(R.layout.item_city_title, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        return new TextHolder(inflater.inflate(R.layout.item_city_content, parent, false));
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        ((TextHolder) holder).text_tv.setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, CityEntity entity) {
        ((TextHolder) holder).text_tv.setText(entity.getRegionname());
    }

    /**
     * Caches the one TextView so binding does not search the view again.
     */
    static class TextHolder extends RecyclerView.ViewHolder {
        TextView text_tv;

        TextHolder(View view) {
            super(view);
            text_tv = (TextView) view.findViewById(R.id.text_tv);
        }
    }
}
