package cn.zalteno.floathotel.onekeyshare.themes.classic;

import java.util.ArrayList;

/**
 * Holds a platform page and the platform cells it shows.
 */
public abstract class PlatformPageAdapter {
    protected final PlatformPage page;
    protected final ArrayList<Object> cells;

    public PlatformPageAdapter(PlatformPage page, ArrayList<Object> cells) {
        this.page = page;
        this.cells = cells;
    }
}
