package cn.com.lorrara;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.com.lorrara.database.DataObserver;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Adapter of an IndexableLayout: rows are grouped under index letters (pinyin initial of the
 * indexed field, "#" for anything else). Subclasses create and bind the title and content rows.
 */
public abstract class IndexableAdapter<T extends IndexableEntity> {

    /** Creates the view holder of an index title row. */
    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    /** Creates the view holder of a content row. */
    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    /** Shows an index title (an index letter, or a header section's title). */
    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    /** Shows one entity in a content row. */
    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    public interface IndexCallback<T> {
        void onFinished(List<T> datas);
    }

    public interface OnItemContentClickListener<T> {
        void onItemClick(View v, int originalPosition, int currentPosition, T entity);
    }

    public interface OnItemTitleClickListener {
        void onItemClick(View v, int currentPosition, String indexTitle);
    }

    // GB2312 first-level hanzi: first qu-wei code of each pinyin initial (last value ends the range)
    private static final int[] GB_CODES = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472,
            3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final String GB_LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    /** One sorted row: its index letter, entity and position in the list given to setDatas. */
    static class Item<T> {
        String index;
        String pinyin;
        T entity;
        int originalPosition;
    }

    List<Item<T>> items = new ArrayList<>();
    OnItemContentClickListener<T> contentListener;
    OnItemTitleClickListener titleListener;
    private DataObserver observer;

    public void setDatas(final List<T> datas, final IndexCallback<T> callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Item<T>> sorted = sort(datas);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        items = sorted;
                        observer.onInited();
                        List<T> result = new ArrayList<>();
                        for (Item<T> item : sorted) {
                            result.add(item.entity);
                        }
                        callback.onFinished(result);
                    }
                });
            }
        }).start();
    }

    public void setOnItemContentClickListener(OnItemContentClickListener<T> l) {
        contentListener = l;
    }

    public void setOnItemTitleClickListener(OnItemTitleClickListener l) {
        titleListener = l;
    }

    void setDataObserver(DataObserver observer) {
        this.observer = observer;
    }

    private List<Item<T>> sort(List<T> datas) {
        List<Item<T>> list = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            T entity = datas.get(i);
            String field = entity.getFieldIndexBy();
            String pinyin = initials(field == null ? "" : field);
            entity.setFieldPinyinIndexBy(pinyin);
            Item<T> item = new Item<>();
            item.entity = entity;
            item.originalPosition = i;
            item.pinyin = pinyin;
            char first = pinyin.length() > 0 ? Character.toUpperCase(pinyin.charAt(0)) : '#';
            item.index = first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
            list.add(item);
        }
        // letters A-Z first, "#" last; stable, so equal keys keep the given order
        Collections.sort(list, new Comparator<Item<T>>() {
            @Override
            public int compare(Item<T> a, Item<T> b) {
                boolean ah = a.index.equals("#"), bh = b.index.equals("#");
                if (ah != bh) {
                    return ah ? 1 : -1;
                }
                return a.pinyin.compareToIgnoreCase(b.pinyin);
            }
        });
        return list;
    }

    /** Pinyin initials of every hanzi in s (upper case); other characters are kept as they are. */
    static String initials(String s) {
        Charset gb = Charset.forName("GB2312");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            byte[] b = String.valueOf(c).getBytes(gb);
            if (b.length == 2) {
                int code = ((b[0] & 0xff) - 160) * 100 + ((b[1] & 0xff) - 160);
                char letter = c;
                for (int k = 0; k < GB_LETTERS.length(); k++) {
                    if (code >= GB_CODES[k] && code < GB_CODES[k + 1]) {
                        letter = GB_LETTERS.charAt(k);
                        break;
                    }
                }
                sb.append(letter);
            } else {
                sb.append(Character.toUpperCase(c));
            }
        }
        return sb.toString();
    }
}
