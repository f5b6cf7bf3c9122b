/*
 * No-op callbacks for init, change and listener-type events; every body is empty.
 */
package cn.com.lorrara.database;

public class DataObserver {

    public DataObserver() {

    }


    public void onInited() {}

    public void onChanged() {
    }

    public void onSetListener(int type) {
    }
}
