package cn.zalteno.floathotel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * A RecyclerView adapter over the caller's list of rows; setLists replaces the rows and refreshes.
 */
public abstract class ListAdapter<E, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final Context context;
    protected List<E> lists;

    ListAdapter(Context context, List<E> lists) {
        this.context = context;
        this.lists = lists;
    }

    public void setLists(List<E> lists) {
        this.lists = lists;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }
}
