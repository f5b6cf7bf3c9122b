/*
 * Callback that receives the index of the item the loop wheel selected.
 */
package cn.zalteno.floathotel.view;

public interface LoopScrollListener {
    public void onItemSelect(int item);
}
