/*
 * Portrait variant of the classic theme's platform selection page. onCreate asks for portrait
 * orientation before the shared PlatformPage creation. The parent gets its adapter through
 * newAdapter, which here builds the portrait adapter.
 */
package cn.zalteno.floathotel.onekeyshare.themes.classic.port;

import cn.zalteno.floathotel.onekeyshare.OnekeyShareThemeImpl;
import cn.zalteno.floathotel.onekeyshare.themes.classic.PlatformPage;
import cn.zalteno.floathotel.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/** 基于ShareSDK
 * 经典主题的平台选择页，负责呈现所要显示的分享平台。
 * 竖屏
 */
public class PlatformPagePort extends PlatformPage {

    /** 构造函数 */
    public PlatformPagePort(OnekeyShareThemeImpl impl) {
        super(impl);
    }

    /** 当分享页面被创建时 */
    public void onCreate() {
        // Requested before super.onCreate so shared setup follows the portrait request.
        requestPortraitOrientation();
        super.onCreate();

    }

    @Override
    protected PlatformPageAdapter newAdapter(ArrayList<Object> pages) {
        return new PlatformPageAdapterPort(this, pages);
    }

}
