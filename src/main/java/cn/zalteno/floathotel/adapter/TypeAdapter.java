/*
 * Feeds a fixed list of strings into a ListView-style widget, one item_text row per string. The
 * item at each position is the string itself.
 */
package cn.zalteno.floathotel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zalteno.floathotel.R;

import java.util.List;

/**
 * Choice rows of the bottom dialog, one string per row.
 */
public class TypeAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference, so later changes to this list only appear after the owner asks the widget
     * to refresh.
     */
    private List<String> list;

    public TypeAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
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
        // Returns the position, so the id of a choice is its index.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when the widget has none to recycle.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_text, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.text_tv)).setText(list.get(position));
        return convertView;
    }
}
