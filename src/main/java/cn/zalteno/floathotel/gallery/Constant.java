package cn.zalteno.floathotel.gallery;

/**
 * Gallery scale factor. The field is not final, so any caller can reassign it at runtime.
 */
public class Constant {
    // 图库缩放系数
    public static float GALLEY_SCALE_RATE = 0.9f;
}
