package cn.zalteno.floathotel.onekeyshare.themes.classic;

import cn.zalteno.floathotel.onekeyshare.OnekeyShareThemeImpl;

import java.util.ArrayList;

/**
 * Platform choice page of the classic share theme: subclasses pick the orientation and the adapter
 * that shows the platform cells.
 */
public abstract class PlatformPage {

    public PlatformPage(OnekeyShareThemeImpl impl) {
    }

    public void onCreate() {
        newAdapter(new ArrayList<Object>());
    }

    protected void requestLandscapeOrientation() {
    }

    protected void requestPortraitOrientation() {
    }

    protected abstract PlatformPageAdapter newAdapter(ArrayList<Object> pages);
}
