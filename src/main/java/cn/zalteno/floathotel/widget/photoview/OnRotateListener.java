package cn.zalteno.floathotel.widget.photoview;

/**
 * @ClassName OnRotateListener
 * @Description: 旋转的listener
 */
interface OnRotateListener {

    void onRotate(float deltaAngle, float focusX, float focusY);

}
