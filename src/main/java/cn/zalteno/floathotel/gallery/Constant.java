package cn.zalteno.floathotel.gallery;

/**
 * Gallery scale factor.
 */
public class Constant {
    // 图库缩放系数
    public static float GALLEY_SCALE_RATE = 0.9f;
}
