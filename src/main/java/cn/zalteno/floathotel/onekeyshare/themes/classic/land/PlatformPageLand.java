/*
 * Landscape variant of the classic theme's platform selection page. onCreate asks for landscape
 * orientation and then runs the shared PlatformPage creation. The parent obtains its adapter
 * through newAdapter, which here builds the landscape adapter over the given pages.
 */
package cn.zalteno.floathotel.onekeyshare.themes.classic.land;

import cn.zalteno.floathotel.onekeyshare.OnekeyShareThemeImpl;
import cn.zalteno.floathotel.onekeyshare.themes.classic.PlatformPage;
import cn.zalteno.floathotel.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/** 基于ShareSDK
 * 经典主题的平台选择页，负责呈现所要显示的分享平台。
 * 横屏
 */
public class PlatformPageLand extends PlatformPage {

    /** 构造函数 */
    public PlatformPageLand(OnekeyShareThemeImpl impl) {
        super(impl);
    }

    /** 当分享页面被创建时 */
    public void onCreate() {
        // The orientation request comes before super.onCreate so the shared page setup runs after
        // the landscape request.
        requestLandscapeOrientation();
        super.onCreate();
    }

    /**
     * 创建适配器 <br>
     */
    protected PlatformPageAdapter newAdapter(ArrayList<Object> pages) {
        // Called by the parent page; the landscape adapter gets this page and the same page list.
        return new PlatformPageAdapterLand(this, pages);
    }

}
