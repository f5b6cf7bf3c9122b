/*
 * Binds CommentEntity rows from ListAdapter's lists into item_comment views. A row counts as
 * reviewed only when commentstatus is exactly "1". Reviewed rows show score and message. The
 * others show the review button, whose tap passes the bound position to the OnClickCallBack given
 * at construction.
 */
package cn.zalteno.floathotel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.entity.CommentEntity;

import java.util.List;

/**
 * Comment rows of one comments tab: hotel, room, and score and text once reviewed. Rows not yet
 * reviewed (commentstatus not "1") show a review button that reports to the OnClickCallBack.
 */
public class CommentAdapter extends ListAdapter<CommentEntity, CommentAdapter.ViewHolder> {

    private OnClickCallBack callBack;

    public interface OnClickCallBack {
        void clickCallBack(View view, int position);
    }

    public CommentAdapter(Context context, List<CommentEntity> lists, OnClickCallBack callBack) {
        super(context, lists);
        this.callBack = callBack;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        CommentEntity entity = lists.get(position);
        // A null or any other status counts as not reviewed.
        boolean done = "1".equals(entity.getCommentstatus());
        holder.shop_name_tv.setText(entity.getShopname());
        holder.room_tv.setText(entity.getGoodsname());
        // e.g. a score of 4 shows "4分"; the text is set even when the view is hidden.
        holder.score_tv.setText(entity.getScorenum() + "分");
        holder.message_tv.setText(entity.getMessage());
        // Each visibility is set both ways because a recycled holder may still carry the other
        // row's state.
        holder.score_tv.setVisibility(done ? View.VISIBLE : View.GONE);
        holder.message_tv.setVisibility(done ? View.VISIBLE : View.GONE);
        holder.to_comment_tv.setVisibility(done ? View.GONE : View.VISIBLE);
        holder.to_comment_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position from this bind; the button is GONE on reviewed rows, so
                // only unreviewed rows can fire it.
                callBack.clickCallBack(v, position);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView shop_name_tv, room_tv, score_tv, message_tv, to_comment_tv;

        ViewHolder(View view) {
            super(view);
            shop_name_tv = (TextView) view.findViewById(R.id.shop_name_tv);
            room_tv = (TextView) view.findViewById(R.id.room_tv);
            score_tv = (TextView) view.findViewById(R.id.score_tv);
            message_tv = (TextView) view.findViewById(R.id.message_tv);
            to_comment_tv = (TextView) view.findViewById(R.id.to_comment_tv);
        }
    }
}
