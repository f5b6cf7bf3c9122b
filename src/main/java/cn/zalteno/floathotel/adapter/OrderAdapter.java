/*
 * Binds order entries to item_order rows: hotel name, status label, room summary, stay dates and
 * total amount. The status code decides both the label, through statusText, and whether the pay
 * button is shown. Pay-button taps go to the OnClickCallBack from the constructor. Row taps and
 * long presses go to the OnItemClickLitener set afterwards.
 */
package cn.zalteno.floathotel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.entity.OrderEntity;

import java.util.List;

/**
 * Order rows of the order list: hotel, status, room, dates and amount. Unpaid orders show a pay
 * button that reports to the OnClickCallBack; taps and long presses on a row go to the
 * OnItemClickLitener.
 */
public class OrderAdapter extends ListAdapter<OrderEntity, OrderAdapter.ViewHolder> {

    /**
     * Given in the constructor and called for pay-button taps.
     */
    private OnClickCallBack callBack;
    /**
     * Set through setOnItemClickLitener and called directly by the row click and long-press
     * handlers, so it must be set before rows are touched.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public interface OnClickCallBack {
        void clickCallBack(View view, int position);
    }

    public OrderAdapter(Context context, List<OrderEntity> lists, OnClickCallBack callBack) {
        super(context, lists);
        this.callBack = callBack;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        OrderEntity entity = lists.get(position);
        // Status codes are compared as strings, such as "0" or "-1", never parsed as numbers.
        String status = entity.getOrderstatus();
        holder.shop_name_tv.setText(entity.getShopname());
        holder.order_status_tv.setText(statusText(status));
        // A room named Deluxe booked for 2 nights, 1 room, shows as "Deluxe(共2晚,1间)".
        holder.room_tv.setText(entity.getGoodsname() + "(共" + entity.getOrderday() + "晚," + entity.getGoodsnum() + "间)");
        holder.date_tv.setText(entity.getStartdate() + " 至 " + entity.getFinishdate());
        holder.money_tv.setText("¥" + entity.getTotalamount());
        // Only status "0", which statusText labels unpaid, shows the pay button. GONE is set on
        // every other bind so that a recycled row does not keep the button from an earlier order.
        holder.to_pay_tv.setVisibility("0".equals(status) ? View.VISIBLE : View.GONE);
        // Attached even when the button is hidden; a GONE view receives no taps.
        holder.to_pay_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.clickCallBack(v, position);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickLitener.onItemClick(v, position);
            }
        });
        // Returning true consumes the long press, so a plain click is not also delivered for the
        // same gesture.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mOnItemClickLitener.onItemLongClick(v, position);
                return true;
            }
        });
    }

    /**
     * Maps the known codes "0", "2", "-1", "-2", "3" and "9" to their labels. Any other code,
     * including null, gives an empty label.
     */
    private static String statusText(String status) {
        if ("0".equals(status)) {
            return "未支付";
        } else if ("2".equals(status)) {
            return "已支付";
        } else if ("-1".equals(status)) {
            return "已取消";
        } else if ("-2".equals(status)) {
            return "订单异常";
        } else if ("3".equals(status)) {
            return "已入住";
        } else if ("9".equals(status)) {
            return "已退房";
        }
        return "";
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView shop_name_tv, order_status_tv, room_tv, date_tv, money_tv, to_pay_tv;

        ViewHolder(View view) {
            super(view);
            shop_name_tv = (TextView) view.findViewById(R.id.shop_name_tv);
            order_status_tv = (TextView) view.findViewById(R.id.order_status_tv);
            room_tv = (TextView) view.findViewById(R.id.room_tv);
            date_tv = (TextView) view.findViewById(R.id.date_tv);
            money_tv = (TextView) view.findViewById(R.id.money_tv);
            to_pay_tv = (TextView) view.findViewById(R.id.to_pay_tv);
        }
    }
}
