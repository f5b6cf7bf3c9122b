/*
 * Callback that receives the selected wheel item index forwarded by WheelDialog.
 */
package cn.zalteno.floathotel.view;

public interface OnScrollLoopListener {
    public void setOnScrollLoopListener(int item);
}
