/*
 * Binds contact entries to item_link_man rows, showing real name, mobile number and card number. A
 * row tap passes the row index to the listener set through setOnItemClickLitener, and the caller
 * looks the entry up in its own list.
 */
package cn.zalteno.floathotel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.entity.LinkManEntity;

import java.util.List;

/**
 * Contact rows: name, mobile number and card number. A tap reports the row's index.
 */
public class LinkManAdapter extends ListAdapter<LinkManEntity, LinkManAdapter.ViewHolder> {

    /**
     * Called directly from the row click handler, so it must be set before rows are tapped.
     */
    private OnItemClickLitener mOnItemClickLitener;

    /**
     * This adapter only calls onItemClick; onItemLongClick is never invoked from here.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public LinkManAdapter(Context context, List<LinkManEntity> lists) {
        super(context, lists);
    }

    /**
     * Replaces any earlier listener; only the latest one receives taps.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_link_man, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        LinkManEntity entity = lists.get(position);
        holder.name_tv.setText(entity.getRealname());
        holder.mobile_tv.setText(entity.getMobilenumber());
        holder.card_no_tv.setText(entity.getCardno());
        // The listener is set again on every bind so that a recycled row reports the position it
        // now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickLitener.onItemClick(v, position);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name_tv, mobile_tv, card_no_tv;

        ViewHolder(View view) {
            super(view);
            name_tv = (TextView) view.findViewById(R.id.name_tv);
            mobile_tv = (TextView) view.findViewById(R.id.mobile_tv);
            card_no_tv = (TextView) view.findViewById(R.id.card_no_tv);
        }
    }
}
