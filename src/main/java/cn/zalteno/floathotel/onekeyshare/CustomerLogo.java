/*
 * Plain holder for a custom share button's image, caption and click handler.
 */
package cn.zalteno.floathotel.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/** 自定义的logo按钮 */
public class CustomerLogo {
    public Bitmap logo;
    public String label;
    public View.OnClickListener listener;
}
