/*
 * Binds point-bill entries to the shared item_bill layout, showing the title, the date and time,
 * and the point amount. Rows have no click handling.
 */
package cn.zalteno.floathotel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.entity.JifenEntity;

import java.util.List;

/**
 * Point-bill rows: title, date and time, and point amount.
 */
public class JifenAdapter extends ListAdapter<JifenEntity, JifenAdapter.ViewHolder> {

    public JifenAdapter(Context context, List<JifenEntity> lists) {
        super(context, lists);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_bill, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        JifenEntity entity = lists.get(position);
        holder.title_tv.setText(entity.getTitle());
        // The date and time fields are joined by a single space.
        holder.date_tv.setText(entity.getBilldate() + " " + entity.getBilltime());
        // Shown exactly as the entity returns it, with no currency sign, unlike WalletListAdapter,
        // which uses the same layout.
        holder.num_tv.setText(entity.getPointnum());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title_tv, date_tv, num_tv;

        ViewHolder(View view) {
            super(view);
            title_tv = (TextView) view.findViewById(R.id.title_tv);
            date_tv = (TextView) view.findViewById(R.id.date_tv);
            num_tv = (TextView) view.findViewById(R.id.num_tv);
        }
    }
}
