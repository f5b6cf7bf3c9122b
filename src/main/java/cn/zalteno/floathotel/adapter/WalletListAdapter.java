/*
 * Binds wallet-bill entries to the shared item_bill layout, showing the title, the date and time,
 * and the amount. Rows have no click handling.
 */
package cn.zalteno.floathotel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.entity.WalletListEntity;

import java.util.List;

/**
 * Wallet-bill rows: title, date and time, and amount.
 */
public class WalletListAdapter extends ListAdapter<WalletListEntity, WalletListAdapter.ViewHolder> {

    public WalletListAdapter(Context context, List<WalletListEntity> lists) {
        super(context, lists);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_bill, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        WalletListEntity entity = lists.get(position);
        holder.title_tv.setText(entity.getTitle());
        // The date and time fields are joined by a single space.
        holder.date_tv.setText(entity.getBilldate() + " " + entity.getBilltime());
        // A coin amount of 20 shows as "¥20"; the point bills on the same layout have no sign.
        holder.num_tv.setText("¥" + entity.getCoinnum());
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
