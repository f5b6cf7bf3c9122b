/*
 * Feeds search-history keywords into the search popup's list, one item_text row per SearchKeyWord.
 * The rows come only from setNewData. Until then the list is empty and nothing shows.
 */
package cn.zalteno.floathotel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.entity.SearchKeyWord;

import java.util.ArrayList;
import java.util.List;

/**
 * Search-history rows of the search popup, one keyword per row.
 */
public class SearchHistoryAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts as an empty list so getCount works before any data is set.
     */
    private List<SearchKeyWord> list = new ArrayList<>();

    public SearchHistoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Takes the caller's list by reference and redraws the whole list.
     */
    public void setNewData(List<SearchKeyWord> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only its text is reset; a new row is inflated only when
        // none is offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_text, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.text_tv)).setText(list.get(position).getKeyword());
        return convertView;
    }
}
