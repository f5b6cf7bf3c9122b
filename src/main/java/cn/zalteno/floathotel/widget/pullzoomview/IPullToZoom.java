package cn.zalteno.floathotel.widget.pullzoomview;

import android.content.res.TypedArray;
import android.view.View;

public interface IPullToZoom<T extends View> {

    /**
     * 获取头部View
     *
     * @return
     */
    View getHeaderView();


    /**
     * 获取ZoomView
     *
     * @return
     */
    View getZoomView();


    /**
     * 获取根PullRootView
     *
     * @return
     */
    T getPullRootView();


    /**
     * 处理属性样式
     *
     * @param handleAttrsArray
     */
    void handleStyledAttributes(TypedArray handleAttrsArray);

    /**
     * 判断是否是Parallax
     *
     * @return
     */
    boolean isParallax();


    /**
     * 判断是否是PullToZoom
     *
     * @return
     */
    boolean isPullToZoomEnabled();


    /**
     * 判断是否要隐藏头部
     *
     * @return
     */
    boolean isHideHeader();

    /**
     * 判断是否正在缩放
     *
     * @return
     */
    boolean isZooming();

}
