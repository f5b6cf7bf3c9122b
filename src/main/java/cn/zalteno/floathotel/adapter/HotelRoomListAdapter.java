/*
 * Binds hotel room entries to item_room rows, showing the room name and price. Taps on the book
 * button are passed to the callback given in the constructor, together with the row index. The row
 * itself has no click listener.
 */
package cn.zalteno.floathotel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.entity.HotelRoomEntity;

import java.util.List;

/**
 * Room rows of the hotel detail screen: name, nightly price and a book button that reports to the
 * OnClickCallBack.
 */
public class HotelRoomListAdapter extends ListAdapter<HotelRoomEntity, HotelRoomListAdapter.ViewHolder> {

    /**
     * Set once in the constructor and called on every book-button tap, so it has to be non-null.
     */
    private OnClickCallBack callBack;

    public interface OnClickCallBack {
        void clickCallBack(View view, int position);
    }

    public HotelRoomListAdapter(Context context, List<HotelRoomEntity> lists, OnClickCallBack callBack) {
        super(context, lists);
        this.callBack = callBack;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_room, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        HotelRoomEntity entity = lists.get(position);
        holder.room_name_tv.setText(entity.getGoodsname());
        // A price of 300 shows as "¥300", with no per-night suffix.
        holder.room_price_tv.setText("¥" + entity.getGoodsprice());
        // The listener is set again on each bind so that a recycled row reports its current
        // position.
        holder.order_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.clickCallBack(v, position);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView room_name_tv, room_price_tv, order_tv;

        ViewHolder(View view) {
            super(view);
            room_name_tv = (TextView) view.findViewById(R.id.room_name_tv);
            room_price_tv = (TextView) view.findViewById(R.id.room_price_tv);
            order_tv = (TextView) view.findViewById(R.id.order_tv);
        }
    }
}
