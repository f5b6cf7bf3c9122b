package cn.com.lorrara;

import java.util.List;

/**
 * A header section of an IndexableLayout: a title row (indexTitle) and the given datas shown with
 * the wrapped adapter's content rows; index is its letter in the side index bar.
 */
public class SimpleHeaderAdapter<T extends IndexableEntity> {
    final IndexableAdapter<T> adapter;
    final String index;
    final String indexTitle;
    final List<T> datas;

    public SimpleHeaderAdapter(IndexableAdapter<T> adapter, String index, String indexTitle, List<T> datas) {
        this.adapter = adapter;
        this.index = index;
        this.indexTitle = indexTitle;
        this.datas = datas;
    }
}
