/*
 * Generic no-op callbacks for a change event and for items added or removed under a header flag.
 */
package cn.com.lorrara.database;

public class HeaderFooterDataObserver<T> {

    public HeaderFooterDataObserver() {

    }

    public void onChanged() {
    }

    public void onAdd(boolean header, T preData, T data) {}

    public void onRemove(boolean header, T object) {}
}
