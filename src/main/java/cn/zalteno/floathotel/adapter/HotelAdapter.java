/*
 * Binds hotel entries to item_hotel rows, loading each cover image asynchronously through the
 * shared ImageLoader singleton. The rows and the context come from ListAdapter. This class adds
 * the image options, the text formatting of score, distance and price, and a row tap that passes
 * the row index to the listener registered with setOnItemClickLitener.
 */
package cn.zalteno.floathotel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.entity.HotelListEntity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Hotel rows of the hotel list and search screens: cover, name, address, score, distance and
 * lowest price. A tap reports the row's index in the list.
 */
public class HotelAdapter extends ListAdapter<HotelListEntity, HotelAdapter.ViewHolder> {

    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Uses the same placeholder while loading and on failure, and caches in memory and on disk.
     * Decoding as RGB_565 takes 2 bytes per pixel instead of the 4 of ARGB_8888.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.buffer_img)
            .showImageOnFail(R.mipmap.buffer_img)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * This adapter only ever calls onItemClick; onItemLongClick is never invoked from here.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public HotelAdapter(Context context, List<HotelListEntity> lists) {
        super(context, lists);
    }

    /**
     * Must be set before any row can be tapped, because the row click handler calls this listener
     * directly.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Empties the list object given at construction or through setLists in place, so the caller's
     * list is emptied too. No refresh is requested here.
     */
    public void clear() {
        lists.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_hotel, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        HotelListEntity entity = lists.get(position);
        // The cover path is appended to a fixed base address, and the placeholder from options
        // shows until the image arrives.
        ImageLoader.getInstance().displayImage("http://api.example/" + entity.getShopcover(), holder.hotel_iv, options);
        holder.hotel_name_tv.setText(entity.getShopname());
        holder.address_tv.setText(entity.getShopaddr());
        // For example, a score of 4.5 shows as "4.5分", a distance of 1.2 as "距离1.2km", and a
        // lowest price of 200 as "¥200起".
        holder.score_tv.setText(entity.getShopscorenum() + "分");
        holder.distance_tv.setText("距离" + entity.getShopdistance() + "km");
        holder.price_tv.setText("¥" + entity.getShopmoneymin() + "起");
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
        ImageView hotel_iv;
        TextView hotel_name_tv, address_tv, score_tv, distance_tv, price_tv;

        ViewHolder(View view) {
            super(view);
            hotel_iv = (ImageView) view.findViewById(R.id.hotel_iv);
            hotel_name_tv = (TextView) view.findViewById(R.id.hotel_name_tv);
            address_tv = (TextView) view.findViewById(R.id.address_tv);
            score_tv = (TextView) view.findViewById(R.id.score_tv);
            distance_tv = (TextView) view.findViewById(R.id.distance_tv);
            price_tv = (TextView) view.findViewById(R.id.price_tv);
        }
    }
}
