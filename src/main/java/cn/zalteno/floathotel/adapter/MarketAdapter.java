/*
 * Binds points-market entries to item_market rows: the card amount, the card name, its
 * minimum-spend rule and its price in points. Taps on the exchange button, not on the row, go to
 * the callback given in the constructor together with the row index, and the caller decides what
 * an exchange does.
 */
package cn.zalteno.floathotel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.entity.IntegralEntity;

import java.util.List;

/**
 * Points-market rows: card name, amount, minimum spend, point price and an exchange button that
 * reports to the OnClickCallBack.
 */
public class MarketAdapter extends ListAdapter<IntegralEntity, MarketAdapter.ViewHolder> {

    /**
     * Set only in the constructor and called on every exchange tap.
     */
    private OnClickCallBack callBack;

    public interface OnClickCallBack {
        void clickCallBack(View view, int position);
    }

    public MarketAdapter(Context context, List<IntegralEntity> lists, OnClickCallBack callBack) {
        super(context, lists);
        this.callBack = callBack;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_market, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        IntegralEntity entity = lists.get(position);
        // A card money of 50 shows as "¥50".
        holder.card_money_tv.setText("¥" + entity.getCardmoney());
        holder.card_name_tv.setText(entity.getCardname());
        // A minimum spend of 100 shows as "满100元可用", and a point price of 500 shows as "500积分" on
        // the next line.
        holder.card_rule_tv.setText("满" + entity.getUsemoneymin() + "元可用");
        holder.pay_point_tv.setText(entity.getPaypoint() + "积分");
        // The listener is set again on each bind so that a recycled row reports its current
        // position.
        holder.exchange_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.clickCallBack(v, position);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView card_money_tv, card_name_tv, card_rule_tv, pay_point_tv, exchange_tv;

        ViewHolder(View view) {
            super(view);
            card_money_tv = (TextView) view.findViewById(R.id.card_money_tv);
            card_name_tv = (TextView) view.findViewById(R.id.card_name_tv);
            card_rule_tv = (TextView) view.findViewById(R.id.card_rule_tv);
            pay_point_tv = (TextView) view.findViewById(R.id.pay_point_tv);
            exchange_tv = (TextView) view.findViewById(R.id.exchange_tv);
        }
    }
}
