package cn.zalteno.floathotel.onekeyshare.themes.classic;

import android.content.pm.ActivityInfo;

import cn.zalteno.floathotel.onekeyshare.OnekeyShareThemeImpl;

import java.util.ArrayList;

/**
 * Platform choice page of the classic share theme: subclasses pick the orientation and the adapter
 * that shows the platform cells.
 */
public abstract class PlatformPage {
    protected final OnekeyShareThemeImpl impl;
    protected int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    protected PlatformPageAdapter adapter;

    public PlatformPage(OnekeyShareThemeImpl impl) {
        this.impl = impl;
    }

    public void onCreate() {
        adapter = newAdapter(new ArrayList<Object>());
    }

    protected void requestLandscapeOrientation() {
        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    protected void requestPortraitOrientation() {
        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    protected abstract PlatformPageAdapter newAdapter(ArrayList<Object> pages);
}
