/*
 * Binds CouponEntity rows from ListAdapter's lists into item_coupon views, showing the amount, the
 * name and one line with the minimum spend and end date. A tap on a row passes the view and its
 * bound position to the listener set through setOnItemClickLitener.
 */
package cn.zalteno.floathotel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.entity.CouponEntity;

import java.util.List;

/**
 * Coupon rows of the my-coupons screen: amount, name, minimum spend and end date. A tap reports the row's index.
 */
public class CouponAdapter extends ListAdapter<CouponEntity, CouponAdapter.ViewHolder> {

    /**
     * Must be set before a row is tapped, because the click handler calls it directly.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public CouponAdapter(Context context, List<CouponEntity> lists) {
        super(context, lists);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_coupon, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        CouponEntity entity = lists.get(position);
        // e.g. a cardmoney of 20 shows "¥20".
        holder.card_money_tv.setText("¥" + entity.getCardmoney());
        holder.card_name_tv.setText(entity.getCardname());
        // e.g. a usemoneymin of 100 gives "满100元可用 有效期至" followed by the end date as the entity
        // returns it.
        holder.card_rule_tv.setText("满" + entity.getUsemoneymin() + "元可用 有效期至" + entity.getEnddate());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickLitener.onItemClick(v, position);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView card_money_tv, card_name_tv, card_rule_tv;

        ViewHolder(View view) {
            super(view);
            card_money_tv = (TextView) view.findViewById(R.id.card_money_tv);
            card_name_tv = (TextView) view.findViewById(R.id.card_name_tv);
            card_rule_tv = (TextView) view.findViewById(R.id.card_rule_tv);
        }
    }
}
